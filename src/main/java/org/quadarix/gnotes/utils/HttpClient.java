/*
 * Sends HTTP requests over HttpURLConnection and returns the status and body text, or a success
 * flag for file transfers. Every instance method goes through open, which sets the method and adds
 * each header from the HttpHeaderProvider. When asked, open also adds a Bearer Authorization
 * header from the TokenManager. request then writes an optional JSON or raw file body and reads
 * the reply. I/O failures are logged and turned into null or false rather than thrown, so callers
 * must check for them. The static uploadWithForm opens its own multipart connection and uses
 * neither the header provider nor the token.
 */
package org.quadarix.gnotes.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.json.JSONObject;
import org.quadarix.gnotes.log.AppLogger;
import org.quadarix.gnotes.sync.TokenManager;
import org.quadarix.gnotes.sync.entity.UploadForm;
import org.quadarix.gnotes.utils.http.HttpResponse;

public class HttpClient {
  private static final String TAG = "HttpClient";
  /**
   * Read only in open, and only when withToken is true.
   */
  private final TokenManager tokenManager;
  private final HttpHeaderProvider headerProvider;

  public HttpClient(TokenManager tokenManager, HttpHeaderProvider headerProvider) {
    this.tokenManager = tokenManager;
    this.headerProvider = headerProvider;
  }

  public HttpResponse get(String url) {
    return request("GET", url, null, true);
  }

  public HttpResponse getWithoutToken(String url) {
    return request("GET", url, null, false);
  }

  public HttpResponse post(String url, JSONObject json) {
    return request("POST", url, json, true);
  }

  public HttpResponse postWithoutToken(String url, JSONObject json) {
    return request("POST", url, json, false);
  }

  /**
   * Sends the JSON body with PUT and the token.
   */
  public HttpResponse send(String url, JSONObject json) {
    return request("PUT", url, json, true);
  }

  /**
   * request reads the whole file into memory and sends it as application/octet-stream.
   */
  public HttpResponse uploadFile(String url, File file) {
    return request("POST", url, file, true);
  }

  /**
   * Returns true only after a 2xx reply has been copied into file, which REPLACE_EXISTING
   * overwrites if it exists; any other status returns false without touching file.
   */
  public Boolean download(String url, File file, boolean withToken) {
    try {
      HttpURLConnection conn = open("GET", url, withToken);
      // Integer division keeps the hundreds digit: 204/100 is 2 and passes, while 304/100 is 3 and
      // fails.
      if (conn.getResponseCode() / 100 != 2) {
        return false;
      }
      try (InputStream in = conn.getInputStream()) {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      return true;
    } catch (IOException e) {
      AppLogger.error(TAG, "download " + url, e);
      return false;
    }
  }

  public static boolean uploadWithForm(String url, String fileName, File file, UploadForm form) {
    // nanoTime makes the boundary change from call to call.
    String boundary = "----" + System.nanoTime();
    String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"";
    StringBuilder head = new StringBuilder();
    for (Map.Entry<String, String> field : form.fields.entrySet()) {
      // A field key=a becomes the prefix, key, the closing quote, a blank line, then a and CRLF.
      head.append(part).append(field.getKey()).append("\"\r\n\r\n").append(field.getValue()).append("\r\n");
    }
    // The file part's headers come last and carry no Content-Type of their own; the file's bytes
    // follow straight after the blank line.
    head.append(part).append("file\"; filename=\"").append(fileName).append("\"\r\n\r\n");
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
      try (OutputStream out = conn.getOutputStream()) {
        out.write(bytes(head.toString()));
        out.write(Files.readAllBytes(file.toPath()));
        // Two extra dashes after the boundary close the multipart body.
        out.write(bytes("\r\n--" + boundary + "--\r\n"));
      }
      // Success is any 2xx status; the reply body is never read.
      return conn.getResponseCode() / 100 == 2;
    } catch (IOException e) {
      AppLogger.error(TAG, "uploadWithForm " + url, e);
      return false;
    }
  }

  private HttpURLConnection open(String method, String url, boolean withToken) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    conn.setRequestMethod(method);
    // Provider headers are set first, so when withToken is true the token's Authorization replaces
    // any Authorization the provider supplied.
    for (Map.Entry<String, String> header : headerProvider.getHeaders().entrySet()) {
      conn.setRequestProperty(header.getKey(), header.getValue());
    }
    if (withToken) {
      // getToken is called on every request; nothing here caches it.
      conn.setRequestProperty("Authorization", "Bearer " + tokenManager.getToken());
    }
    return conn;
  }

  /**
   * body may be null, a File, or any other object, whose toString is sent as UTF-8 JSON; the
   * method returns null only after an IOException.
   */
  private HttpResponse request(String method, String url, Object body, boolean withToken) {
    try {
      HttpURLConnection conn = open(method, url, withToken);
      // GET calls pass null, so they never open an output stream.
      if (body != null) {
        conn.setDoOutput(true);
        boolean isFile = body instanceof File;
        conn.setRequestProperty("Content-Type", isFile ? "application/octet-stream" : "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
          out.write(isFile ? Files.readAllBytes(((File) body).toPath()) : bytes(body.toString()));
        }
      }
      // getResponseCode sends the request if it has not gone out yet and waits for the reply.
      int status = conn.getResponseCode();
      // From 400 upward the body is in the error stream, and getErrorStream can return null, which
      // becomes an empty string below.
      InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
      return new HttpResponse(status, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      AppLogger.error(TAG, method + " " + url, e);
      return null;
    }
  }

  private static byte[] bytes(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
