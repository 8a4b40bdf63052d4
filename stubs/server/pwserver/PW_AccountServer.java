// Stand-in for the game's account server, which can't be had here: accounts in memory, on the
// JDK's HttpServer at a free loopback port. Forms come in as POST bodies, replies go out in JSON.
package pwserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves /login and /bind on a loopback port: each reads the URL-encoded form body and replies in
 * JSON with code 0, user id and name, or code 1 and a message. Guest ("tourist") accounts are made
 * on first login with an empty password, and third-party logins make or reuse one keyed "type:id".
 * Bind links such a key to a guest whose password matches. Call start before stop.
 */
public class PW_AccountServer {

    static class Account {
        String userId, username, password;
    }

    /** Accounts by user name, and by "type:third-party id". */
    private final Map<String, Account> accounts = new HashMap<>(), bound = new HashMap<>();
    private int nextUserId = 10000;
    private HttpServer server;

    /** Returns the base address to set as pw_server_url. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login", exchange -> reply(exchange, login(form(exchange))));
        server.createContext("/bind", exchange -> reply(exchange, bind(form(exchange))));
        server.start();
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized JSONObject login(Map<String, String> form) {
        String type = form.get("type"), username = form.get("username"), password = form.get("password");
        if (type.equals("tourist")) {
            return ok(accounts.computeIfAbsent(username, name -> newAccount(name, "")));
        }
        if (type.equals("normal")) {
            Account account = accounts.get(username);
            return account != null && account.password.equals(password) ? ok(account) : error("wrong username or password");
        }
        if (password.isEmpty()) {
            return error("empty " + type + " token");
        }
        return ok(bound.computeIfAbsent(type + ":" + username, key -> newAccount(key, null)));
    }

    private synchronized JSONObject bind(Map<String, String> form) {
        Account account = accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.get("password"))) {
            return error("guest account not found");
        }
        if (form.get("token").isEmpty()) {
            return error("empty " + form.get("type") + " token");
        }
        Account other = bound.putIfAbsent(form.get("type") + ":" + form.get("third_id"), account);
        return other == null || other == account ? ok(account) : error("already bound to another account");
    }

    /** A third-party account has no password, so it can't log in as "normal". */
    private Account newAccount(String username, String password) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.username = username;
        account.password = password;
        return account;
    }

    private static JSONObject ok(Account account) {
        return new JSONObject(Map.of("code", 0, "user_id", account.userId, "username", account.username));
    }

    private static JSONObject error(String message) {
        return new JSONObject(Map.of("code", 1, "message", message));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            form.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        return form;
    }

    private static void reply(HttpExchange exchange, JSONObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
