// Stand-in for Glide's util class (not served by any registry here): only the members this app calls.
package com.bumptech.glide.util;

public final class Util {
    /** Hex digits, used for disk cache file names. */
    public static final char[] HEX_CHAR_ARRAY = "0123456789abcdef".toCharArray();

    public static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX_CHAR_ARRAY[(bytes[i] >> 4) & 15];
            out[i * 2 + 1] = HEX_CHAR_ARRAY[bytes[i] & 15];
        }
        return new String(out);
    }
}
