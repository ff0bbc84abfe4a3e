/*
 * Builds the cipher key from three characters taken from the static offsets, followed by two
 * Base64-decoded pieces, and writes it into Crypto.key. setOffsets must run first because buildKey
 * reads the shared array.
 */
package libre.leg.full;

import android.util.Base64;

public class StringHelper {
    public static int[] offsets = new int[3];

    private String concatDecoded(String starter, String data) {
        return new StringBuilder().append(starter).append(new String(Base64.decode(data.getBytes(), 0))).toString();
    }

    public static void setOffsets(int[] in) {
        // Each incoming value is shifted by its own fixed amount before it is stored. buildKey
        // later casts the stored values to characters.
        offsets[0] = in[0] - 1;
        offsets[1] = in[1] - 2;
        offsets[2] = in[2] + 5;
    }

    public String buildKey() {
        String output = new StringBuilder().append(String.valueOf((char) offsets[0])).append(String.valueOf((char) offsets[1])).append(String.valueOf((char) offsets[2])).append(decodeSuffix()).toString();
        Crypto.key = output;
        // The returned string has an extra suffix, but Crypto ignores the return value and uses
        // only Crypto.key.
        return new StringBuilder().append(output).append("ret#").toString();
    }

    public String decodeSuffix() {
        return concatDecoded(new String(Base64.decode("b2Nob2J5dGVz".getBytes(), 0)), "YWJj").trim();
    }
}
