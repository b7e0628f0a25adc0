/*
 * A shared checker that throws GNotesSyncException, which is unchecked, when a result is null or
 * its status is outside 2xx. A null result appears as null in the message.
 */
package org.quadarix.gnotes.utils.http;

import org.quadarix.gnotes.sync.exception.GNotesSyncException;

public class ResponseChecker {
  private static final ResponseChecker INSTANCE = new ResponseChecker();

  public static ResponseChecker getInstance() {
    return INSTANCE;
  }

  public void checkResult(HttpResult result, String tag) {
    if (result == null || result.getStatus() / 100 != 2) {
      throw new GNotesSyncException(tag + " failed: " + result);
    }
  }
}
