/*
 * Encrypts text with AES in CBC mode without padding and renders the bytes as lowercase hex. It
 * uses the static key string and the fixed ivText. The constructor has StringHelper write
 * Crypto.key, and each encrypt call makes sure the key ends in '3' before building the key spec.
 * Because key is static, all instances share one key.
 */
package libre.leg.full;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    public static String key = "";
    private SecretKeySpec keySpec;
    private Cipher cipher;
    private String ivText = "05ft8qwesx94azrl";
    private IvParameterSpec ivSpec;

    /**
     * Each byte becomes exactly two lowercase hex digits; for example, {0x0a, 0xff} gives "0aff".
     * Null input returns null, and an empty array returns an empty string.
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return null;
        }
        String h = "";
        for (int i = 0; i < buf.length; i++) {
            int value = buf[i] & 0xff;
            if (value < 16) {
                h = new StringBuilder().append(h).append("0").append(Integer.toHexString(value)).toString();
            } else {
                h = new StringBuilder().append(h).append(Integer.toHexString(value)).toString();
            }
        }
        return h.trim();
    }

    public Crypto() {
        key = "";
        // setOffsets must run before buildKey, which reads the offsets. buildKey then replaces the
        // literal assigned to key just below, so the key actually used comes from StringHelper.
        StringHelper.setOffsets(new int[]{66, 68, 62});
        key = "owsasoseasdey22";
        new StringHelper().buildKey();
        // The IV bytes come from ivText in the platform default charset, and the same IV is reused
        // for every encrypt call.
        this.ivSpec = new IvParameterSpec(this.ivText.getBytes());
        try {
            initCipher();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }

    private void initCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
    }

    // NoPadding cipher: the text is padded with spaces to a whole block
    private static String padToBlock(String input) {
        String source = input;
        // delta is always between 1 and 16: a 5-byte input gets 11 spaces, and a 16-byte input
        // gets a whole extra block of 16. It counts bytes and appends one-byte spaces, so text
        // with multi-byte characters still ends on a block boundary.
        int delta = 16 - (input.getBytes().length % 16);
        for (int counter = 0; counter < delta; counter++) {
            source = new StringBuilder().append(source).append(" ").toString();
        }
        return source;
    }

    /**
     * Appends at most one '3', so repeated encrypt calls leave the key unchanged after the first.
     */
    private static void appendKeySuffix() {
        if (!key.endsWith("3")) {
            key = new StringBuilder().append(key).append("3").toString();
        }
    }

    public byte[] encrypt(String clearTextString) throws Exception {
        appendKeySuffix();
        // AES accepts only 16, 24 or 32 key bytes. Any other length makes cipher.init throw, which
        // reaches the caller as an "[encrypt]" exception.
        this.keySpec = new SecretKeySpec(key.getBytes(), "AES");
        if (clearTextString == null || clearTextString.length() == 0)
            throw new Exception("Empty string");

        try {
            this.cipher.init(Cipher.ENCRYPT_MODE, this.keySpec, this.ivSpec);
            return this.cipher.doFinal(padToBlock(clearTextString)
                    .getBytes());
        } catch (Exception e) {
            throw new Exception(new StringBuilder().append("[encrypt] ").append(e.getMessage()).toString());
        }
    }
}
