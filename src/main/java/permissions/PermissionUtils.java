package permissions;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission lookups.
 */
public class PermissionUtils {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the permission. */
    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
