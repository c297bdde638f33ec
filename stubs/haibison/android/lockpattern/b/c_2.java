/*
 * Stand-in for the lock-pattern library's pattern encrypter type (not served by a registry), under
 * the name this app's callers use. The app declares a field of this type; nothing in it is built in.
 */
package haibison.android.lockpattern.b;

import android.content.Context;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

public interface c_2 {

    char[] encrypt(Context context, List<LockPatternView.Cell> pattern);

    List<LockPatternView.Cell> decrypt(Context context, char[] encryptedPattern);
}
