/*
 * Permission names appended to android.permission.; their ordinals serve as request codes.
 */
package org.quadarix.gnotes.permission;

public enum PermissionType {
  READ_CONTACTS, RECORD_AUDIO
}
