package standin;

import com.project.app.ui.activity.Qhjcheck;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the product's server, which is not part of this project. It listens on loopback
 * only, reads each signed POST the way RequestSigner builds it (an RSA-wrapped AES key and
 * AES-encrypted parameters), answers in JSON encrypted the way RequestSender decrypts it, and does
 * the work from its own data files under standin/: brands.json (j-0004), levels.json (j-0006),
 * versions.json and update.apk (g-0011) and device_ck_sz.txt. Quotes (j-0006) and recycle
 * requests (b-0025) are kept in memory for b-0025 and b-0024.
 */
public final class StandInServer {

    private static String root;

    private final Set<String> quotes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> recycleRequests = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private PrivateKey privateKey;

    /**
     * Starts the server once per process and points the app at it (system property qhj.server).
     * Call before the app's ApiConfig is first used.
     */
    public static synchronized String start() throws Exception {
        if (root == null) {
            StandInServer server = new StandInServer();
            server.privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(
                    Base64.getMimeDecoder().decode(data("server_private.pem").replaceAll("-----[A-Z ]+-----", ""))));
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", server.new Handler());
            http.start();
            root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            System.setProperty("qhj.server", root);
        }
        return root;
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static String data(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/resources/setting/device_ck_sz.txt")) {
                    send(exchange, 200, bytes("device_ck_sz.txt"));
                } else if (path.equals("/download/qhjevaluate.apk")) {
                    send(exchange, 200, bytes("update.apk"));
                } else if (path.startsWith("/super_sdk/") && exchange.getRequestMethod().equals("POST")) {
                    JSONObject answer = answer(path.substring("/super_sdk/".length()), readParams(exchange));
                    if (answer == null) {
                        send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, encrypt(answer.toString()).getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    send(exchange, 404, "Not Found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Undoes RequestSigner: the form's cipherkey is RSA over the AES key, cipherdata the params. */
    private JSONObject readParams(HttpExchange exchange) throws Exception {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(form.get("cipherkey")));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv());
        return new JSONObject(new String(aes.doFinal(Base64.getMimeDecoder().decode(form.get("cipherdata"))), StandardCharsets.UTF_8));
    }

    private static IvParameterSpec iv() {
        return new IvParameterSpec(new Qhjcheck().getIinfo().getBytes(StandardCharsets.US_ASCII));
    }

    /** Encrypted with the Qhjcheck key and IV, Base64 and URL-encoded, as postRequest expects. */
    private static String encrypt(String json) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(new Qhjcheck().getKinfo().getBytes(StandardCharsets.US_ASCII), "AES"), iv());
        return URLEncoder.encode(Base64.getEncoder().encodeToString(aes.doFinal(json.getBytes(StandardCharsets.UTF_8))), "UTF-8");
    }

    private static JSONObject result(String result, String msg, Object datainfo) throws Exception {
        return new JSONObject().put("result", result).put("msg", msg).put("totalcount",
                datainfo instanceof JSONArray ? ((JSONArray) datainfo).length() : 1).put("datainfo", datainfo);
    }

    private JSONObject answer(String endpoint, JSONObject params) throws Exception {
        switch (endpoint) {
            case "j-0004":
                return brands(params.getString("brandcode"), params.getString("modelcode"));
            case "j-0006":
                return quote(params.getString("brandid"), params.getString("modelid"), new JSONObject(params.getString("params")));
            case "g-0011":
                return version(params.getInt("buildversion"));
            case "b-0025":
                return recycle(params.getString("onlyCodeId"), new JSONObject(new String(
                        Base64.getMimeDecoder().decode(params.getString("json")), StandardCharsets.UTF_8)));
            case "b-0024":
                return code(params.getString("onlyCodeId"));
            default:
                return null;
        }
    }

    /** The brand of that code with the models whose code matches, or an empty list. */
    private JSONObject brands(String brandCode, String modelCode) throws Exception {
        JSONArray found = new JSONArray();
        JSONArray brands = new JSONArray(data("brands.json"));
        for (int i = 0; i < brands.length(); i++) {
            JSONObject brand = brands.getJSONObject(i);
            JSONArray sublist = new JSONArray();
            JSONArray models = brand.getJSONArray("models");
            for (int j = 0; j < models.length(); j++) {
                JSONObject model = models.getJSONObject(j);
                if (brand.getString("brandcode").equalsIgnoreCase(brandCode) && model.getString("modelcode").equalsIgnoreCase(modelCode)) {
                    sublist.put(new JSONObject().put("modelname", model.getString("modelname"))
                            .put("modelid", model.getString("modelid")).put("systemtype", "Android").put("modellogo", ""));
                }
            }
            if (sublist.length() > 0) {
                found.put(new JSONObject().put("brandname", brand.getString("brandname"))
                        .put("brandid", brand.getString("brandid")).put("brandlogo", "").put("sublist", sublist));
            }
        }
        return result("ResponseSuccess", "", found);
    }

    /** The model's base price less each chosen level's share (levels.json); a new checkid. */
    private JSONObject quote(String brandId, String modelId, JSONObject levels) throws Exception {
        JSONArray brands = new JSONArray(data("brands.json"));
        JSONObject deductions = new JSONObject(data("levels.json"));
        for (int i = 0; i < brands.length(); i++) {
            JSONArray models = brands.getJSONObject(i).getJSONArray("models");
            for (int j = 0; j < models.length(); j++) {
                JSONObject model = models.getJSONObject(j);
                if (brands.getJSONObject(i).getString("brandid").equals(brandId) && model.getString("modelid").equals(modelId)) {
                    double price = model.getDouble("price");
                    for (Iterator<String> keys = levels.keys(); keys.hasNext(); ) {
                        price *= 1 - deductions.optDouble(levels.getString(keys.next()), 0);
                    }
                    String checkId = UUID.randomUUID().toString().replace("-", "");
                    quotes.add(checkId);
                    return result("ResponseSuccess", "", new JSONArray().put(new JSONObject().put("cateid", brandId)
                            .put("price", String.valueOf(Math.round(price))).put("method", "1").put("remark", "")
                            .put("checkid", checkId)));
                }
            }
        }
        return result("ResponseFailure", "该机型暂不支持估价", new JSONArray());
    }

    /** Flag 1 when a newer build is forced, 0 when one is newer, -1 when up to date. */
    private JSONObject version(int buildVersion) throws Exception {
        JSONArray versions = new JSONArray(data("versions.json"));
        JSONObject latest = versions.getJSONObject(versions.length() - 1);
        String flag = "-1";
        for (int i = 0; i < versions.length(); i++) {
            JSONObject version = versions.getJSONObject(i);
            if (version.getInt("buildversion") > buildVersion) {
                flag = version.getBoolean("force") || flag.equals("1") ? "1" : "0";
            }
        }
        return result("ResponseSuccess", "", new JSONObject().put("currentversion", latest.getString("currentversion"))
                .put("buildversion", latest.getString("buildversion")).put("updateflag", flag)
                .put("updateinfo", latest.getString("updateinfo")).put("updatetime", latest.getString("updatetime"))
                .put("updateurl", root + "download/qhjevaluate.apk"));
    }

    private JSONObject recycle(String onlyCodeId, JSONObject request) throws Exception {
        if (!quotes.contains(request.optString("checkId"))) {
            return result("ResponseFailure", "检测信息已失效，请重新检测估价", "");
        }
        recycleRequests.put(onlyCodeId, request.getString("checkId"));
        return result("ResponseSuccess", "提交成功", "");
    }

    /** A fresh 8-digit code for a recorded recycle request. */
    private JSONObject code(String onlyCodeId) throws Exception {
        if (!recycleRequests.containsKey(onlyCodeId)) {
            return result("ResponseFailure", "回收信息不存在", "");
        }
        return result("ResponseSuccess", "", String.format("%08d", random.nextInt(100000000)));
    }
}
