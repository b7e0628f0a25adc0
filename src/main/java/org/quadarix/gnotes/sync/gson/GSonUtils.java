/*
 * Shares one default-configured Gson instance, which is thread-safe, across callers.
 */
package org.quadarix.gnotes.sync.gson;

import com.google.gson.Gson;

public class GSonUtils {
  private static final Gson GSON = new Gson();

  public static Gson getGSon() {
    return GSON;
  }
}
