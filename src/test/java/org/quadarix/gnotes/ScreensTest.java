/*
 * Robolectric tests for the about screen, the upgrade prompt and download, the pro upgrade page,
 * the web view screen and the account avatar. Each network test registers the gnotes.test site
 * through TestServer. It posts or puts a body to a URL there, then expects the screen to get that
 * body back from the URL. toastAfter and waitFor let tests wait for work that finishes off the
 * main thread.
 */
package org.quadarix.gnotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.quadarix.gnotes.TestServer.waitFor;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import java.io.*;
import java.nio.file.*;
import migu.dayup.gnotes.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quadarix.gnotes.pay.BillingService;
import org.quadarix.gnotes.sync.TokenManager;
import org.quadarix.gnotes.sync.client.HttpSyncClient;
import org.quadarix.gnotes.util.*;
import org.quadarix.gnotes.utils.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  final GNotesApplication app = GNotesApplication.getInstance();
  /**
   * Served by the test site and also passed as download_file_url.
   */
  static final String PKG = "https://file.gnotes.test/pkg/g.apk";

  String s(int id) {
    return app.getString(id);
  }

  static Intent next(Activity a) {
    return shadowOf(a).getNextStartedActivity();
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /**
   * Registers the site anew on each call and returns a client with a real TokenManager for seeding
   * server content.
   */
  HttpClient server() throws Exception {
    TestServer.site(app, "gnotes.test");
    return new HttpClient(new TokenManager(app.getAccountManager()), HttpHeaderProvider.create(app));
  }

  /**
   * Clicks the list row at the position given by the preference's order, idles, and returns the
   * activity it started, or null.
   */
  static Intent click(GNotesPreferencesSubAbout a, String key) {
    a.getListView().performItemClick(null, a.findPreference(key).getOrder(), 0);
    idleMainLooper();
    return next(a);
  }

  /**
   * The reset stops an older toast from satisfying the wait; after the runnable runs, waitFor
   * blocks until a toast appears.
   */
  static String toastAfter(Runnable r) throws Exception {
    ShadowToast.reset();
    r.run();
    waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    return ShadowToast.getTextOfLatestToast();
  }

  @Test
  public void about() throws Exception {
    // With self update off, check_update only opens the upgrade page URL.
    PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("self_update_enabled", false).commit();
    var a = Robolectric.setupActivity(GNotesPreferencesSubAbout.class);
    idleMainLooper();
    assertEquals(s(R.string.upgrade_url_gnotes), click(a, "check_update").getDataString());
    // recommend starts a chooser, and the send intent inside it carries recommend_text.
    Intent send = click(a, "recommend").getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(s(R.string.recommend_text), send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals(s(R.string.website_url), click(a, "website").getDataString());
    // Clearing the prefs turns self update back on for the server checks that follow.
    PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    String url = "https://api.gnotes.test/api/v1/version";
    // A served versionCode of 2 makes check_update open UpgradeNeedDialogActivity with the package
    // URL; a served 1 leads to the already_latest_version toast.
    server().postWithoutToken(url, new JSONObject("{versionCode:2,download_file_url:'" + PKG + "'}"));
    click(a, "check_update");
    waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    Intent dialog = next(a);
    assertEquals(UpgradeNeedDialogActivity.class.getName(), dialog.getComponent().getClassName());
    assertEquals(PKG, dialog.getStringExtra("download_file_url"));
    server().postWithoutToken(url, new JSONObject("{versionCode:1}"));
    assertEquals(s(R.string.already_latest_version), toastAfter(() -> click(a, "check_update")));
  }

  @Test
  public void upgradeDialog() {
    Intent i = new Intent(app, UpgradeNeedDialogActivity.class).putExtra("download_file_url", PKG);
    var a = Robolectric.buildActivity(UpgradeNeedDialogActivity.class, i).setup().get();
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(s(R.string.g_upgrade), shadowOf(d).getTitle());
    assertEquals(s(R.string.dialog_upgrade_content), shadowOf(d).getMessage());
    // The positive button starts the download with the same URL and finishes the screen.
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idleMainLooper();
    assertEquals(PKG, next(a).getStringExtra("download_file_url"));
    assertTrue(a.isFinishing());
    a = Robolectric.buildActivity(UpgradeNeedDialogActivity.class, i).setup().get();
    // The negative button only finishes the screen and starts nothing.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idleMainLooper();
    assertTrue(a.isFinishing());
    assertNull(next(a));
  }

  @Test
  public void upgradeDownload() throws Exception {
    // The package URL now serves {"v":2}, which is exactly what the downloaded file must contain.
    server().send(PKG, new JSONObject("{v:2}"));
    Intent i = new Intent(app, UpgradeActivity.class);
    for (Intent in : new Intent[] {new Intent(i).putExtra("download_file_url", PKG),
        new Intent(i).setData(android.net.Uri.parse("gnotes://upgrade?version_url=" + PKG))}) {
      var a = Robolectric.buildActivity(UpgradeActivity.class, in).setup().get();
      waitFor(a::isFinishing);
      Intent install = next(a);
      // The install intent uses the APK MIME type and points at the downloaded file; the progress
      // bar ends at 100.
      assertEquals("application/vnd.android.package-archive", install.getType());
      assertEquals("{\"v\":2}", Files.readString(Paths.get(install.getData().getPath())));
      assertEquals(100, ((ProgressBar) a.findViewById(R.id.down_pb)).getProgress());
    }
    // An unserved URL gives the download_fail toast, and with no URL at all the screen finishes at
    // once.
    Intent bad = new Intent(i).putExtra("download_file_url", PKG + "x");
    assertEquals(s(R.string.download_fail),
        toastAfter(() -> Robolectric.buildActivity(UpgradeActivity.class, bad).setup()));
    assertTrue(Robolectric.setupActivity(UpgradeActivity.class).isFinishing());
  }

  @Test
  @org.robolectric.annotation.Config(qualifiers = "h240dp")
  public void userUpgrade() {
    // Runs with a 240dp screen height for the scroll check below.
    var a = Robolectric.setupActivity(UserUpgradeActivity.class);
    View root = a.payView.getRootView();
    ViewGroup items = a.findViewById(R.id.pro_items);
    // Five pro items are listed, and the third one's title is checked literally.
    assertEquals(5, items.getChildCount());
    assertEquals("星河书城", text(items.getChildAt(2), R.id.tv_title));
    assertEquals(s(R.string.upgrade_to_pro_account), text(root, R.id.tv_free_content));
    a.findViewById(R.id.buy_button).performClick();
    assertEquals("wap.bookstore.example", next(a).getData().getHost());
    // Scrolling by 60 px must fade the background to half opacity.
    a.scrollView.scrollTo(0, 60);
    assertEquals(0.5f, a.findViewById(R.id.background).getAlpha(), 0.01f);
    // Restore without a purchase keeps the free content visible.
    a.findViewById(R.id.restore_button).performClick();
    assertEquals(View.VISIBLE, a.findViewById(R.id.tv_free_content).getVisibility());
    // A monthly purchase ends 30 × 86400000 ms from now; after restore, the summary shows that end
    // date formatted by DateFormatter.
    long end = System.currentTimeMillis() + 30L * 86400000;
    BillingService.addPurchase(app, "monthly", end, true);
    a.findViewById(R.id.restore_button).performClick();
    assertEquals(s(R.string.already_pro_account), text(root, R.id.tv_pro_content));
    assertEquals(app.getString(R.string.next_billing_date, DateFormatter.formatDate(end)),
        text(root, R.id.tv_pro_summary));
    a.findViewById(R.id.back_btn).performClick();
    assertTrue(a.isFinishing());
  }

  @Test
  public void webView() throws Exception {
    String start = "file://" + app.getCacheDir() + "/a.html", b = start + "b";
    Intent i = new Intent(app, WebViewActivity.class).putExtra("record_index", start.substring(7));
    var a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    ShadowWebView sw = shadowOf(w);
    assertEquals(start, w.getUrl());
    sw.pushEntryToHistory(start);
    sw.pushEntryToHistory(b);
    w.loadUrl(b);
    // Back moves through WebView history while entries remain, so the page returns to start and
    // the activity stays.
    a.onBackPressed();
    assertEquals(start, w.getUrl());
    assertFalse(a.isFinishing());
    ((GoBackJsInterface) sw.getJavascriptInterface("GoBack")).goBack();
    // Calling goBack on the GoBack JavaScript interface finishes the activity once the looper
    // runs.
    idleMainLooper();
    assertTrue(a.isFinishing());
    // Without an extra, the screen shows a Not Found toast.
    assertEquals("Not Found", toastAfter(() -> Robolectric.setupActivity(WebViewActivity.class)));
  }

  @Test
  public void accountAvatar() throws Exception {
    // A new user has no avatar yet, and opening the account screen shows the uploading_avatar_fail
    // text.
    TestServer.signIn(app, "u" + System.nanoTime());
    assertEquals(s(R.string.uploading_avatar_fail),
        toastAfter(() -> Robolectric.setupActivity(AccountInfoActivity.class)));
    File png = new File(app.getCacheDir(), "a.png");
    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(png));
    // After a 4×4 PNG is uploaded, the screen must load it into avatarView.
    new HttpSyncClient().uploadAvatar(png);
    var a = Robolectric.setupActivity(AccountInfoActivity.class);
    waitFor(() -> a.avatarView.getDrawable() != null);
  }
}
