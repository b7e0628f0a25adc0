/*
 * A plain record for one attachments row; NoteController fills every field except accountId and
 * size.
 */
package org.quadarix.gnotes.data;

public class Attachment {
    public long id;
    public long noteId;
    public long accountId;
    public long size;
    public String noteSid;
    public String sid;
    public String fileName;
    public String localPath;
}
