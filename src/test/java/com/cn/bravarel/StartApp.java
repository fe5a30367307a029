package com.cn.bravarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.bravarel.base.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: Robolectric (the app's host here) opens the launcher, Welcome, with the
 * real application, lets the app run on, follows each screen it opens, prints the screen's
 * visible text and writes a PNG of it to target/screens/. A first run stops at the guide, whose
 * skip button the user taps. Run it with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
        // Follows at most five screens, and stops at a screen that opens no other.
        for (int n = 1; screen != null && n <= 5; n++) {
            // Each screen gets 40 × 250 ms = 10 s of looper time. The 25 ms real sleep per step, 1
            // s in all, lets server replies on other threads arrive.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(25);
            }
            show(screen, new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png"));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // On a first run the guide waits for the user, so its skip button is tapped as a user
            // would.
            if (next == null && screen.getClass().getSimpleName().equals("FirstStart")) {
                screen.findViewById(R.id.tv_jump).performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            // The next screen is built with its own intent, so its extras arrive.
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("== " + screen.getClass().getName() + " (" + png + ")\n" + text);
        // createBitmap rejects a width or height of 0, which a view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View v, StringBuilder text) {
        // Returning here also skips every child of an invisible view.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
