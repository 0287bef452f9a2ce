package com.valvinia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valvinia.net.RequRespUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * STAND-IN FOR THE APP'S BACKEND, which can't be had. A small HTTP server on loopback that speaks
 * the app's protocol (the signed envelope of {@link RequRespUtil}) and keeps its data in memory
 * ({@link Store}), seeded from stubs/backend/seed.json, so that what one call posts later calls
 * list and count.
 *
 * <p>Endpoints are a map from path (as in ActionFactory, without a leading "/") to a
 * {@link Handler}; each area registers its own ({@link AccountEndpoints},
 * {@link DictionaryEndpoints}, {@link ContentEndpoints}). {@link #start()} runs it on a free port
 * and points the app at it through the system property valvinia.baseUrl; {@link #main} runs it
 * alone (port 8091 unless given).
 */
public class BackendStandIn {
  public static final String BASE_URL_PROPERTY = "valvinia.baseUrl";
  public static final String CODE_OK = "0000";

  /** One endpoint. */
  public interface Handler {
    Reply handle(Req req);
  }

  private static BackendStandIn sRunning;

  private final HttpServer mServer;
  private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
  public final Store store;
  /** The last SMS code sent to each phone: what the phone would receive. */
  private final Map<String, String> mSmsInbox = new ConcurrentHashMap<>();

  private BackendStandIn(int port, Store store) throws IOException {
    this.store = store;
    mServer =
        HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    mServer.setExecutor(
        Executors.newCachedThreadPool(
            r -> {
              Thread t = new Thread(r, "backend-stand-in");
              t.setDaemon(true);
              return t;
            }));
    mServer.createContext("/", this::serve);
    AccountEndpoints.register(this);
    DictionaryEndpoints.register(this);
    ContentEndpoints.register(this);
    ChatGroupEndpoints.register(this);
    OralEndpoints.register(this);
    SocialEndpoints.register(this);
    DiscoverEndpoints.register(this);
    CommentEndpoints.register(this);
    ReviewEndpoints.register(this);
    PlayEndpoints.register(this);
    UploadEndpoints.register(this);
    MediaEndpoints.register(this);
    PeopleEndpoints.register(this);
    VipEndpoints.register(this);
    AdminEndpoints.register(this);
    OralScoreEndpoints.register(this);
    TextAiEndpoints.register(this);
    IdentityEndpoints.register(this);
    VideoEndpoints.register(this);
  }

  /**
   * Starts the stand-in once per process on a free loopback port (later calls return the running
   * one) and sets valvinia.baseUrl to its address.
   */
  public static synchronized BackendStandIn start() {
    if (sRunning == null) {
      sRunning = start(0);
    }
    System.setProperty(BASE_URL_PROPERTY, sRunning.baseUrl());
    return sRunning;
  }

  /** Starts a new stand-in on the given port (0 = any free one) with a fresh seeded store. */
  public static BackendStandIn start(int port) {
    try {
      BackendStandIn backend = new BackendStandIn(port, Store.seeded());
      backend.store.baseUrl = backend.baseUrl();
      backend.store.reset();
      backend.mServer.start();
      System.setProperty(BASE_URL_PROPERTY, backend.baseUrl());
      log("listening on " + backend.baseUrl());
      return backend;
    } catch (IOException e) {
      throw new IllegalStateException("backend stand-in can't start", e);
    }
  }

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
    Thread.currentThread().join();
  }

  public void stop() {
    mServer.stop(0);
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
  }

  /** Adds (or replaces) the endpoint for a path such as "AppAccount/loginByPwd". */
  public void on(String path, Handler handler) {
    mHandlers.put(path, handler);
  }

  /** Serves a path prefix as plain HTTP, outside the app's signed protocol (uploaded files). */
  void onRaw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
    mServer.createContext(prefix, handler);
  }

  static void log(String line) {
    System.out.println("[backend] " + line);
  }

  void sendSms(String phone, String code) {
    mSmsInbox.put(phone, code);
    log("SMS to " + phone + ": your verification code is " + code);
  }

  /** The phone's code has served its login. */
  void useSms(String phone) {
    mSmsInbox.remove(phone);
  }

  /** The last code sent to the phone, as the phone's owner would read it; null if none. */
  public String smsInbox(String phone) {
    return mSmsInbox.get(phone);
  }

  private void serve(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
    Handler handler = mHandlers.get(path);
    Reply reply;
    if (handler == null) {
      log("no endpoint " + path);
      send(exchange, 404, "{\"retCode\":\"9404\",\"retMsg\":\"no such endpoint\"}");
      return;
    }
    try {
      Req req = decodeRequest(path, readBody(exchange.getRequestBody()));
      reply = req.badSignature ? Reply.fail("1001", "签名校验失败") : handler.handle(req);
    } catch (RuntimeException e) {
      log(path + " failed: " + e);
      reply = Reply.fail("9999", "服务器错误");
    }
    send(exchange, 200, reply.toJson().toString());
  }

  /**
   * A signed envelope is checked and decoded; plain JSON (the dictionary calls) is taken as it
   * is; anything else (a multipart upload) gives no parameters.
   */
  private Req decodeRequest(String path, String body) {
    JsonObject params = new JsonObject();
    boolean badSignature = false;
    JsonElement parsed = null;
    try {
      parsed = JsonParser.parseString(body);
    } catch (RuntimeException notJson) {
      // multipart or empty body
    }
    if (parsed != null && parsed.isJsonObject()) {
      JsonObject json = parsed.getAsJsonObject();
      if (json.has(RequRespUtil.KEY_REQ)) {
        String req = json.get(RequRespUtil.KEY_REQ).getAsString();
        String okt = json.has(RequRespUtil.KEY_OKT) ? json.get(RequRespUtil.KEY_OKT).getAsString() : null;
        String sign = json.has(RequRespUtil.KEY_SIGN) ? json.get(RequRespUtil.KEY_SIGN).getAsString() : null;
        badSignature = !RequRespUtil.verify(okt, req, sign);
        if (!badSignature) {
          params = JsonParser.parseString(RequRespUtil.decode(req)).getAsJsonObject();
        }
      } else {
        params = json;
      }
    }
    return new Req(this, path, params, badSignature);
  }

  private static String readBody(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
    }
    return out.toString(StandardCharsets.UTF_8.name());
  }

  private static void send(HttpExchange exchange, int status, String text) throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
