// Replacement for the app's own server (not the real one): a plain Java HTTP server on 127.0.0.1 answering the paths the app calls.
package tarotserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's server, kept on this machine. Users, reset codes and asked lots live in memory only.
 * Nothing can be paid here: no payment is ever confirmed, nobody becomes VIP, and no master answers a
 * lot (it stays waiting). The "SMS" reset code is printed to this server's log (standard output).
 *
 * Start with {@link #start(int)} (port 0 picks a free port, see {@link #getPort()}), end with
 * {@link #stop()}; or run {@code java tarotserver.TarotServer [port]} (default 8080).
 */
public class TarotServer {
    private static final String SHOP_DATA = "taobaoke.json";

    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    /** phone or open id -> password (as the app sends it: an md5, or the third party's name). */
    private final Map<String, String> users = new HashMap<String, String>();
    /** phone -> reset code last "sent". */
    private final Map<String, String> resetCodes = new HashMap<String, String>();
    /** user -> the lots the user asked about, oldest first. */
    private final Map<String, List<AskedQian>> askedQians = new HashMap<String, List<AskedQian>>();

    private static class AskedQian {
        final String qianIndex;
        final String question;
        final String time;
        final String orderId;

        AskedQian(String qianIndex, String question, String time, String orderId) {
            this.qianIndex = qianIndex;
            this.question = question;
            this.time = time;
            this.orderId = orderId;
        }
    }

    private TarotServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0: any free port). */
    public static TarotServer start(int port) throws IOException {
        TarotServer tarotServer = new TarotServer(port);
        tarotServer.server.start();
        tarotServer.log("listening on " + tarotServer.getUrl());
        return tarotServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to hand AppConfig.setServer, e.g. "http://127.0.0.1:8080". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
    }

    private void log(String message) {
        System.out.println("[TarotServer] " + message);
    }

    // ---- requests ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // The app writes some paths with a doubled slash ("/TarotWeb//uploadqian").
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> params = readParams(exchange);
            log(exchange.getRequestMethod() + " " + path + " " + params.keySet());
            if (path.equals("/TarotWeb/login")) {
                answer(exchange, 200, "text/plain", login(params));
            } else if (path.equals("/TarotServelt/register")) {
                answer(exchange, 200, "text/plain", register(params));
            } else if (path.equals("/TarotWeb/vipinfo")) {
                answer(exchange, 200, "application/json", vipInfo(params));
            } else if (path.equals("/TarotWeb/getpwdcode")) {
                answer(exchange, 200, "text/plain", getPwdCode(params));
            } else if (path.equals("/TarotWeb/resetpwd")) {
                answer(exchange, 200, "text/plain", resetPwd(params));
            } else if (path.equals("/TarotWeb/thirdlogin")) {
                answer(exchange, 200, "text/plain", thirdLogin(params));
            } else if (path.equals("/TarotWeb/queryqian")) {
                answer(exchange, 200, "application/json", queryQian(params));
            } else if (path.equals("/TarotWeb/uploadqian")) {
                answer(exchange, 200, "text/plain", uploadQian(params));
            } else if (path.equals("/TarotWeb/androidqianpay")) {
                answer(exchange, 200, "text/plain", androidQianPay(params));
            } else if (path.equals("/TarotWeb/googleQian")) {
                answer(exchange, 200, "text/plain", googleQian(params));
            } else if (path.equals("/TarotWeb/wechatpaykey")) {
                answer(exchange, 200, "text/xml", weChatPayKey(params));
            } else if (path.equals("/TarotWeb/alipayvip")) {
                answer(exchange, 200, "text/plain", aliPayVip(params));
            } else if (path.equals("/TarotWeb/usertaocan")) {
                answer(exchange, 200, "text/plain", userTaoCan(params));
            } else if (path.equals("/TarotWeb/taobaoke")) {
                answer(exchange, 200, "application/json", readShopData());
            } else {
                answer(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 500, "text/plain", "server error");
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || s.equals("null");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomHex(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    // ---- accounts ----

    /** 0 logged in, 4 no such user, 5 wrong password. */
    private synchronized String login(Map<String, String> params) {
        String username = params.get("username");
        String password = params.get("password");
        if (isEmpty(username) || !users.containsKey(username)) {
            return "4";
        }
        if (!users.get(username).equals(password)) {
            return "5";
        }
        return "0";
    }

    /** 0 registered, 1 the user exists already, -1 a missing or empty input. */
    private synchronized String register(Map<String, String> params) {
        String username = params.get("username");
        String password = params.get("password");
        if (isEmpty(username) || isEmpty(password)) {
            return "-1";
        }
        if (users.containsKey(username)) {
            return "1";
        }
        users.put(username, password);
        log("registered " + username);
        return "0";
    }

    /** A QQ / WeChat open id logs in, registered on its first log-in: 0 done, 1 a missing input. */
    private synchronized String thirdLogin(Map<String, String> params) {
        String openid = params.get("username");
        String source = params.get("password");
        if (isEmpty(openid) || isEmpty(source)) {
            return "1";
        }
        if (!users.containsKey(openid)) {
            users.put(openid, source);
            log("registered " + source + " user " + openid);
        }
        return "0";
    }

    /** 0 code sent (printed to the log), 1 no phone given, 4 no such user. */
    private synchronized String getPwdCode(Map<String, String> params) {
        String username = params.get("username");
        if (isEmpty(username)) {
            return "1";
        }
        if (!users.containsKey(username)) {
            return "4";
        }
        String code = randomDigits(6);
        resetCodes.put(username, code);
        log("SMS code for " + username + ": " + code);
        return "0";
    }

    /** 0 password changed, 10 no such user or wrong code, 1 a missing input. */
    private synchronized String resetPwd(Map<String, String> params) {
        String username = params.get("username");
        String code = params.get("code");
        String newpwd = params.get("newpwd");
        if (isEmpty(username) || isEmpty(code) || isEmpty(newpwd)) {
            return "1";
        }
        String sent = resetCodes.get(username);
        if (!users.containsKey(username) || sent == null || !sent.equals(code)) {
            return "10";
        }
        users.put(username, newpwd);
        resetCodes.remove(username);
        log("password reset for " + username);
        return "0";
    }

    /** Nobody is VIP: nothing can be paid here. */
    private synchronized String vipInfo(Map<String, String> params) {
        String username = params.get("username");
        return "{\"username\":\"" + jsonEscape(username == null ? "" : username) + "\","
                + "\"vip\":0,\"zhanbuvip\":0,\"taocan\":0,\"single\":0}";
    }

    /** Activating a bought single reading package: none was ever bought, so 1 (nothing to use). */
    private String userTaoCan(Map<String, String> params) {
        return "1";
    }

    // ---- lots ----

    /** The user's asked lots as a JSON array of {qianIndex, question, answer, time}; answers stay empty. */
    private synchronized String queryQian(Map<String, String> params) {
        List<AskedQian> list = askedQians.get(params.get("username"));
        StringBuilder sb = new StringBuilder("[");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                AskedQian q = list.get(i);
                if (i > 0) {
                    sb.append(',');
                }
                sb.append("{\"qianIndex\":\"").append(jsonEscape(q.qianIndex))
                        .append("\",\"question\":\"").append(jsonEscape(q.question))
                        .append("\",\"answer\":\"\",\"time\":\"").append(q.time).append("\"}");
            }
        }
        return sb.append(']').toString();
    }

    /** Stores the question about a lot and answers the Alipay order string for it (1: a missing input). */
    private synchronized String uploadQian(Map<String, String> params) {
        String username = params.get("username");
        String qianIndex = params.get("qianIndex");
        String question = params.get("question");
        if (isEmpty(username) || isEmpty(qianIndex)) {
            return "1";
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
        List<AskedQian> list = askedQians.get(username);
        if (list == null) {
            list = new ArrayList<AskedQian>();
            askedQians.put(username, list);
        }
        list.add(new AskedQian(qianIndex, question == null ? "" : question, now(), orderId));
        log("lot " + qianIndex + " asked by " + username + ", order " + orderId);
        return aliPayOrder(orderId, "20.00", "大师解签");
    }

    /** An Alipay order string for a VIP package (empty: a missing input). */
    private String aliPayVip(Map<String, String> params) {
        String username = params.get("username");
        String taocan = params.get("taocan");
        if (isEmpty(username) || isEmpty(taocan)) {
            return "";
        }
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(6);
        log("Alipay order " + orderId + " for " + username + ", package " + taocan);
        return aliPayOrder(orderId, null, "会员套餐" + taocan);
    }

    /**
     * The order text PayTask takes (unsigned: nothing is ever paid here). amount may be null: this
     * server does not know the packages' prices.
     */
    private String aliPayOrder(String orderId, String amount, String subject) {
        String bizContent = "{\"out_trade_no\":\"" + orderId + "\","
                + (amount == null ? "" : "\"total_amount\":\"" + amount + "\",")
                + "\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        return "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + bizContent
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now()
                + "&version=1.0";
    }

    /** The app reports an Alipay payment: no payment can be confirmed here, so 1 (not paid). */
    private String androidQianPay(Map<String, String> params) {
        log("unconfirmed Alipay report for order " + params.get("key"));
        return "1";
    }

    /**
     * The app reports a Google Play purchase; the app takes an answer equal to the order id as
     * confirmed. No purchase can be confirmed here, so 1.
     */
    private String googleQian(Map<String, String> params) {
        log("unconfirmed Google Play report for order " + params.get("orderId"));
        return "1";
    }

    // ---- VIP payments ----

    /** A WeChat Pay order for a package, as the XML of WeChat's unified order answer. */
    private String weChatPayKey(Map<String, String> params) {
        String username = params.get("username");
        String taocan = params.get("taocan");
        if (isEmpty(username) || isEmpty(taocan)) {
            return "<xml><return_code><![CDATA[FAIL]]></return_code>"
                    + "<return_msg><![CDATA[参数错误]]></return_msg></xml>";
        }
        log("WeChat Pay order for " + username + ", package " + taocan);
        return "<xml>"
                + "<return_code><![CDATA[SUCCESS]]></return_code>"
                + "<return_msg><![CDATA[OK]]></return_msg>"
                + "<appid><![CDATA[YOUR_WECHAT_APP_ID]]></appid>"
                + "<mch_id><![CDATA[YOUR_WECHAT_MCH_ID]]></mch_id>"
                + "<nonce_str><![CDATA[" + randomHex(32) + "]]></nonce_str>"
                + "<result_code><![CDATA[SUCCESS]]></result_code>"
                + "<prepay_id><![CDATA[wx" + randomHex(30) + "]]></prepay_id>"
                + "<trade_type><![CDATA[APP]]></trade_type>"
                + "</xml>";
    }

    // ---- shop ----

    private String readShopData() {
        InputStream in = TarotServer.class.getResourceAsStream(SHOP_DATA);
        if (in == null) {
            return "[]";
        }
        try {
            try {
                return new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "[]";
        }
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
