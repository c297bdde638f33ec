/*
 * Stand-in for the lock-pattern library's resource utilities (not served by a registry), under the
 * name this app's callers use: a(context, attr) resolves a theme attribute to a resource id.
 */
package haibison.android.lockpattern.b;

import android.content.Context;
import android.util.TypedValue;

public class m {

    /** The resource id the context's theme gives the attribute, or 0 when it gives none. */
    public static int a(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId;
    }
}
