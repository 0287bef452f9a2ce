package com.valvinia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valvinia.net.RequRespUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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
 *
 * <p>The port answers https too (the app fetches its files over https): with a certificate that
 * the stand-in makes itself for 127.0.0.1 and localhost, which this JVM trusts as a device trusts
 * a CDN's.
 */
public class BackendStandIn {
  public static final String BASE_URL_PROPERTY = "valvinia.baseUrl";
  public static final String CODE_OK = "0000";

  /** One endpoint. */
  public interface Handler {
    Reply handle(Req req);
  }

  private static BackendStandIn sRunning;
  private static SSLContext sTls;

  private final ExecutorService mPool;
  /** The stand-in's port: hands each connection to the http or the https server. */
  private final ServerSocket mFront;
  private final HttpServer mServer;
  private final HttpsServer mTlsServer;
  private final Map<String, Handler> mHandlers = new ConcurrentHashMap<>();
  public final Store store;
  /** The last SMS code sent to each phone: what the phone would receive. */
  private final Map<String, String> mSmsInbox = new ConcurrentHashMap<>();

  private BackendStandIn(int port) throws IOException {
    InetAddress loopback = InetAddress.getLoopbackAddress();
    mPool =
        Executors.newCachedThreadPool(
            r -> {
              Thread t = new Thread(r, "backend-stand-in");
              t.setDaemon(true);
              return t;
            });
    mFront = new ServerSocket(port, 50, loopback);
    store = Store.seeded(baseUrl());
    mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    mTlsServer = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
    mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
    for (HttpServer server : List.of(mServer, mTlsServer)) {
      server.setExecutor(mPool);
      server.createContext("/", this::serve);
    }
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
      BackendStandIn backend = new BackendStandIn(port);
      backend.mServer.start();
      backend.mTlsServer.start();
      backend.mPool.execute(backend::accept);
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
    try {
      mFront.close();
    } catch (IOException ignored) {
      // closed already
    }
    mServer.stop(0);
    mTlsServer.stop(0);
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + mFront.getLocalPort() + "/";
  }

  /**
   * The stand-in's key and certificate, made once per process by the JDK's keytool; the
   * certificate joins this JVM's trusted ones (the default SSL context and HttpsURLConnection's).
   */
  private static synchronized SSLContext tls() throws IOException {
    if (sTls != null) {
      return sTls;
    }
    File file = File.createTempFile("stand-in", ".p12");
    file.delete();
    file.deleteOnExit();
    char[] password = "stand-in".toCharArray();
    try {
      Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
          "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "3650",
          "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
          "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "stand-in")
          .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      if (keytool.waitFor() != 0) {
        throw new IOException("keytool failed");
      }
      KeyStore keys = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(file)) {
        keys.load(in, password);
      }
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keys, password);
      KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
      trusted.load(null, null);
      trusted.setCertificateEntry("stand-in", keys.getCertificate("stand-in"));
      TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      trust.init(trusted);
      SSLContext client = SSLContext.getInstance("TLS");
      client.init(null, trust.getTrustManagers(), null);
      SSLContext.setDefault(client);
      HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
      sTls = SSLContext.getInstance("TLS");
      sTls.init(keyManagers.getKeyManagers(), null, null);
      return sTls;
    } catch (GeneralSecurityException | InterruptedException e) {
      throw new IOException("no certificate for the stand-in", e);
    }
  }

  /** Takes each connection; a TLS hello (its first byte is 22) goes to the https server. */
  private void accept() {
    while (true) {
      Socket client;
      try {
        client = mFront.accept();
      } catch (IOException closed) {
        return;
      }
      mPool.execute(() -> relay(client));
    }
  }

  private void relay(Socket client) {
    try (Socket from = client) {
      InputStream in = from.getInputStream();
      int first = in.read();
      if (first < 0) {
        return;
      }
      HttpServer server = first == 22 ? mTlsServer : mServer;
      try (Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
        to.getOutputStream().write(first);
        mPool.execute(() -> pipe(in, to));
        pipe(to.getInputStream(), from);
      }
    } catch (IOException closed) {
      // either side hung up
    }
  }

  private static void pipe(InputStream in, Socket to) {
    try {
      in.transferTo(to.getOutputStream());
      to.shutdownOutput();
    } catch (IOException closed) {
      // either side hung up
    }
  }

  /** Adds (or replaces) the endpoint for a path such as "AppAccount/loginByPwd". */
  public void on(String path, Handler handler) {
    mHandlers.put(path, handler);
  }

  /** Serves a path prefix (http and https), outside the app's signed protocol (uploaded files). */
  void onRaw(String prefix, com.sun.net.httpserver.HttpHandler handler) {
    mServer.createContext(prefix, handler);
    mTlsServer.createContext(prefix, handler);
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
      String body = readBody(exchange.getRequestBody());
      String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
      if (type.contains("boundary=") && !body.startsWith("--" + type.split("boundary=")[1])) {
        // Its headers came but not its body (an upload whose file can't be read): what was read is
        // the next request, which the client sends again once this connection closes unanswered.
        exchange.close();
        return;
      }
      Req req = decodeRequest(path, body);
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
    return new Req(this, path, params, body, badSignature);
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
