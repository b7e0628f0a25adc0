/*
 * Builds the REST URLs for the notes sync service and performs its calls: username checks, sign-up
 * and login, batch upload of folder, tag and note changes, attachment upload and download, avatar,
 * payment and subscription requests, and a profile lookup at Google's userinfo endpoint. Each
 * method builds a URL from a scheme prefix, a site domain and a versioned path. It sends the
 * request through the shared HttpClient, usually hands the response to
 * HttpRequestManager.checkResponse, and then decodes the body with the shared Gson instance or
 * org.json. The site domain is read from the account manager once, in the constructor. The
 * isNewApiVersion flag chooses between v1 and the newer path versions, so setNewApiVersion must be
 * called before the requests it should affect.
 */
package org.quadarix.gnotes.sync.client;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.quadarix.gnotes.GNotesApplication;
import org.quadarix.gnotes.utils.http.HttpRequestManager;
import org.quadarix.gnotes.utils.http.HttpResponse;
import org.quadarix.gnotes.utils.HttpClient;
import org.quadarix.gnotes.utils.HttpHeaderProvider;
import org.quadarix.gnotes.utils.RegexUtils;
import org.quadarix.gnotes.log.AppLogger;
import org.quadarix.gnotes.data.Attachment;
import org.quadarix.gnotes.preference.AppPreferences;
import org.quadarix.gnotes.sync.TokenManager;
import org.quadarix.gnotes.sync.api.ApiResult;
import org.quadarix.gnotes.sync.entity.SignUserResult;
import org.quadarix.gnotes.sync.entity.UploadForm;
import org.quadarix.gnotes.sync.entity.WechatPay;
import org.quadarix.gnotes.sync.exception.NetworkException;
import org.quadarix.gnotes.sync.gson.GSonUtils;
import org.quadarix.gnotes.sync.model.AttachmentUrlBean;
import org.quadarix.gnotes.sync.model.PostResultModel;
import org.quadarix.gnotes.sync.model.SyncCheckBean;
import org.quadarix.gnotes.sync.model.payment.OrderSpecification;
import org.quadarix.gnotes.sync.model.payment.SubscriptionInfo;
import org.quadarix.gnotes.sync.model.payment.SubscriptionSpecification;
import org.quadarix.gnotes.xoauth.model.GMailProfile;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor reads the site domain once, so a domain changed later in the account manager
 * only affects clients created after that change.
 */
public class HttpSyncClient {

  private static final String API_VERSION_V1 = "/api/v1/";

  private static final String API_VERSION_V2 = "/api/v2/";

  private static final String API_VERSION_V3 = "/api/v3/";

  /**
   * Ends with "=", so the caller appends the value; checkUsernameGNotes passes the username
   * through Uri.encode first.
   */
  private static final String USERNAME_CHECK = "user/sign/available?username=";

  private static final String REGISTER = "user/signup";

  private static final String LOGIN = "user/signon";

  private static final String LOGIN_NO_PASSWORD = "user/netease/signup_nopass";

  private static final String NOTES_BATCH = "batch/note";

  private static final String TAGS_BATCH = "batch/tag";

  private static final String FOLDERS_BATCH = "batch/folder";

  /**
   * Ends with a slash because getChecked appends the last sync time as the final path segment, for
   * example ".../batch/check/1000".
   */
  private static final String CHECK = "batch/check/";

  /**
   * The %s is filled with the attachment's note sid by String.format in uploadAttachment.
   */
  private static final String ATTACH_UPLOAD = "attachment/%s/upload";

  /**
   * The file extension is appended as is, with no encoding, by requestUploadS3Form.
   */
  private static final String REQUEST_UPLOAD_FORM = "attachment/getS3Form?ext=";

  /**
   * notifyUploadCompletion appends the note id to this query prefix and sends the attachment
   * details as a JSON body.
   */
  private static final String NOTIFY_UPLOAD_COMPLETION = "attachment?noteId=";

  public static final String HOST_API = "build.notes-global.example";

  /**
   * Filled from the account manager in the constructor. getApiHost overwrites it with a default
   * when it is empty, so URL builders that run after that call see the default too.
   */
  private String siteDomain;

  /**
   * Shared by every request in this instance and built with a TokenManager. The WithoutToken
   * variants are used for sign-up, login and the external profile lookup.
   */
  private HttpClient httpUtil;

  /**
   * Defaults to true. Batch and check calls then use v3, sign-in and attachment upload use v2, and
   * everything switches to v1 when the flag is false.
   */
  private boolean isNewApiVersion = true;

  public HttpSyncClient() {
    GNotesApplication application = GNotesApplication.getInstance();
    siteDomain = application.getAccountManager().getSiteDomain();

    httpUtil = new HttpClient(new TokenManager(application.getAccountManager()),
            HttpHeaderProvider.create(application));
  }

  public void setNewApiVersion(boolean isNewApiVersion) {
    this.isNewApiVersion = isNewApiVersion;
  }

  private boolean isSBJ() {
    return siteDomain.endsWith("shortnotes.example");
  }

  /**
   * Both the field and the returned host are affected: an empty or null domain is replaced
   * permanently for this instance, not just for this call.
   */
  private String getApiHost() {
    if (TextUtils.isEmpty(siteDomain)) {
      siteDomain = "notes-cn.example";
    }
    return getApiHttpHeadString() + siteDomain;
  }

  private String getApiHttpHeadString() {
    return "https://api.";
  }

  /**
   * Reads the field directly and does not apply the empty-domain default, so it relies on
   * siteDomain already holding a value.
   */
  private String getFileApiURL() {
    return "https://file." + siteDomain;
  }

  private String getUploadFileApiURL(int apiVersion) {
    return "https://file-upload." + siteDomain +
            getApiVersionValue(apiVersion) + ATTACH_UPLOAD;
  }

  /**
   * Maps 1, 2 and 3 to their path prefixes and throws IllegalArgumentException for any other
   * number. Every call in this class passes one of the three literals.
   */
  private String getApiVersionValue(int apiVersion) {
    String apiVersionValue = API_VERSION_V1;
    switch (apiVersion) {
      case 1:
        apiVersionValue = API_VERSION_V1;
        break;
      case 2:
        apiVersionValue = API_VERSION_V2;
        break;
      case 3:
        apiVersionValue = API_VERSION_V3;
        break;
      default:
        throw new IllegalArgumentException("UnSupport Api apiVersion!");
    }
    return apiVersionValue;
  }

  /**
   * The three batch builders differ only in their final path segment, and each picks v3 or v1 from
   * isNewApiVersion at call time.
   */
  private String getBatchApiFolder() {
    String version = isNewApiVersion ? API_VERSION_V3 : API_VERSION_V1;
    return getApiHost() + version + FOLDERS_BATCH;
  }

  private String getBatchApiTag() {
    String version = isNewApiVersion ? API_VERSION_V3 : API_VERSION_V1;
    return getApiHost() + version + TAGS_BATCH;
  }

  private String getBatchApiNote() {
    String version = isNewApiVersion ? API_VERSION_V3 : API_VERSION_V1;
    return getApiHost() + version + NOTES_BATCH;
  }

  public SyncCheckBean getChecked(long lastSyncTime) {
    StringBuilder url = new StringBuilder(getApiHost())
            .append(getApiVersionValue(isNewApiVersion ? 3 : 1))
            .append(CHECK).append(lastSyncTime);
    if (AppLogger.DEBUG) {
      AppLogger.debug("#Checked, URL = " + url);
    }
    HttpResponse response = httpUtil.get(url.toString());
    HttpRequestManager.getInstance().checkResponse(response, "getChecked");

    if (AppLogger.DEBUG) {
      AppLogger.debug("#Checked, RESULT = " + response);
    }

    return GSonUtils.getGSon().fromJson(response.getContent(), SyncCheckBean.class);
  }

  public boolean uploadAttachment(Attachment attachment, UploadForm form)
          {
    boolean success;
    File file = new File(attachment.localPath);
    // A missing local file fails fast with NetworkException, before any URL is built or any
    // request is made.
    if (!file.exists()) {
      throw new NetworkException("Upload attachment '"
              + attachment.sid
              + "' failed ... "
              + attachment.localPath
              + "not find.");
    }
    String url = getUploadFileApiURL(isNewApiVersion ? 2 : 1);
    String finalUrl = String.format(url, attachment.noteSid);

    AppLogger.debug("#UploadAttachment, URL = " + finalUrl);
    // The file goes to the upload URL stored in AppPreferences, together with the fields of the
    // supplied form, through the static uploadWithForm. The result is that method's boolean.
    success = HttpClient.uploadWithForm(AppPreferences.getInstance()
            .getUploadUrl(), attachment.fileName, file, form);

    AppLogger.debug("#UploadAttachment, RESULT = " + success);
    return success;
  }

  /**
   * Always uses v2, whatever the flag says. The response is decoded without a checkResponse call.
   */
  public AttachmentUrlBean getAttachmentSPath(String noteId,
                                              String attId) {
    String finalUrl = getApiHost() + getApiVersionValue(2) + "attachment/" + noteId
            + "/" + attId;
    AppLogger.debug("#getAttachmentSPath, URL = " + finalUrl);
    HttpResponse response = httpUtil.get(finalUrl);
    AppLogger.debug("#getAttachmentSPath, ret = " + response);
    return GSonUtils.getGSon().fromJson(response.getContent(), AttachmentUrlBean.class);
  }

  /**
   * An empty url returns false without any request. Otherwise the method returns whatever download
   * returns, passing the computed flag as its third argument.
   */
  public Boolean downloadAttachment(String url, File file) {
    Boolean isDeleteFileAfterDownload = false;
    if (TextUtils.isEmpty(url)) {
      isDeleteFileAfterDownload = false;
    } else {
      if (!url.startsWith("https://") && !url.startsWith("http://")) {
        isDeleteFileAfterDownload = true;
        url = getFileApiURL() + url;
      }

      // For absolute URLs, the flag comes from matching the URL against the service's two domains.
      if (!isDeleteFileAfterDownload) {
        String pattern = "(http|https)://(\\w+)."
                + "(notes-cn.example|notes-global.example)(.*+)";
        isDeleteFileAfterDownload = RegexUtils.matches(url,
                pattern);
      }
      AppLogger.debug("#downloadAttachment, URL = " + url);
      return httpUtil.download(url, file, isDeleteFileAfterDownload);
    }
    return isDeleteFileAfterDownload;
  }

  /**
   * Uses the siteDomain argument, which shadows the field, so the account's domain and
   * getApiHost's empty-domain default do not apply here. The request is sent without a token.
   */
  public SignUserResult signUpGNotes(String userName, String password, String siteDomain){
    StringBuilder url = new StringBuilder(getApiHttpHeadString())
            .append(siteDomain).append(getApiVersionValue(isNewApiVersion ? 2 : 1)).append(REGISTER);

    try {
      JSONObject json = new JSONObject();
      json.put("username", userName);
      json.put("password", password);

      AppLogger.debug("#signUpGNotes, URL = " + url);
      HttpResponse response = httpUtil.postWithoutToken(url.toString(), json);
      HttpRequestManager.getInstance().checkResponse(response, "signUpGNotes");

      AppLogger.debug("#signUpGNotes, RESULT = " + response);
      return GSonUtils.getGSon().fromJson(response.getContent(), SignUserResult.class);
    } catch (JSONException e) {
      // JSONException is checked and NetworkException can be thrown without a throws clause, so
      // callers only need to handle the unchecked NetworkException.
      throw new NetworkException(e.getMessage());
    }
  }

  /**
   * Returns null when the reply is not valid JSON. HTTP failures are still handled by
   * checkResponse.
   */
  public JSONObject checkUsernameGNotes(String username, String siteDomain) {
    // Uri.encode keeps reserved characters from breaking the query string; for example, the
    // username "a b" is sent as "a%20b".
    StringBuilder url = new StringBuilder(getApiHttpHeadString()).append(siteDomain).append(
            getApiVersionValue(isNewApiVersion ? 2 : 1)).append(USERNAME_CHECK).append(Uri.encode(username));

    AppLogger.debug("#checkUsernameGNotes.URL = " + url);
    HttpResponse response = httpUtil.get(url.toString());
    HttpRequestManager.getInstance().checkResponse(response, "checkUsernameGNotes");
    AppLogger.debug("#checkUsernameGNotes, RESULT = " + response);
    try {
      return new JSONObject(response.getContent());
    } catch (JSONException e) {
      AppLogger.debug("checkUsernameGNotes failed, " + e.getMessage());
    }

    return null;
  }

  public SignUserResult loginGNotes(String userName,
                                    String password, String siteDomain){
    // Builds the same URL shape as signUpGNotes, using the passed domain, and posts the
    // credentials without a token.
    StringBuilder url = new StringBuilder(getApiHttpHeadString()).append(siteDomain).append(
            getApiVersionValue(isNewApiVersion ? 2 : 1)).append(LOGIN);
    try {
      JSONObject json = new JSONObject();
      json.put("username", userName);
      json.put("password", password);

      AppLogger.debug("#loginGNotes, URL = " + url);
      HttpResponse response = httpUtil.postWithoutToken(url.toString(), json);

      HttpRequestManager.getInstance().checkResponse(response, "loginGNotes");

      AppLogger.debug("#loginGNotes, RESULT = " + response);

      return GSonUtils.getGSon().fromJson(response.getContent(), SignUserResult.class);
    } catch (JSONException e) {
      throw new NetworkException(e.getMessage());
    }
  }

  /**
   * Posts the username and the device locale string, such as "en_US". The raw JSON reply is
   * returned, and a malformed body raises NetworkException instead of returning null.
   */
  public JSONObject loginNoPassword(String userName, String siteDomain)
  {
    StringBuilder url = new StringBuilder(getApiHttpHeadString()).append(siteDomain).append(
            getApiVersionValue(isNewApiVersion ? 2 : 1)).append(LOGIN_NO_PASSWORD);

    try {
      JSONObject json = new JSONObject();
      json.put("username", userName);
      json.put("locale", Locale.getDefault().toString());

      AppLogger.debug("#loginNoPassword, URL = " + url + "\n JSON = " + json);
      HttpResponse response = httpUtil.postWithoutToken(url.toString(), json);
      HttpRequestManager.getInstance().checkResponse(response, "loginNoPassword");
      AppLogger.debug("#loginNoPassword, RESULT = " + response);

      return new JSONObject(response.getContent());
    } catch (JSONException e) {
      throw new NetworkException(e.getMessage());
    }
  }

  /**
   * The folder, tag and note batch methods follow the same steps: post the caller's JSON with the
   * token, run checkResponse, then decode a PostResultModel.
   */
  public PostResultModel postFolderChanges(final JSONObject jsonCreateFolders){
    String url = getBatchApiFolder();
    AppLogger.debug("#postFolderChanges, URL = " + url + ", \nJSON = "
            + jsonCreateFolders);

    HttpResponse response = httpUtil.post(url, jsonCreateFolders);
    HttpRequestManager.getInstance().checkResponse(response, "postFolderChanges");
    String result = response.getContent();

    AppLogger.debug("#postFolderChanges, RESULT = " + result);

    return GSonUtils.getGSon().fromJson(result, PostResultModel.class);
  }

  /**
   * Uses the same steps as postFolderChanges, sent to the tag batch path.
   */
  public PostResultModel postTagChanges(final JSONObject changes){
    String url = getBatchApiTag();
    AppLogger.debug("#postTagChanges, URL = " + url + ", \nJSON = " + changes);

    HttpResponse response = httpUtil.post(url, changes);
    HttpRequestManager.getInstance().checkResponse(response, "postTagChanges");
    String result = response.getContent();
    AppLogger.debug("#postTagChanges, RESULT = " + result);

    return GSonUtils.getGSon().fromJson(result, PostResultModel.class);
  }

  /**
   * Uses the same steps as postFolderChanges, sent to the note batch path.
   */
  public PostResultModel postNoteChanges(final JSONObject changes){

    String url = getBatchApiNote();
    AppLogger.debug("#postNoteChanges, URL = " + url + ", \nJSON = " + changes);

    HttpResponse response = httpUtil.post(url, changes);
    HttpRequestManager.getInstance().checkResponse(response, "postNoteChanges");
    AppLogger.debug("#postNoteChanges, RESULT = " + response);

    return GSonUtils.getGSon().fromJson(response.getContent(), PostResultModel.class);
  }

  public UploadForm requestUploadS3Form(String suffix)
          {
    // An empty or null extension returns null before any request, so callers must handle a null
    // form.
    if (TextUtils.isEmpty(suffix)) {
      return null;
    }

    String url = getApiHost() + getApiVersionValue(2) + REQUEST_UPLOAD_FORM + suffix;
    AppLogger.debug("#requestUploadS3Form, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.debug("#requestUploadS3Form, ret = " + response);
    HttpRequestManager.getInstance().checkResponse(response, "requestUploadS3Form");

    return GSonUtils.getGSon().fromJson(response.getContent(), UploadForm.class);
  }

  public boolean notifyUploadCompletion(String noteId,
                                        String id,
                                        String host,
                                        String path){
    // Always uses v2. The note id goes in the query string and the id, host and path go in the
    // JSON body sent by httpUtil.send.
    String url = getApiHost() + getApiVersionValue(2) + NOTIFY_UPLOAD_COMPLETION + noteId;
    try {
      JSONObject json = new JSONObject();
      json.put("id", id);
      json.put("host", host);
      json.put("path", path);
      AppLogger.debug("#notifyUploadCompletion, URL = " + url + ", JSON = " + json);

      HttpResponse response = httpUtil.send(url, json);
      HttpRequestManager.getInstance().checkResponse(response, "notifyUploadCompletion");
      AppLogger.debug("#notifyUploadCompletion, ret = " + response);
      // The method only returns true. Failures that get this far surface as exceptions rather than
      // false.
      return true;
    } catch (JSONException e) {
      throw new NetworkException(e.getMessage());
    }
  }

  public boolean detectInChina() {
    String url = getApiHost() + getApiVersionValue(2) + "user/sign/suggestcn";
    AppLogger.debug("#detectInChina, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.debug("#detectInChina, ret = " + response);

    // An empty body counts as false.
    return Boolean.TRUE.equals(GSonUtils.getGSon().fromJson(response.getContent(), Boolean.class));
  }

  /**
   * Uses the same decoding as detectInChina, with the username URL-encoded into the query.
   */
  public boolean checkAvailableBrotherSite(String userName) {
    String url = getApiHost() + getApiVersionValue(2) + "user/sign/available/brothersite?username=" + Uri.encode(userName);
    AppLogger.debug("#checkAvailableBrotherSite, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.debug("#checkAvailableBrotherSite, ret = " + response);

    return Boolean.TRUE.equals(GSonUtils.getGSon().fromJson(response.getContent(), Boolean.class));
  }

  /**
   * The status endpoint's body is decoded straight into a SignUserResult, with no checkResponse
   * call.
   */
  public SignUserResult getUserInfo(){
    String url = getApiHost() + getApiVersionValue(2) + "user/status";
    AppLogger.debug("#getUserInfo, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.debug("#getUserInfo, ret = " + response);

    return GSonUtils.getGSon().fromJson(response.getContent(), SignUserResult.class);
  }

  /**
   * Returns the raw response body as the avatar URL string, without decoding it.
   */
  public String getAvatar()
          {
    String url = getApiHost() + getApiVersionValue(2) + "avatar/getUrl";
    AppLogger.debug("#getAvatar, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.debug("#getAvatar, ret = " + response);
    return response.getContent();
  }

  public boolean uploadAvatar(File avatarFile)
          {
    String url = getApiHost() + getApiVersionValue(1) + "avatar";
    AppLogger.debug("#uploadAvatar, URL = " + url);
    HttpResponse response = httpUtil.uploadFile(url, avatarFile);
    AppLogger.debug("#uploadAvatar, ret = " + response);
    // The status is divided by 100 to test for any 2xx code: 204 / 100 = 2 succeeds, while 301 /
    // 100 = 3 fails. A null response also gives false.
    return response != null && response.getStatus() / 100 == 2;
  }

  public List<OrderSpecification> getOrderSpecifications() {
    String url = getApiHost() + getApiVersionValue(1) + "payment/order_spec";
    AppLogger.info("#getOrderSpecifications, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.info("#getOrderSpecifications, ret = " + response);


    // Arrays.asList wraps the decoded array in a fixed-size list, so callers cannot add or remove
    // elements.
    return Arrays.asList(GSonUtils.getGSon().fromJson(response.getContent(),
            OrderSpecification[].class));
  }

  public List<SubscriptionSpecification> getSubscriptionSpecifications() {
    String url = getApiHost() + getApiVersionValue(2) + "subscribe/subscribe_spec";
    AppLogger.info("#getSubscriptionSpecifications, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.info("#getSubscriptionSpecifications, ret = " + response);
    HttpRequestManager.getInstance().checkResponse(response, "getSubscriptionSpecifications");

    // Runs checkResponse, then decodes a JSON array; the list is fixed-size, as in
    // getOrderSpecifications.
    return Arrays.asList(GSonUtils.getGSon().fromJson(
            response.getContent(),
            SubscriptionSpecification[].class));
  }

  /**
   * The frequency is appended without encoding and the count as a decimal; the raw body is
   * returned for the caller to use.
   */
  public String getAliPayInfo(String frequency, int count) {
    String url = getApiHost() + getApiVersionValue(1)
            + "payment/alipay_android?freq=" + frequency
            + "&count=" + count;
    AppLogger.info("#getAliPayInfo, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.info("#getAliPayInfo, ret = " + response);

    return response.getContent();
  }

  /**
   * Builds the same query as getAliPayInfo on its own path, but decodes the reply into a WechatPay
   * object.
   */
  public WechatPay getWXPayInfo(String frequency, int count) {
    String url = getApiHost() + getApiVersionValue(1)
            + "payment/wechat_android?freq=" + frequency
            + "&count=" + count;
    AppLogger.info("#getWXPayInfo, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.info("#getWXPayInfo, ret = " + response);

    return GSonUtils.getGSon().fromJson(response.getContent(), WechatPay.class);
  }

  /**
   * Posts the purchase token, product and order ids with the session token to v2. checkResponse
   * runs before the SubscriptionInfo is decoded.
   */
  public SubscriptionInfo verifyGoogleSubscription(String packageName,
                                                   String productId,
                                                   String token,
                                                   String baseOrderId){
    String url = getApiHost() + getApiVersionValue(2) + "subscribe/verify/google";
    try {
      JSONObject json = new JSONObject();
      json.put("baseOrderId", baseOrderId);
      json.put("packageName", packageName);
      json.put("productId", productId);
      json.put("token", token);

      AppLogger.debug("#verifyGoogleSubscription, URL = " + url
              + ", JSON = " + json);
      HttpResponse response = httpUtil.post(url, json);
      AppLogger.debug("#verifyGoogleSubscription, ret = " + response);
      HttpRequestManager.getInstance().checkResponse(response, "verifyGoogleSubscription");
      return GSonUtils.getGSon().fromJson(response.getContent(), SubscriptionInfo.class);
    } catch (JSONException e) {
      throw new NetworkException(e.getMessage());
    }
  }

  public String getAutoSignOnToken() {
    String url = getApiHost() + getApiVersionValue(1) + "user/requestSignOnToken";
    AppLogger.info("#getAutoSignOnToken, URL = " + url);
    HttpResponse response = httpUtil.get(url);
    AppLogger.info("#getAutoSignOnToken, ret = " + response);
    HttpRequestManager.getInstance().checkResponse(response, "getAutoSignOnToken");

    // Returns the token value's toString when present. An empty string means no token, whether the
    // reply was empty or lacked the key.
    ApiResult result = GSonUtils.getGSon().fromJson(response.getContent(), ApiResult.class);
    if (result != null && result.get("token") != null) {
      return result.get("token").toString();
    }
    return "";
  }

  /**
   * The access token travels in the query string, so the log line is written without the query to
   * keep the token out of the log. The request is sent without the app's own token.
   */
  public GMailProfile getGMailProfile(String accessToken) {
    String url = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=" + accessToken;
    AppLogger.verbose("#getGMailProfile, URL = https://www.googleapis.com/oauth2/v1/userinfo");
    HttpResponse response = httpUtil.getWithoutToken(url);
    AppLogger.verbose("#getGMailProfile, ret = " + response);

    HttpRequestManager.getInstance().checkResponse(response, "getGMailProfile");

    return GSonUtils.getGSon().fromJson(response.getContent(),
            GMailProfile.class);
  }
}
