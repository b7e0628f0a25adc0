/*
 * Copies a response's status and body; getBody is another name for getContent.
 */
package org.quadarix.gnotes.utils.http;

public class HttpResult extends HttpResponse {
  public HttpResult(HttpResponse response) {
    super(response.getStatus(), response.getContent());
  }

  public String getBody() {
    return getContent();
  }
}
