// Stand-in for Glide's util class (not served by any registry here): only the members this app calls.
package g2;

public final class l_2 {
    /** Hex digits, used for disk cache file names. */
    public static final char[] a_4 = "0123456789abcdef".toCharArray();

    public static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = a_4[(bytes[i] >> 4) & 15];
            out[i * 2 + 1] = a_4[bytes[i] & 15];
        }
        return new String(out);
    }
}
