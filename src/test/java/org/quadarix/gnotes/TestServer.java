package org.quadarix.gnotes;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.Socket;

import org.quadarix.gnotes.sync.client.HttpSyncClient;
import org.quadarix.gnotes.sync.entity.SignUserResult;

public final class TestServer {
  private static boolean started;

  public static synchronized void start() throws Exception {
    if (started) {
      return;
    }
    started = true;
    if (up()) {
      return;
    }
    Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "org.quadarix.server.StubServer",
        System.getProperty("javax.net.ssl.trustStore"), System.getProperty("javax.net.ssl.trustStorePassword"))
        .inheritIO().start();
    Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
    for (long end = System.currentTimeMillis() + 30000; !up(); Thread.sleep(100)) {
      if (!process.isAlive() || System.currentTimeMillis() > end) {
        throw new IllegalStateException("stub server did not start");
      }
    }
  }

  public static long signIn(Context context, String name) throws Exception {
    start();
    SharedPreferences prefs = context.getSharedPreferences("account", 0);
    prefs.edit().putString("site_domain", "gnotes.test").commit();
    HttpSyncClient client = new HttpSyncClient();
    client.signUpGNotes(name, "pw", "gnotes.test");
    SignUserResult user = client.loginGNotes(name, "pw", "gnotes.test");
    prefs.edit().putString("token", user.token).putLong("user_id", user.userId).putString("account", name).commit();
    return user.userId;
  }

  private static boolean up() {
    try (Socket socket = new Socket("127.0.0.1", 443)) {
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
