/*
 * Base class for screens that need a picture from the camera or the gallery. A subclass calls
 * popup, and the chosen item starts either the camera with an output file or the gallery picker.
 * onActivityResult then routes the result to onCaptureComplete or onGalleryComplete, which are
 * empty by default for subclasses to override. The capture file is kept in a field between
 * starting the camera and receiving its result. Gallery content is copied into the cache
 * directory, so the subclass gets a file path, or null when copying fails.
 */
package com.cn.bravarel.takephoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.cn.bravarel.base.BaseActivity;
import com.cn.bravarel.constant.UrlConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照或从相册选图的页面基类：popup 让用户选择拍照或相册，结果交给子类的
 * onCaptureComplete（拍好的文件）或 onGalleryComplete（图片路径）。
 */
public abstract class ActivityPhtotoPop extends BaseActivity {

    /** 拍照时相机写入的文件 */
    private File captureFile;

    /**
     * 弹出选择框：拍照 / 相册 / 取消
     */
    public void popup(final Activity activity) {
        // Item 0 starts the camera, and any other index opens the gallery. The cancel button only
        // closes the dialog.
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickPhoto();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void takePhoto() {
        // Creates the folder so the camera can write into it. If it already exists, the call does
        // nothing.
        UrlConstant.PHOTO_PATH_DIR.mkdirs();
        // The name has one-second resolution, so two captures in the same second share a file and
        // the later one overwrites it.
        captureFile = new File(UrlConstant.PHOTO_PATH_DIR, "IMG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image to this file, and the result is read from the file rather
        // than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
        startActivityForResult(intent, ReqeustCode.FROM_CAPTURE);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, ReqeustCode.FROM_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so neither callback runs.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ReqeustCode.FROM_CAPTURE) {
            // Passes null when the camera produced no file.
            onCaptureComplete(captureFile != null && captureFile.exists() ? captureFile : null);
        } else if (requestCode == ReqeustCode.FROM_GALLERY && data != null && data.getData() != null) {
            onGalleryComplete(getPath(data.getData()));
        }
    }

    /**
     * 相册返回的图片路径：file 地址直接用，其他地址先复制到缓存目录
     */
    private String getPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The millisecond timestamp keeps successive copies from sharing a name.
        File file = new File(getCacheDir(), "gallery_" + System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // After the toast, the null return value reaches onGalleryComplete.
            Toast.makeText(this, "读取图片失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /** 拍照完成，文件不存在时为 null */
    protected void onCaptureComplete(File captureFile) {
    }

    /** 相册选图完成 */
    protected void onGalleryComplete(String path) {
    }
}
