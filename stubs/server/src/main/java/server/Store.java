package server;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's state, all in memory: accounts with their tokens, one list of records per
 * kind ("orders", "addresses", ...), the SMS codes, and the reference data files (*.json).
 * Handlers run one at a time (Server holds this class's lock around each call).
 */
public class Store {
    private static final Map<String, Object> DATA = new HashMap<>();
    private static File folder;
    private static final Map<String, JSONObject> USERS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, List<JSONObject>> TABLES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int lastId = 1000;

    static void init(File dir) {
        folder = dir;
        uploads().mkdirs();
    }

    /** Reference data (regions, products, service points, ...): the file NAME.json beside this class's package. */
    public static Object data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            try (InputStream in = Store.class.getResourceAsStream("/" + n + ".json")) {
                return new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public static File uploads() {
        return new File(folder, "upload");
    }

    public static int nextId() {
        return ++lastId;
    }

    /** Now as the server's dates look: yyyy-MM-ddTHH:mm:ss. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** The records of one kind, created empty on first use. */
    public static List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of a kind whose field equals the value, or null. */
    public static JSONObject find(String table, String field, Object value) {
        for (JSONObject r : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.opt(field)))) {
                return r;
            }
        }
        return null;
    }

    /** One page of a list, from the body's PageSize and CurrentPage (1-based). */
    public static JSONArray page(List<JSONObject> list, Call call) {
        int size = call.num("PageSize", 10);
        int pageNo = Math.max(1, call.num("CurrentPage", 1));
        JSONArray out = new JSONArray();
        for (int i = (pageNo - 1) * size; i < list.size() && i < pageNo * size; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    public static JSONObject userByPhone(String phone) {
        return USERS.get(phone);
    }

    public static JSONObject userByToken(String token) {
        String phone = token == null ? null : TOKENS.get(token);
        return phone == null ? null : USERS.get(phone);
    }

    public static List<JSONObject> users() {
        return new ArrayList<>(USERS.values());
    }

    public static void addUser(JSONObject user) {
        USERS.put(user.getString("MobilePhone"), user);
    }

    /** A fresh token for the account; the older one stops working. */
    public static String login(JSONObject user) {
        TOKENS.values().remove(user.getString("MobilePhone"));
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, user.getString("MobilePhone"));
        user.put("Token", token);
        return token;
    }

    /** Makes a random six-digit code for the phone and "sends" it: a line "phone code" in the outbox. */
    public static void sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, code);
        try (FileWriter w = new FileWriter(new File(folder, "sms-outbox.txt"), StandardCharsets.UTF_8, true)) {
            w.write(phone + " " + code + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Checks and uses up the phone's code. */
    public static void checkCode(String phone, String code) throws Server.Fail {
        if (code.isEmpty() || !code.equals(CODES.get(phone))) {
            throw new Server.Fail("验证码错误");
        }
        CODES.remove(phone);
    }
}
