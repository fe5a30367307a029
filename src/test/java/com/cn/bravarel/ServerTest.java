package com.cn.bravarel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.login.entity.User;
import com.cn.bravarel.views.SelfDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: starts the server stand-in (stubs/server) as its own process once per
 * test JVM, points the app's postUrl setting at it, and offers the steps tests share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public abstract class ServerTest {
    /**
     * Port 10001 is fixed and shared by startServer, listening and every api path.
     */
    static final String SERVER = "http://127.0.0.1:10001/api/";
    static final File DATA = new File("target/server-data");
    /**
     * Random start: a server already listening keeps the data of earlier runs, so low numbers may
     * already be registered there.
     */
    private static int phones = new Random().nextInt(90000000);

    @BeforeClass
    public static void startServer() throws Exception {
        // A server already on the port is reused as it is, and its data is not cleared.
        if (listening()) {
            return;
        }
        // Only a freshly started server gets an empty data folder.
        deleteTree(DATA);
        String java = System.getProperty("java.home") + "/bin/java";
        Process p = new ProcessBuilder(java, "-jar", "stubs/server/target/server.jar", "10001", DATA.getPath())
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        // Stops the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits at most 100 × 100 ms = 10 s for the port to open.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("the server stand-in did not start: see target/server.log", listening());
    }

    @Before
    public void pointAtServer() {
        RuntimeEnvironment.getApplication().getSharedPreferences(UrlConstant.SHAREDPREFERENCE_FILENAME,
                Context.MODE_PRIVATE).edit().putString("postUrl", "http://127.0.0.1").commit();
        // Every test starts with no user in memory unless it logs in.
        CustomerClientApplication.u = null;
    }

    /** Calls the server directly: POST with the body, or GET when it is null. Returns the envelope. */
    protected static JSONObject api(String path, JSONObject body, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            if (token != null) {
                c.setRequestProperty("Token", token);
            }
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws on HTTP error statuses, so those end in the AssertionError
            // below instead of returning an envelope.
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError("server call " + path + " failed", e);
        }
    }

    /** The last SMS code the server sent to the phone. */
    protected static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(new File(DATA, "sms-outbox.txt").toPath());
        // Searches from the end so that, when a phone was sent several codes, the latest one wins.
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(phone + " ")) {
                // A line such as "13900000042 123456" gives "123456".
                return lines.get(i).substring(phone.length() + 1);
            }
        }
        throw new AssertionError("no SMS code was sent to " + phone);
    }

    /** A phone number no other test of this run uses. */
    protected static synchronized String newPhone() {
        // Example: phones at 41 gives "13900000042". The modulo keeps eight digits, so after
        // 99999999 the counter wraps to "13900000000". Synchronized so concurrent callers never
        // get the same number.
        return String.format("139%08d", ++phones % 100000000);
    }

    /**
     * Registers the phone (when new) through the server and logs in as the Login screen does:
     * token, UserName, Password and isLogin in the settings, the user in CustomerClientApplication.u.
     */
    protected static String loginAs(String phone, String password) throws Exception {
        JSONObject login = new JSONObject().put("LoginName", phone).put("Password", password);
        JSONObject reply = api("CustomerInfo/Login", login, null);
        // A refused login is taken to mean the phone is not registered yet.
        if (!reply.getBoolean("IsSuccess")) {
            register(phone, password, null);
            reply = api("CustomerInfo/Login", login, null);
        }
        // If the second login also fails, reading Result throws and the test errors here.
        User u = User.StringToClass(reply.getJSONObject("Result").toString());
        CustomerClientApplication.u = u;
        RuntimeEnvironment.getApplication().getSharedPreferences(UrlConstant.SHAREDPREFERENCE_FILENAME,
                Context.MODE_PRIVATE).edit().putString("token", u.Token).putString("UserName", phone)
                .putString("Password", password).putBoolean("isLogin", true).commit();
        return u.Token;
    }

    /** Registers the phone through the server with an SMS code, and the invite code when given. */
    protected static void register(String phone, String password, String inviteCode) throws Exception {
        // The code must be sent before smsCode reads it from the outbox file.
        api("CustomerInfo/GetAuthenCode/" + phone, null, null);
        // putOpt leaves InviteCode out when it is null.
        JSONObject reply = api("CustomerInfo/Regist", new JSONObject().put("MobilePhone", phone).put("CustomerName", phone)
                .put("Password", password).put("ConfirmPwd", password).put("AuthenCode", smsCode(phone))
                .putOpt("InviteCode", inviteCode), null);
        assertTrue(reply.toString(), reply.getBoolean("IsSuccess"));
    }

    /**
     * Logs the phone in as a new customer whose friends registered with the invite code (the
     * customer number): the server's invite reward is the money the tests start with.
     */
    protected static String customerWithFriends(String phone, int friends) throws Exception {
        String token = loginAs(phone, "secret1");
        for (int i = 0; i < friends; i++) {
            // Needs the user that loginAs just stored, because the invite code is its customer
            // number. Each friend gets a fresh phone.
            register(newPhone(), "secret1", CustomerClientApplication.u.CustomerNumber);
        }
        return token;
    }

    /** Runs the main looper until the condition holds (server replies come in on Volley's threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit runs on the wall clock, not the looper's fake clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Replies that Volley posts to the main thread only run when the looper is idled, so
            // the condition is checked after each idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short real sleep gives network threads time to deliver.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Makes the request of the named UrlConstant field fail with a connection error until closed. */
    protected static AutoCloseable failing(String urlField) throws Exception {
        Field field = UrlConstant.class.getField(urlField);
        Object url = field.get(null);
        // Port 1 on this host is treated as closed, so the request fails to connect. The field
        // must be public, static and not final.
        field.set(null, "http://127.0.0.1:1/api/x");
        // Closing puts the original address back; use this in try-with-resources.
        return () -> field.set(null, url);
    }

    /**
     * Does the step while the server address UrlConstant.`field` points at a closed port, and
     * closes with 取消 the retry dialog that the failed request shows.
     */
    protected static void failing(String field, Runnable step) throws Exception {
        // Closes any earlier dialog, so the wait below cannot be met by a dialog shown before the
        // step.
        SelfDialog.getInstance().dismiss();
        try (AutoCloseable off = failing(field)) {
            step.run();
            // The wait is inside the try, so the address stays broken until the dialog has
            // appeared.
            waitFor("the retry dialog", () -> SelfDialog.getInstance().dlg != null && SelfDialog.getInstance().dlg.isShowing());
        }
        // Clicked after the address is restored; dialog_cancle is the cancel button of SelfDialog.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_cancle).performClick();
    }

    /** The text of a TextView on the screen. */
    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of a TextView in the view. */
    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, or null. */
    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean listening() {
        // Any successful connect counts, whatever process is listening.
        try (Socket s = new Socket("127.0.0.1", 10001)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. For a missing
     * path, listFiles returns null and the failed delete is ignored.
     */
    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
