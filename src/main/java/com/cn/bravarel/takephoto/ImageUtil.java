/*
 * Loads an image from a byte array, or from a file path when no bytes are given. It downsamples
 * while decoding, then optionally scales exactly and rotates through a single matrix.
 */
package com.cn.bravarel.takephoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class ImageUtil {

    /**
     * 读取图片（文件路径或字节数据），长边缩到 maxSize 以内，再旋转 rotate 度；读取失败返回 null
     *
     * @param exact 为 true 时按比例精确缩放到 maxSize，否则只做 2 的幂次采样
     */
    public static Bitmap getResizedImage(String path, byte[] data, int maxSize, boolean exact, int rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions. A long side of 0 or less means the image could not
        // be read, so the method returns null.
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the halved long side stays at or above maxSize. Example:
        // long side 4000 and maxSize 1000 go 1 to 2 (2000), then 2 to 4 (1000), then stop at 4
        // because 500 is below 1000.
        while (longSide / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, data, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Only shrinks the image. A bitmap already within maxSize is not enlarged.
        if (exact && scale < 1) {
            matrix.postScale(scale, scale);
        }
        if (rotate != 0) {
            matrix.postRotate(rotate);
        }
        // With no scale or rotation, the decoded bitmap is returned without making a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        if (data != null) {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
