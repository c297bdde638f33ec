/*
 * Stand-in for the lock-pattern library's pattern utilities (not served by a registry), under the
 * name this app's callers use: a(pattern) turns a pattern into a string, b(text) gives its SHA-1.
 */
package haibison.android.lockpattern.widget;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class a_2 {

    /** One digit per dot, row * 3 + column, in drawing order. */
    public static String a(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            sb.append((char) ('0' + cell.row * 3 + cell.column));
        }
        return sb.toString();
    }

    /** The SHA-1 of the text's UTF-8 bytes, as lower-case hex. */
    public static String b(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte x : digest) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
