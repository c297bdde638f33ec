/*
 * Stand-in for the lock-pattern library's settings (not served by a registry), under the names this
 * app's callers use: b_3.b(context) reads the stored pattern, b_3.a(context, pattern) stores it.
 */
package haibison.android.lockpattern.b;

import android.content.Context;
import android.content.SharedPreferences;

public class b_2 {

    /** Security settings. */
    public static class b_3 {
        private static final String PREFS = "haibison.android.lockpattern";
        private static final String KEY_PATTERN = "pattern";

        /** The stored pattern, or null when none is stored. */
        public static char[] b(Context context) {
            String value = prefs(context).getString(KEY_PATTERN, null);
            return value == null ? null : value.toCharArray();
        }

        /** Stores the pattern; null removes it. */
        public static void a(Context context, char[] pattern) {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (pattern == null) {
                editor.remove(KEY_PATTERN);
            } else {
                editor.putString(KEY_PATTERN, new String(pattern));
            }
            editor.commit();
        }

        private static SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
