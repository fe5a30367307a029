/*
 * Shrinks bitmaps by JPEG recompression and encodes them as Base64 text. Both methods return null
 * for null input.
 */
package com.cn.bravarel.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64 编码
 */
public class BitmapUtils {

    /** 压缩后的图片不超过 100KB */
    private static final int MAX_BYTES = 100 * 1024;

    /**
     * 按 JPEG 质量逐步压缩，直到不超过 100KB（质量最低 10），返回压缩后的图片；null 原样返回
     */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Steps the quality 90, 80, and so on down to 10, re-encoding each time. If 10 is still
        // over 100KB, that larger result is kept. Example: 150KB at 90, 110KB at 80 and 95KB at 70
        // stops at 70.
        while (baos.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Falls back to the original bitmap if decoding the compressed bytes fails.
        return bitmap == null ? image : bitmap;
    }

    /**
     * 图片转为 JPEG 的 Base64 字符串；null 返回 null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        // NO_WRAP produces a single line with no line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
