/*
 * Robolectric tests that run HttpSyncClient against the local HTTPS server and cover four areas:
 * account sign-up, login and availability checks; batch change posts read back through the check
 * feed; attachment calls that fail without a server; and payment, subscription and Google profile
 * calls. setUp starts the server and stores the test site domain before each test. Each instance
 * builds its user name from System.nanoTime so that users created on the long-lived server process
 * do not collide.
 */
package org.quadarix.gnotes.sync.client;

import static org.junit.Assert.*;

import android.app.Application;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.gnotes.TestServer;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.sync.exception.NetworkException;
import org.quadarix.gnotes.utils.HttpHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSyncClientTest {
  private static final String SITE = "gnotes.test";
  private final Application app = RuntimeEnvironment.getApplication();
  private final String name = "u" + System.nanoTime();

  @Before
  public void setUp() throws Exception {
    TestServer.site(app, SITE);
  }

  @Test
  public void accountCalls() throws Exception {
    // The '+', '&' and '@' test that the username is encoded: the server splits the raw query on
    // '&' before URL-decoding each value, so an unescaped '&' would cut the name short.
    String name = this.name + "+a&b@x.org";
    HttpSyncClient client = new HttpSyncClient();
    assertEquals("", client.getAutoSignOnToken());
    assertTrue(client.checkUsernameGNotes(name, SITE).getBoolean("available"));
    long first = client.signUpGNotes(name, "pw", SITE).userId;
    assertFalse(client.checkUsernameGNotes(name, SITE).getBoolean("available"));
    assertEquals(first, client.loginGNotes(name, "pw", SITE).userId);
    assertThrows(NetworkException.class, () -> client.loginGNotes(name, "wrong", SITE));
    assertTrue(client.loginNoPassword(name + "n", SITE).getLong("userId") > 0);
    // The brother-site check is expected to be true while the name exists only on this domain, and
    // false once it is signed up on brother.test.
    assertTrue(client.checkAvailableBrotherSite(name));
    client.signUpGNotes(name, "pw", "brother.test");
    assertFalse(client.checkAvailableBrotherSite(name));
    assertFalse(client.detectInChina());
    long id = TestServer.signIn(app, name + "s");
    assertEquals(id, client.getUserInfo().userId);
    assertFalse(client.getAutoSignOnToken().isEmpty());
  }

  @Test
  public void batchPostsComeBackInCheck() throws Exception {
    TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertEquals(0, client.getChecked(0).notes.size());
    client.postNoteChanges(new JSONObject().put("content", "hello"));
    client.postTagChanges(new JSONObject().put("tag", "work"));
    // The server's clock advances once per batch post, so the three posts get times 1, 2 and 3 on
    // a fresh server. The later v1 note gets 4, so it is the only change newer than the folder
    // post's time.
    long time = client.postFolderChanges(new JSONObject().put("folder", "box")).time;
    var all = client.getChecked(0);
    assertEquals("[{\"content\":\"hello\"}][{\"tag\":\"work\"}][{\"folder\":\"box\"}]",
        "" + all.notes + all.tags + all.folders);
    client.setNewApiVersion(false);
    assertTrue(client.postNoteChanges(new JSONObject().put("content", "v1")).success);
    assertEquals("[{\"content\":\"v1\"}]", client.getChecked(time).notes.toString());
  }

  @Test
  public void attachmentErrorsSendNoRequest() {
    HttpSyncClient client = new HttpSyncClient();
    assertNull(client.requestUploadS3Form(""));
    Attachment attachment = new Attachment();
    attachment.localPath = "/missing/a.txt";
    assertThrows(NetworkException.class, () -> client.uploadAttachment(attachment, null));
  }

  @Test
  public void paymentsUnpaidAndGMailProfileOnlyForIssuedToken() throws Exception {
    TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertFalse(client.getOrderSpecifications().isEmpty());
    String productId = client.getSubscriptionSpecifications().get(0).productId;
    // The fee is the server's price for the frequency times the count: month is 600, so a count of
    // 2 gives 1200.
    assertTrue(client.getAliPayInfo("month", 2).contains("total_fee=1200"));
    var pay = client.getWXPayInfo("year", 1);
    assertFalse(pay.paid);
    assertFalse(client.verifyGoogleSubscription(app.getPackageName(), productId, "t", pay.orderId).paid);
    // Gets a Google access token bound to an email from the local server, then expects the profile
    // call to return that email and to reject any other token.
    String token = new JSONObject(new HttpHelper().post("https://www.googleapis.com/oauth2/v4/token",
        new JSONObject().put("email", name + "@gmail.com")).getBody()).getString("access_token");
    assertEquals(name + "@gmail.com", client.getGMailProfile(token).email);
    assertThrows(NetworkException.class, () -> client.getGMailProfile("other"));
  }
}
