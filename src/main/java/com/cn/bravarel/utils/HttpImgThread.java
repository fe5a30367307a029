/*
 * Downloads one image on its own thread and posts the decoded bitmap to the given Handler, which
 * sets it as the ImageView's background on that handler's thread. Connecting and reading each time
 * out after ten seconds, and any failure is only logged, leaving the view unchanged.
 */
package com.cn.bravarel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片，通过 handler 设为 ImageView 的背景
 */
public class HttpImgThread extends Thread {

    private Handler handler;
    private ImageView imageView;
    private String url;

    public HttpImgThread(Handler handler, ImageView imageView, String url) {
        this.handler = handler;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // A null bitmap means the stream could not be decoded as an image, so nothing is
            // posted.
            if (bitmap != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // conn is still null when the URL or the connection could not be created, hence the
            // check.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
