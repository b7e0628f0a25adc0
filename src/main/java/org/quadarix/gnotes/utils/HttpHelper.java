/*
 * Wraps a token-free HttpClient and turns its responses into HttpResult, passing null through when
 * the request failed.
 */
package org.quadarix.gnotes.utils;

import org.json.JSONObject;
import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.utils.http.HttpResponse;
import org.quadarix.gnotes.utils.http.HttpResult;

public class HttpHelper {
  /**
   * The TokenManager is null, but get and post call only the WithoutToken methods, which never
   * read it.
   */
  private final HttpClient client = new HttpClient(null,
      HttpHeaderProvider.create(GNotesApplication.getInstance()));

  public HttpResult get(String url) {
    return wrap(client.getWithoutToken(url));
  }

  public HttpResult post(String url, JSONObject json) {
    return wrap(client.postWithoutToken(url, json));
  }

  private static HttpResult wrap(HttpResponse response) {
    return response == null ? null : new HttpResult(response);
  }
}
