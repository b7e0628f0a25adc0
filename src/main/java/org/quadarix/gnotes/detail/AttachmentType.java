/*
 * Attachment kinds; their ordinals match the first five attach panel child positions.
 */
package org.quadarix.gnotes.detail;

public enum AttachmentType {
  PHOTO, RECORDER, HANDWRITE, GRAFFITI, ATTACH
}
