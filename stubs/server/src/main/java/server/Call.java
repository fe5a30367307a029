package server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** One request to the server stand-in: its "/%s" arguments, JSON body, query and caller. */
public class Call {
    public final String method;
    public final List<String> args;
    public final JSONObject body;
    public final Map<String, String> query;
    private final String token;

    Call(String method, List<String> args, JSONObject body, String token, Map<String, String> query) {
        this.method = method;
        this.args = args;
        this.body = body;
        this.token = token;
        this.query = query;
    }

    /** The i-th "/%s" argument of the path, "" when absent. */
    public String arg(int i) {
        return i < args.size() ? args.get(i) : "";
    }

    /** A body field as text; absent or null gives "". */
    public String str(String key) {
        Object v = body.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    /** A body field as a number; absent or unreadable gives def. */
    public int num(String key, int def) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        try {
            return Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A body field that must be filled in, else the call is refused with the given message. */
    public String need(String key, String message) throws Server.Fail {
        String v = str(key);
        if (v.isEmpty()) {
            throw new Server.Fail(message);
        }
        return v;
    }

    /** The logged-in account of the Token header, or the refusal the app acts on. */
    public JSONObject user() throws Server.Fail {
        JSONObject u = Store.userByToken(token);
        if (u == null) {
            throw new Server.Fail("请先登录");
        }
        return u;
    }
}
