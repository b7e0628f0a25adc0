/*
 * An immutable pair of an HTTP status code and its body text.
 */
package org.quadarix.gnotes.utils.http;

public class HttpResponse {
  private final int status;
  private final String content;

  public HttpResponse(int status, String content) {
    this.status = status;
    this.content = content;
  }

  public int getStatus() {
    return status;
  }

  public String getContent() {
    return content;
  }

  @Override
  public String toString() {
    // Used in failure messages, for example 404 followed by a space and the body.
    return status + " " + content;
  }
}
