/*
 * Holds the URL that FileUpDownJobExecutor downloads an attachment from.
 */
package org.quadarix.gnotes.sync.model;

public class AttachmentUrlBean {
  public String url;
}
