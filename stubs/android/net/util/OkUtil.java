// Stand-in for okhttp's internal util (not served by any registry here): only the members this app calls.
package net.util;

import java.util.regex.Pattern;

public final class OkUtil {
    /** An IPv4 literal (digits and dots) or an IPv6 literal (hex digits and colons, maybe a dotted tail). */
    public static final Pattern IP_ADDRESS_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
}
