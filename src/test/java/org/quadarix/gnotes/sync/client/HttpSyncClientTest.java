package org.quadarix.gnotes.sync.client;

import static org.junit.Assert.*;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.gnotes.TestServer;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.sync.entity.SignUserResult;
import org.quadarix.gnotes.sync.entity.UploadForm;
import org.quadarix.gnotes.sync.entity.WechatPay;
import org.quadarix.gnotes.sync.exception.NetworkException;
import org.quadarix.gnotes.sync.model.SyncCheckBean;
import org.quadarix.gnotes.utils.HttpHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpSyncClientTest {
  private static final String SITE = "gnotes.test";
  private Application app;
  private String name;

  @Before
  public void setUp() throws Exception {
    TestServer.start();
    app = RuntimeEnvironment.getApplication();
    app.getSharedPreferences("account", 0).edit().putString("site_domain", SITE).commit();
    name = "u" + System.nanoTime();
  }

  private String read(File file) throws Exception {
    return new String(Files.readAllBytes(file.toPath()));
  }

  @Test
  public void accountCalls() throws Exception {
    HttpSyncClient client = new HttpSyncClient();
    assertTrue(client.checkUsernameGNotes(name, SITE).getBoolean("available"));
    SignUserResult first = client.signUpGNotes(name, "pw", SITE);
    assertNotEquals(first.userId, client.signUpGNotes(name + "b", "pw", SITE).userId);
    assertFalse(client.checkUsernameGNotes(name, SITE).getBoolean("available"));
    assertThrows(NetworkException.class, () -> client.signUpGNotes(name, "other", SITE));
    assertEquals(first.userId, client.loginGNotes(name, "pw", SITE).userId);
    assertThrows(NetworkException.class, () -> client.loginGNotes(name, "wrong", SITE));
    long noPass = client.loginNoPassword(name + "n", SITE).getLong("userId");
    assertEquals(noPass, client.loginNoPassword(name + "n", SITE).getLong("userId"));
    assertTrue(client.checkAvailableBrotherSite(name));
  }

  @Test
  public void userStatusAndSignOnToken() throws Exception {
    assertEquals("", new HttpSyncClient().getAutoSignOnToken());
    long id = TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertEquals(id, client.getUserInfo().userId);
    assertEquals(name, client.getUserInfo().username);
    assertFalse(client.getAutoSignOnToken().isEmpty());
  }

  @Test
  public void detectInChinaFollowsLocale() {
    Locale old = Locale.getDefault();
    Locale.setDefault(Locale.CHINA);
    boolean china = new HttpSyncClient().detectInChina();
    Locale.setDefault(old);
    assertTrue(china);
    assertFalse(new HttpSyncClient().detectInChina());
  }

  @Test
  public void batchPostsComeBackInCheck() throws Exception {
    TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertEquals(0, client.getChecked(0).notes.size());
    client.postNoteChanges(new JSONObject().put("content", "hello"));
    client.postTagChanges(new JSONObject().put("tag", "work"));
    long time = client.postFolderChanges(new JSONObject().put("folder", "box")).time;
    SyncCheckBean all = client.getChecked(0);
    assertEquals("[{\"content\":\"hello\"}][{\"tag\":\"work\"}][{\"folder\":\"box\"}]",
        "" + all.notes + all.tags + all.folders);
    client.setNewApiVersion(false);
    assertEquals(0, client.getChecked(time).notes.size());
    assertTrue(client.postNoteChanges(new JSONObject().put("content", "v1")).success);
    assertEquals("[{\"content\":\"v1\"}]", client.getChecked(time).notes.toString());
  }

  @Test
  public void attachmentUploadAndDownload() throws Exception {
    TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertNull(client.requestUploadS3Form(""));
    Attachment attachment = new Attachment();
    attachment.noteSid = "n" + name;
    attachment.sid = "a1";
    attachment.fileName = "a.txt";
    attachment.localPath = "/missing/a.txt";
    UploadForm form = client.requestUploadS3Form("txt");
    assertThrows(NetworkException.class, () -> client.uploadAttachment(attachment, form));
    attachment.localPath = Files.write(new File(app.getFilesDir(), "a.txt").toPath(), "attached".getBytes()).toString();
    assertTrue(client.uploadAttachment(attachment, form));
    assertTrue(client.notifyUploadCompletion(attachment.noteSid, attachment.sid, form.host, form.path));
    String url = client.getAttachmentSPath(attachment.noteSid, attachment.sid).url;
    File absolute = new File(app.getFilesDir(), "abs");
    assertTrue(client.downloadAttachment(url, absolute));
    File relative = new File(app.getFilesDir(), "rel");
    assertTrue(client.downloadAttachment(form.path, relative));
    assertEquals("attached" + "attached", read(absolute) + read(relative));
    assertFalse(client.downloadAttachment("", relative));
  }

  @Test
  public void avatarUploadThenGet() throws Exception {
    long id = TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertEquals("", client.getAvatar());
    assertTrue(client.uploadAvatar(Files.write(new File(app.getFilesDir(), "me.png").toPath(), "png".getBytes()).toFile()));
    assertEquals("/avatar/" + id + ".png", client.getAvatar());
    File got = new File(app.getFilesDir(), "got.png");
    assertTrue(client.downloadAttachment(client.getAvatar(), got));
    assertEquals("png", read(got));
  }

  @Test
  public void paymentsAnswerUnpaid() throws Exception {
    TestServer.signIn(app, name);
    HttpSyncClient client = new HttpSyncClient();
    assertFalse(client.getOrderSpecifications().isEmpty());
    String productId = client.getSubscriptionSpecifications().get(0).productId;
    assertTrue(client.getAliPayInfo("month", 2).contains("total_fee=1200"));
    WechatPay pay = client.getWXPayInfo("year", 1);
    assertFalse(pay.paid);
    assertFalse(client.verifyGoogleSubscription(app.getPackageName(), productId, "t", pay.orderId).paid);
  }

  @Test
  public void gmailProfileOnlyForIssuedToken() throws Exception {
    String token = new JSONObject(new HttpHelper().post("https://www.googleapis.com/oauth2/v4/token",
        new JSONObject().put("email", name + "@gmail.com")).getBody()).getString("access_token");
    HttpSyncClient client = new HttpSyncClient();
    assertEquals(name + "@gmail.com", client.getGMailProfile(token).email);
    assertThrows(NetworkException.class, () -> client.getGMailProfile("other"));
  }
}
