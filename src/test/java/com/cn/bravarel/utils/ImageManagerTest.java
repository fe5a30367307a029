package com.cn.bravarel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Environment;
import android.view.View;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.constant.UrlConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/** The shared image loader (views and html drawables) and the update download. */
public class ImageManagerTest extends ServerTest {

    @Test
    public void viewAndHtmlImagesReachTheirHoldersAndSizedImagesKeepTheirSize() throws Exception {
        // A fresh loader, as in a new app process: Robolectric drops the replies still in flight
        // from earlier tests' screens, which would leave the app-wide one waiting for them.
        for (String name : new String[] {"imageManager", "myapp"}) {
            // These static fields are found by name, so a rename in ImageManager breaks this
            // reset.
            Field f = ImageManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImageManager images = ImageManager.from(screen);
        // The nanoTime query makes each URL new, so no earlier cache entry can answer it.
        String url = UrlConstant.IMG_URL + "adv1.png?" + System.nanoTime();
        String htmlUrl = UrlConstant.IMG_URL + "adv2.png?" + System.nanoTime();
        View view = new View(screen);
        LevelListDrawable holder = new LevelListDrawable();

        // A view image and an html image asked for together both arrive; the html one in the
        // holder the caller handed in, which shows the placeholder meanwhile.
        images.displayImage(view, url, -1);
        images.displayImageForHtml(holder, htmlUrl, R.drawable.show_pic, 720);
        Drawable placeholder = holder.getCurrent();
        assertNotNull("the holder shows the placeholder", placeholder);
        waitFor("both images", () -> view.getBackground() != null && holder.getCurrent() != placeholder);

        // The same html image again comes straight from memory.
        LevelListDrawable again = new LevelListDrawable();
        images.displayImageForHtml(again, htmlUrl, -1, 720);
        assertTrue("the cached html image", again.getCurrent() instanceof BitmapDrawable);

        // A thumbnail of the image already loaded at full size is made at its own size.
        View thumb = new View(screen);
        // Asks for 50x40, although the same URL is already cached at full size.
        images.displayImage(thumb, url, -1, 50, 40);
        waitFor("the thumbnail", () -> thumb.getBackground() != null);
        assertEquals(50, ((BitmapDrawable) thumb.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressBar() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The server's version offers no download address, so the download fails at once.
        new Update(screen, false).downLoadApk();
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue(bar.isShowing());
        waitFor("the failure toast", () -> "下载新版本失败".equals(toast()));
        // A failed download must dismiss its own progress dialog.
        assertFalse(bar.isShowing());
    }
}
