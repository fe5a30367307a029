/*
 * Returns the absolute path of the image cache folder inside the app's own cache directory,
 * creating any missing folders first.
 */
package com.cn.bravarel.utils;

import android.content.Context;

import com.cn.bravarel.constant.UrlConstant;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtil {

    /**
     * 图片缓存目录（应用缓存目录下），不存在时创建
     */
    public static String getMediaCachePath(Context context) {
        File dir = new File(context.getCacheDir(), UrlConstant.IMAGE_CACHE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
