// Stand-in HTTPS server for the sync API, its file hosts, folder backup, update info, billing (unpaid), Google sign-in.
package org.quadarix.server;

import static java.nio.charset.StandardCharsets.*;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.*;
import java.util.regex.*;

import javax.net.ssl.*;

public class StubServer implements HttpHandler {
  private final Map<String, JsonObject> users = new HashMap<>();
  private final Map<String, JsonObject> tokens = new HashMap<>();
  private final Map<String, String> googleTokens = new HashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private final Set<String> forms = new HashSet<>();
  private final Map<String, String> attachments = new HashMap<>();
  private final List<JsonObject> changes = new ArrayList<>();
  private final Map<String, JsonObject> backups = new HashMap<>();
  private final Map<String, Integer> prices = Map.of("month", 600, "year", 6000);
  private JsonObject version;
  private long clock;

  public static void main(String[] args) throws Exception {
    String store = args.length > 0 ? args[0] : System.getProperty("javax.net.ssl.keyStore");
    char[] pass = (args.length > 1 ? args[1] : System.getProperty("javax.net.ssl.keyStorePassword", "changeit"))
        .toCharArray();
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(KeyStore.getInstance(new File(store), pass), pass);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keys.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", new StubServer());
    server.start();
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    byte[] body = ex.getRequestBody().readAllBytes();
    Object out;
    try {
      out = route(ex, body);
    } catch (RuntimeException e) {
      out = 400;
    }
    byte[] data = out instanceof byte[] ? (byte[]) out
        : String.valueOf(out instanceof Integer ? "{\"status\":" + out + "}" : out).getBytes(UTF_8);
    ex.sendResponseHeaders(out instanceof Integer ? (Integer) out : 200, data.length == 0 ? -1 : data.length);
    ex.getResponseBody().write(data);
    ex.close();
  }

  private Object route(HttpExchange ex, byte[] body) {
    String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
    String method = ex.getRequestMethod();
    String path = ex.getRequestURI().getPath();
    Map<String, String> q = new HashMap<>();
    String query = ex.getRequestURI().getRawQuery();
    for (String pair : query == null ? new String[0] : query.split("&")) {
      String[] kv = pair.split("=", 2);
      q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
    }
    if (host.equals("www.googleapis.com")) {
      // Takes a JSON body naming an email and issues a token for it with no credential check.
      // Google's OAuth 2.0 token endpoint instead takes a form-encoded grant, such as an
      // authorization code or a refresh token.
      if (method.equals("POST") && path.equals("/oauth2/v4/token")) {
        String token = UUID.randomUUID().toString();
        googleTokens.put(token, json(body).get("email").getAsString());
        return obj("access_token", token, "token_type", "Bearer");
      }
      String email = googleTokens.get(q.get("access_token"));
      // Every other path on this host returns the profile for the access_token query value, or 401
      // if the token is unknown. Google serves a different endpoint at each path.
      return email == null ? 401 : obj("id", String.valueOf(email.hashCode()), "email", email);
    }
    if (host.equals("api.notes-backup.example")) {
      if (method.equals("POST")) {
        JsonObject b = json(body);
        if (b.get("value").getAsString().length() > 65536) {
          return obj("success", false, "status", 413);
        }
        backups.put(b.get("appId").getAsString() + "/" + b.get("userId").getAsString(), b);
        return obj("success", true, "status", 0);
      }
      JsonObject b = backups.get(q.get("appId") + "/" + q.get("userId"));
      JsonArray list = new JsonArray();
      if (b != null) {
        list.add(b);
      }
      return obj("appDatas", list);
    }
    String domain = host.substring(host.indexOf('.') + 1);
    if (host.startsWith("file-upload.")) {
      Map<String, String> parts = multipart(ex, body);
      String key = "file." + domain + parts.get("key");
      if (!forms.remove(key)) {
        return 403;
      }
      files.put(key, parts.get("file").getBytes(ISO_8859_1));
      return "{}";
    }
    if (host.startsWith("file.")) {
      if (method.equals("PUT")) {
        files.put(host + path, body);
        return "{}";
      }
      byte[] file = files.get(host + path);
      return file == null ? 404 : file;
    }
    Matcher m = Pattern.compile("/api/v[123]/(.*)").matcher(path);
    if (!host.startsWith("api.") || !m.matches()) {
      return 404;
    }
    String api = m.group(1);
    if (api.equals("version")) {
      if (method.equals("POST")) {
        version = json(body);
        return "{}";
      }
      return version == null ? 404 : version;
    }
    JsonObject user = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization"))
        .replaceFirst("^Bearer ", ""));
    JsonObject b = method.equals("GET") || api.equals("avatar") ? null : json(body);
    switch (api) {
      case "user/sign/available":
        return obj("available", !users.containsKey(domain + "/" + q.get("username")));
      case "user/sign/available/brothersite":
        return users.keySet().stream().noneMatch(k -> k.endsWith("/" + q.get("username")) && !k.startsWith(domain + "/"));
      case "user/sign/suggestcn":
        return String.valueOf(ex.getRequestHeaders().getFirst("Accept-Language")).startsWith("zh_CN");
      case "user/signup":
      case "user/netease/signup_nopass": {
        String key = domain + "/" + b.get("username").getAsString();
        JsonObject found = users.get(key);
        if (found != null && (api.equals("user/signup") || found.has("password"))) {
          return 409;
        }
        if (found == null) {
          found = b.deepCopy();
          found.addProperty("userId", users.size() + 1);
          users.put(key, found);
        }
        return signIn(found);
      }
      case "user/signon": {
        JsonObject found = users.get(domain + "/" + b.get("username").getAsString());
        return found != null && b.get("password").equals(found.get("password")) ? signIn(found) : 401;
      }
      case "payment/order_spec":
      case "subscribe/subscribe_spec": {
        JsonArray specs = new JsonArray();
        prices.forEach((freq, price) -> specs.add(api.startsWith("payment")
            ? obj("frequency", freq, "count", 1, "price", price)
            : obj("productId", "pro_" + freq, "period", freq, "price", price)));
        return specs;
      }
      default:
    }
    if (user == null) {
      return api.equals("user/requestSignOnToken") ? "{}" : 401;
    }
    long uid = user.get("userId").getAsLong();
    if (api.startsWith("batch/check/")) {
      long since = Long.parseLong(api.substring(12));
      JsonObject result = obj("time", clock);
      for (String kind : new String[] {"note", "tag", "folder"}) {
        JsonArray list = new JsonArray();
        for (JsonObject c : changes) {
          if (c.get("userId").getAsLong() == uid && c.get("kind").getAsString().equals(kind)
              && c.get("time").getAsLong() > since) {
            list.add(c.get("body"));
          }
        }
        result.add(kind + "s", list);
      }
      return result;
    }
    if (api.startsWith("batch/")) {
      changes.add(obj("userId", uid, "kind", api.substring(6), "time", ++clock, "body", b));
      return obj("success", true, "time", clock);
    }
    if (api.startsWith("attachment/") && !api.startsWith("attachment/getS3Form")) {
      String url = attachments.get(api.substring(11));
      return url == null ? 404 : obj("url", url);
    }
    switch (api) {
      case "user/status":
        return obj("userId", user.get("userId"), "username", user.get("username"));
      case "user/requestSignOnToken":
        return obj("token", newToken(user));
      case "attachment/getS3Form": {
        String file = "/att/" + UUID.randomUUID() + "." + q.get("ext");
        forms.add("file." + domain + file);
        return obj("host", "https://file." + domain, "path", file, "fields", obj("key", file));
      }
      case "attachment": {
        String url = b.get("host").getAsString() + b.get("path").getAsString();
        if (!files.containsKey(url.replaceFirst("^https://", ""))) {
          return 404;
        }
        attachments.put(q.get("noteId") + "/" + b.get("id").getAsString(), url);
        return obj("success", true);
      }
      case "avatar": {
        String file = "/avatar/" + uid + ".png";
        files.put("file." + domain + file, body);
        user.addProperty("avatar", file);
        return obj("path", file);
      }
      case "avatar/getUrl":
        return user.has("avatar") ? user.get("avatar").getAsString() : "";
      case "payment/alipay_android":
      case "payment/wechat_android": {
        String id = UUID.randomUUID().toString();
        int fee = prices.get(q.get("freq")) * Integer.parseInt(q.get("count"));
        return api.contains("alipay") ? "out_trade_no=" + id + "&total_fee=" + fee
            : obj("orderId", id, "prepayId", "wx" + id.hashCode(), "paid", false);
      }
      case "subscribe/verify/google":
        return obj("paid", false, "expiryTime", 0, "autoRenewing", false);
      default:
        return 404;
    }
  }

  private JsonObject signIn(JsonObject user) {
    return obj("userId", user.get("userId"), "username", user.get("username"), "token", newToken(user));
  }

  private String newToken(JsonObject user) {
    String token = UUID.randomUUID().toString().replace("-", "");
    tokens.put(token, user);
    return token;
  }

  private static Map<String, String> multipart(HttpExchange ex, byte[] body) {
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    Map<String, String> parts = new HashMap<>();
    for (String part : new String(body, ISO_8859_1)
        .split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
      int split = part.indexOf("\r\n\r\n");
      Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
      if (split > 0 && name.find()) {
        parts.put(name.group(1), part.substring(split + 4, part.length() - 2));
      }
    }
    return parts;
  }

  private static JsonObject json(byte[] body) {
    return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
  }

  private static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) {
      o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
    }
    return o;
  }
}
