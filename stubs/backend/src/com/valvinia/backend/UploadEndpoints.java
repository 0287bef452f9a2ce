package com.valvinia.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the file store behind uploads. uploadDown/getUpdateInfoByType2 answers where to put
 * a file (this server, named "localhost" so that the OSS client takes it as a custom domain and
 * puts the object key alone in the path; a fresh key "oss/..." per upload; a credentials URL); the
 * app's OSS client then asks /oss/token for credentials and PUTs the file to /oss/&lt;name&gt;, and
 * GET /oss/&lt;name&gt; serves it back under the URL the app reports (updateHost + key). Files are
 * kept in memory; the seeded ones ({@link Store#seedFile}) are served too.
 */
final class UploadEndpoints {
  private static final String BUCKET = "oss";
  private static final String TOKEN = "token";

  private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
  private final AtomicInteger mNext = new AtomicInteger(1);

  private UploadEndpoints() {}

  static void register(BackendStandIn b) {
    UploadEndpoints files = new UploadEndpoints();
    b.on("uploadDown/getUpdateInfoByType2", req -> {
      if (req.caller() == null) {
        return Reply.notSignedIn();
      }
      String base = b.baseUrl();
      JsonObject info = new JsonObject();
      info.addProperty("updateBucketName", BUCKET);
      info.addProperty("updateEndPoint", base.substring(0, base.length() - 1).replace("127.0.0.1", "localhost"));
      info.addProperty("updateHost", base);
      info.addProperty("updateFileName", BUCKET + "/u" + req.integer("updateType", 0) + "_" + files.mNext.getAndIncrement());
      info.addProperty("updateToken", "");
      info.addProperty("updateTokenUrl", base + BUCKET + "/" + TOKEN);
      return Reply.ok(info);
    });
    b.onRaw("/" + BUCKET + "/", files::serve);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String name = exchange.getRequestURI().getPath().substring(BUCKET.length() + 2);
    String method = exchange.getRequestMethod();
    if ("PUT".equals(method)) {
      FILES.put(name, read(exchange.getRequestBody()));
      exchange.getResponseHeaders().set("ETag", "\"" + name + "\"");
      exchange.getResponseHeaders().set("x-oss-request-id", name);
      send(exchange, 200, new byte[0]);
    } else if (TOKEN.equals(name)) {
      JsonObject sts = new JsonObject();
      sts.addProperty("StatusCode", 200);
      sts.addProperty("AccessKeyId", "stand-in");
      sts.addProperty("AccessKeySecret", "stand-in");
      sts.addProperty("SecurityToken", "stand-in");
      sts.addProperty("Expiration", "2099-01-01T00:00:00Z");
      send(exchange, 200, sts.toString().getBytes(StandardCharsets.UTF_8));
    } else {
      byte[] file = FILES.get(name);
      if (file == null && Files.isRegularFile(Store.seedFile(name))) {
        file = Files.readAllBytes(Store.seedFile(name));
      }
      send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
    }
  }

  /** A file put here, by the URL the app reports for it; null if this server holds none. */
  static byte[] file(String url) {
    int key = url == null ? -1 : url.indexOf("/" + BUCKET + "/");
    return key < 0 ? null : FILES.get(url.substring(key + BUCKET.length() + 2));
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
