/*
 * Test helpers that make sure a local HTTPS server is listening, point the app's "account"
 * preferences at a site domain, and sign up and log in a user whose token and id are then saved in
 * those preferences. start launches the server in a child JVM only when the static flag is unset
 * and nothing answers on local port 443, so later calls return at once. waitFor polls a condition
 * while running the Robolectric main looper's pending tasks.
 */
package org.quadarix.gnotes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;
import org.quadarix.gnotes.sync.client.HttpSyncClient;

public final class TestServer {
  private static boolean started;

  public static synchronized void start() throws Exception {
    if (started || up()) {
      started = true;
      return;
    }
    started = true;
    // The child JVM gets this JVM's trust store path and password as its key store arguments, so
    // one key store file serves both ends of TLS.
    Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.quadarix.server.StubServer",
        System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
        .inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    // Probes every 100 ms for up to 30 s, failing early if the child process has exited.
    for (long end = System.currentTimeMillis() + 30000; !up(); Thread.sleep(100)) {
      if (!process.isAlive() || System.currentTimeMillis() > end) {
        throw new IllegalStateException("stub server did not start");
      }
    }
  }

  public static SharedPreferences site(Context context, String domain) throws Exception {
    start();
    SharedPreferences prefs = context.getSharedPreferences("account", 0);
    prefs.edit().putString("site_domain", domain).commit();
    return prefs;
  }

  public static long signIn(Context context, String name) throws Exception {
    SharedPreferences prefs = site(context, "gnotes.test");
    HttpSyncClient client = new HttpSyncClient();
    client.signUpGNotes(name, "pw", "gnotes.test");
    var user = client.loginGNotes(name, "pw", "gnotes.test");
    prefs.edit().putString("token", user.token).putLong("user_id", user.userId).putString("account", name).commit();
    return user.userId;
  }

  public static void waitFor(BooleanSupplier done) throws Exception {
    for (int i = 0; !done.getAsBoolean(); i++) {
      // Allows about 200 polls of 50 ms each, roughly 10 s, before the assertion fails.
      assertTrue(i < 200);
      Thread.sleep(50);
      idleMainLooper();
    }
  }

  private static boolean up() {
    try (Socket socket = new Socket("127.0.0.1", 443)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
