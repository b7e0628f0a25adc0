/*
 * A shared checker that throws NetworkException when a response is null or its status is outside
 * 2xx. The exception is unchecked, since no throws clause is declared.
 */
package org.quadarix.gnotes.utils.http;

import org.quadarix.gnotes.sync.exception.NetworkException;

public class HttpRequestManager {
  private static final HttpRequestManager INSTANCE = new HttpRequestManager();

  public static HttpRequestManager getInstance() {
    return INSTANCE;
  }

  public void checkResponse(HttpResponse response, String tag) {
    if (response == null || response.getStatus() / 100 != 2) {
      throw new NetworkException(tag + " failed: " + response);
    }
  }
}
