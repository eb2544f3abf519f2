/*
 * Part of the stand-in for the app's servers (see StubServer): the account server of the user SDK
 * (https://passport.app.example/user/...): SMS codes, captchas, register, login with password and
 * login by code (mobile) or by another service's token (active). Accounts, codes and tokens are
 * kept under the store's accounts/ folder; a token lives 30 days, and a request that carries an
 * unknown or expired token (Cookie token=...) gets errno 1104.
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;

class AccountEndpoints {
    static final long TOKEN_LIFETIME = 30L * 24 * 3600 * 1000;
    private static final Random RANDOM = new Random();

    static void register() {
        UserSdkEndpoints.registerHttps("passport.app.example/user/", new StubServer.Endpoint() {
            public void handle(Exchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static synchronized void answer(Exchange exchange) throws IOException, JSONException {
        String cookie = exchange.header("Cookie");
        if (cookie != null && cookie.startsWith("token=") && findByToken(cookie.substring(6)) == null) {
            send(exchange, 1104, "登录已过期，请重新登录", null);
            return;
        }
        String action = exchange.path().substring("/user/".length());
        String mobile = exchange.param("mobile");
        if ("getCaptcha".equals(action)) {
            String captcha = String.valueOf(1000 + RANDOM.nextInt(9000));
            write(new File(dir(), "captcha_" + mobile), captcha);
            send(exchange, 0, "success", new JSONObject().put("captcha", captcha));
        } else if ("getCode".equals(action)) {
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                send(exchange, 1107, "mobile format", null);
                return;
            }
            File file = new File(dir(), "sms_" + mobile);
            String today = String.valueOf(System.currentTimeMillis() / 86400000L);
            JSONObject sms = file.exists() ? new JSONObject(read(file)) : new JSONObject();
            int count = today.equals(sms.optString("day")) ? sms.optInt("count") : 0;
            if (count >= 6) {
                send(exchange, 1108, "too many codes", null);
                return;
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            write(file, new JSONObject().put("day", today).put("count", count + 1).put("code", code).toString());
            send(exchange, 0, "success", null);
        } else if ("register".equals(action)) {
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                send(exchange, 1107, "mobile format", null);
            } else if (account("mobile", mobile).exists()) {
                send(exchange, 1112, "registered", null);
            } else if (!smsCodeMatches(mobile, exchange.param("code"))) {
                send(exchange, 1109, "验证码错误", null);
            } else {
                JSONObject user = newUser("mobile", mobile, exchange.param("nickname"));
                user.put("password", Exchange.md5(String.valueOf(exchange.param("password"))));
                user.put("avatar", exchange.param("avatar"));
                login(exchange, account("mobile", mobile), user);
            }
        } else if ("login".equals(action)) {
            File file = account("mobile", mobile);
            String captcha = exchange.param("captcha");
            File expected = new File(dir(), "captcha_" + mobile);
            if (!file.exists()) {
                send(exchange, 1113, "not registered", null);
            } else if (captcha != null && !(expected.exists() && read(expected).equals(captcha))) {
                send(exchange, 1109, "图形验证码错误", null);
            } else {
                JSONObject user = new JSONObject(read(file));
                if (!user.optString("password").equals(Exchange.md5(String.valueOf(exchange.param("password"))))) {
                    send(exchange, 1114, "wrong password", null);
                } else {
                    login(exchange, file, user);
                }
            }
        } else if ("active".equals(action)) {
            String source = exchange.param("source");
            String rid = exchange.param("rid");
            String code = exchange.param("code");
            if (source == null || rid == null || code == null || code.isEmpty()
                    || "mobile".equals(source) && !smsCodeMatches(rid, code)) {
                send(exchange, 1109, "验证码错误", null);
                return;
            }
            File file = account(source, rid);
            login(exchange, file, file.exists() ? new JSONObject(read(file)) : newUser(source, rid, null));
        } else {
            exchange.sendText(404, "no such action: " + action);
        }
    }

    /** Gives the account a new token, keeps it and answers with the user. */
    private static void login(Exchange exchange, File file, JSONObject user) throws IOException, JSONException {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        user.put("expires", System.currentTimeMillis() + TOKEN_LIFETIME);
        write(file, user.toString());
        JSONObject data = new JSONObject(user.toString());
        data.remove("password");
        data.remove("expires");
        send(exchange, 0, "success", data);
        user.put("isnew", false);
        write(file, user.toString());
    }

    private static JSONObject newUser(String source, String rid, String nickname) throws JSONException {
        String uid = String.valueOf(10000000 + RANDOM.nextInt(90000000));
        return new JSONObject().put("uid", uid).put("source", source).put("isnew", true)
                .put("hasmb", "mobile".equals(source)).put("mobile", "mobile".equals(source) ? rid : null)
                .put("nickname", nickname != null ? nickname : "user" + uid);
    }

    private static boolean smsCodeMatches(String mobile, String code) throws IOException, JSONException {
        File file = new File(dir(), "sms_" + mobile);
        return code != null && file.exists() && code.equals(new JSONObject(read(file)).optString("code"));
    }

    /** The account with a live token, null when there is none. */
    private static JSONObject findByToken(String token) throws IOException, JSONException {
        File[] files = dir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith("user_")) {
                JSONObject user = new JSONObject(read(file));
                if (token.equals(user.optString("token")) && user.optLong("expires") > System.currentTimeMillis()) {
                    return user;
                }
            }
        }
        return null;
    }

    private static void send(Exchange exchange, int errno, String errmsg, JSONObject data) throws IOException, JSONException {
        exchange.sendJson(new JSONObject().put("errno", errno).put("errmsg", errmsg)
                .put("time", System.currentTimeMillis() / 1000).put("data", data).toString());
    }

    private static File account(String source, String rid) {
        return new File(dir(), "user_" + source + "_" + rid);
    }

    static File dir() {
        File dir = new File(StubServer.storeDir(), "accounts");
        dir.mkdirs();
        return dir;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
