// Stand-in for the payment server (not to be had): a JDK HttpServer on 127.0.0.1 that answers the
// urls the SDK requests from the in-memory State. Each module registers its urls in its *Api file.
package server;

import com.netease.epay.sdk.base.util.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentServer {
    /** Answers one url: returns the data object, or throws Refused to answer a failure. */
    public interface Api {
        JSONObject answer(JSONObject request) throws Exception;
    }

    /** A failure answer: its code and message. */
    public static class Refused extends Exception {
        public final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();

    private PaymentServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    /** Resets State, starts on port (0 = any) and points the SDK (property "epay.server") at it. */
    public static PaymentServer start(int port) {
        try {
            State.reset();
            PaymentServer s = new PaymentServer(port);
            s.handle("urs_login.htm", PaymentServer::ursLogin);
            WalletApi.register(s);
            VerifyApi.register(s);
            RiskApi.register(s);
            PayApi.register(s);
            CardApi.register(s);
            s.http.start();
            System.setProperty("epay.server", "http://127.0.0.1:" + s.port() + "/");
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void handle(String url, Api api) {
        apis.put(url, api);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The account password check: {password: MD5 of it} -> loginId and a fresh loginToken. */
    private static JSONObject ursLogin(JSONObject request) throws Exception {
        if (!DigestUtil.getMD5(State.ursPwd).equals(request.optString("password"))) {
            throw new Refused("010001", "账号或密码错误");
        }
        State.loginToken = UUID.randomUUID().toString();
        return new JSONObject().put("loginId", State.loginId).put("loginToken", State.loginToken);
    }

    private void serve(HttpExchange ex) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            Api api = apis.get(ex.getRequestURI().getPath().substring(1));
            if (api == null) {
                status = 404;
                throw new Refused("404", "no such url");
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
            // A page loaded with a query string (the online bank's) takes its params from it.
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            JSONObject data = api.answer(request);
            answer.put("code", "000000").put("message", "成功").putOpt("data", data);
        } catch (Refused e) {
            answer = jsonOf(e.code, e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = jsonOf("999999", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject jsonOf(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone: args[0] = port (default 8765). */
    public static void main(String[] args) {
        PaymentServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("payment server stand-in on http://127.0.0.1:" + s.port() + "/");
    }
}
