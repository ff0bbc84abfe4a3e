// Stand-in for the web panel at manager.sshpanel.example, which creates SSH accounts on other machines.
// It serves captcha.php and secure.php on 127.0.0.1:80 as the app reads them and keeps its accounts in
// memory. It reads the form fields with the key and IV that the app's own Crypto holds at run time.
package sshpanel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import libre.leg.full.Crypto;

public class Panel {
    private final HttpServer server;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> captchas = new HashSet<>();
    private final Map<String, String> expiries = new HashMap<>();

    public Panel() throws Exception {
        Crypto crypto = new Crypto();
        crypto.encrypt(" ");
        Field ivText = Crypto.class.getDeclaredField("ivText");
        ivText.setAccessible(true);
        key = new SecretKeySpec(Crypto.key.getBytes(), "AES");
        iv = new IvParameterSpec(((String) ivText.get(crypto)).getBytes());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/captcha.php", this::captcha);
        server.createContext("/secure.php", this::secure);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void captcha(HttpExchange exchange) throws IOException {
        String code = Integer.toString(100000 + random.nextInt(900000));
        captchas.add(code);
        reply(exchange, "<html><body><p id=\"code\">" + code + "</p><input id=\"in\">"
                + "<button onclick=\"android.retcaptcha(document.getElementById('in').value)\">OK</button></body></html>");
    }

    private synchronized void secure(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(field[0], field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "");
        }
        boolean update = "true".equals(form.get("update"));
        String status = "Error";
        String answer;
        try {
            String user = plain(form.get("user"));
            String account = plain(form.get("server")) + "|" + (update ? user : "sshpanel.example-" + user);
            if (!captchas.remove(plain(form.get("captcha")))) {
                answer = "Wrong captcha";
            } else if (update != expiries.containsKey(account)) {
                answer = update ? "No such account" : "User already exists";
            } else {
                status = "OK";
                answer = LocalDate.now().plusDays(3).toString();
                expiries.put(account, answer);
            }
        } catch (Exception e) {
            answer = "Bad request";
        }
        reply(exchange, "[\"" + status + "\",\"" + answer + "\"]");
    }

    private String plain(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return new String(cipher.doFinal(HexFormat.of().parseHex(hex))).trim();
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
