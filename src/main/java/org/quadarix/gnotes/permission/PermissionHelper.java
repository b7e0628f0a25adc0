/*
 * Builds the permission name from a PermissionType, such as android.permission.READ_CONTACTS. If
 * the permission is not granted, it requests it with the constant's ordinal as the request code
 * and returns false.
 */
package org.quadarix.gnotes.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
  public static boolean checkPermission(Activity activity, PermissionType type) {
    String permission = "android.permission." + type;
    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    activity.requestPermissions(new String[] {permission}, type.ordinal());
    return false;
  }
}
