/*
 * Stores bitmaps as PNG files in one directory and deletes the least recently used files once
 * their total size passes a limit. The constructor seeds the map with every existing file whose
 * name carries the prefix and adds their sizes to the running total. put writes the file, records
 * its path and then trims; get decodes a file only when the map knows its path and the file still
 * exists.
 */
package com.cn.bravarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片外存缓存：每张图一个文件（文件名为键的 MD5），总大小超出上限时删除最久未用的文件
 */
public class DiskLruCache {

    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private final File mCacheDir;
    private final long maxCacheByteSize;
    private long cacheByteSize = 0;
    /**
     * The access-order flag makes get and put move a path to the end, so iteration starts at the
     * least recently used file.
     */
    private final Map<String, String> mLinkedHashMap = Collections
            .synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        maxCacheByteSize = maxByteSize;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
                    mLinkedHashMap.put(file.getAbsolutePath(), file.getAbsolutePath());
                    cacheByteSize += file.length();
                }
            }
        }
    }

    /**
     * 目录可写时返回缓存，否则返回 null
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // A null result tells the caller to go without a disk cache.
        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }
        return null;
    }

    public void put(String key, Bitmap data) throws Exception {
        String file = getFileName(key);
        FileOutputStream out = new FileOutputStream(file);
        try {
            data.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        String old = mLinkedHashMap.put(file, file);
        if (old == null) {
            cacheByteSize += new File(file).length();
        }
        flushCache();
    }

    public Bitmap get(String key) throws Exception {
        String file = getFileName(key);
        if (mLinkedHashMap.get(file) != null && new File(file).exists()) {
            return BitmapFactory.decodeFile(file);
        }
        return null;
    }

    /**
     * 键对应的缓存文件路径
     */
    public String getFileName(String key) {
        return new File(mCacheDir, CACHE_FILENAME_PREFIX + MD5.Md5(key)).getAbsolutePath();
    }

    private void flushCache() {
        synchronized (mLinkedHashMap) {
            Iterator<String> it = mLinkedHashMap.keySet().iterator();
            // Deletes from the oldest end until the total is at or under the limit: with a
            // 100-byte limit and files of 60, 50 and 40 bytes in that order, only the 60-byte file
            // goes, leaving 90.
            while (cacheByteSize > maxCacheByteSize && it.hasNext()) {
                File file = new File(it.next());
                cacheByteSize -= file.length();
                file.delete();
                it.remove();
            }
        }
    }
}
