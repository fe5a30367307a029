/*
 * Checks the server for a newer app version and, if there is one, offers it, downloads the package
 * and passes it to the system installer. The constructor runs checkUpdate at once. Its network
 * callback fills the version, description, download link and force-flag fields, then posts a
 * message to handler, which shows the update dialog or a failure toast. Accepting the dialog calls
 * downLoadApk. That method streams the file through getFileFromServer on a background thread and
 * checks package name and signatures with hasSameSignature before calling installApk. isNeedTip
 * controls whether the spinner, the up-to-date notice and the check-failure notices appear.
 */
package com.cn.bravarel.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cn.bravarel.R;
import com.cn.bravarel.constant.UrlConstant;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfAlert;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.volley.VolleyHelper;
import com.cn.bravarel.volley.VolleyListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 检查版本更新
 */
public class Update {

    /**
     * Message codes read by handler: UPDATA_CLIENT opens the update dialog, GET_UNDATAINFO_ERROR
     * reports a failed check, and DOWN_ERROR reports a failed or rejected download.
     */
    private final int UPDATA_CLIENT = 0;
    private final int GET_UNDATAINFO_ERROR = 1;
    private final int DOWN_ERROR = 2;

    /**
     * These start empty and are filled by the success callback in checkUpdate; handler and the
     * dialogs read them later. isMustUpdate is 1 only when the server's IsCompelUpdate is 1, and
     * that value selects the single-button forced dialog.
     */
    private int isMustUpdate = 0;
    private String serverVersion = "";
    private String description = "";
    private String apkDownLoad = "";
    private Context context;
    private boolean isNeedTip = false;

    CommonUtils exampleUtil = new CommonUtils();
    VolleyHelper volleyHelper = new VolleyHelper();
    public static final String TAG = "CHECK_UPDATE";

    /**
     * Field initializers, including handler, run before this body, so handler already exists if
     * checkUpdate posts a message. handler is built without a Looper argument, so the calling
     * thread must own a Looper, and messages are handled on that thread.
     */
    public Update(Context context, boolean isNeedTip) {
        this.context = context;
        this.isNeedTip = isNeedTip;
        checkUpdate();
    }

    /**
     * 获取版本名称
     *
     * @return
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Streams the file at path into customerClient.apk at the root of external storage, replacing
     * any earlier copy, and advances pd by the bytes written. Returns null without connecting when
     * storage is not mounted; network and file errors propagate to the caller.
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            int c = conn.getContentLength();
            pd.setMax(c);
            InputStream is = conn.getInputStream();
            File file = new File(Environment.getExternalStorageDirectory(), "customerClient" + ".apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // read returns -1 at end of stream. For example, a 2500-byte file read 1024 bytes at a
            // time moves total through 1024, 2048 and 2500, and the bar ends at its maximum.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                //获取当前下载量
                pd.setProgress(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        try {
            String version = getVersionName();
            if (!TextUtils.isEmpty(version)) {
                if (isNeedTip) {
                    CircleDialog.getInstance().showDialog(context, context.getResources().getString(R.string.loading), true);
                }
                // UrlConstant.CHECK_UPDATE is formatted with "1" as its argument. Both callbacks
                // below close the loading spinner first.
                volleyHelper.get(TAG, String.format(UrlConstant.CHECK_UPDATE, "1"), true, new VolleyListener(context) {
                    @Override
                    public void success(String msg, String obj) {
                        CircleDialog.getInstance().dismiss();
                        if (!CommonUtils.isEmpty(obj)) {
                            try {
                                // optString gives "" and optInt gives 0 for missing keys, so an
                                // absent IsCompelUpdate means an optional update. If the body is
                                // not JSON, the fields keep their earlier values, and an empty
                                // server version counts as no update.
                                JSONObject jb = new JSONObject(obj);
                                serverVersion = jb.optString("AppVersion");
                                description = jb.optString("UpdateInfo");
                                isMustUpdate = jb.optInt("IsCompelUpdate");
                                apkDownLoad = jb.optString("DownloadUrl");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The local version is read again here. A version with fewer than
                                // three dot-separated parts, or with a non-numeric part, makes
                                // isNeedUpdate throw; the catch then posts GET_UNDATAINFO_ERROR.
                                if (!isNeedUpdate(serverVersion, getVersionName())) {
                                    Log.i("cwddd_update", "版本号相同无需升级");
                                    if (isNeedTip) {
                                        exampleUtil.showToast("已是最新版本", context);
                                    }
                                } else {
                                    Log.i("cwddd_update", "版本号不同 ,提示用户升级 ");
                                    Message msgs = new Message();
                                    msgs.what = UPDATA_CLIENT;
                                    handler.sendMessage(msgs);
                                }
                            } catch (Exception e) {
                                Message msgs = new Message();
                                msgs.what = GET_UNDATAINFO_ERROR;
                                handler.sendMessage(msgs);
                                e.printStackTrace();
                            }
                        } else {
                            if (isNeedTip) {
                                SelfAlert.getInstance().show(context, "检查更新失败！");
                            }
                        }
                    }

                    @Override
                    public void error(String error) {
                        CircleDialog.getInstance().dismiss();
                        if (isNeedTip) {
                            SelfAlert.getInstance().show(context, error);
                        }
                    }
                });
            } else {
                if (isNeedTip) {
                    exampleUtil.showToast("暂时无法获取版本号！", context);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = GET_UNDATAINFO_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }


    /**
     * checkUpdate and the download thread both post to this handler, so the update dialog and
     * these toasts appear on the thread that constructed Update.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATA_CLIENT:
                    //对话框通知用户升级程序
                    showUpdataDialog();
                    break;
                case GET_UNDATAINFO_ERROR:
                    //获取更新信息失败
                    if (isNeedTip) {
                        Toast.makeText(context, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                case DOWN_ERROR:
                    //下载apk失败
                    Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /*
     * 弹出对话框通知用户更新程序
     */
    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(context);
        builer.setTitle("版本升级");
        builer.setMessage(description);
        //当点确定按钮时从服务器上下载 新的apk 然后安装
        if (isMustUpdate == 1) {
            SelfAlert.getInstance().show(context, description, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    downLoadApk();
                    SelfAlert.getInstance().dismiss();
                }
            });
        } else {
            SelfDialog.getInstance().show(context, description, "确认安装", "取消", new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SelfDialog.getInstance().dismiss();
                    downLoadApk();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SelfDialog.getInstance().dismiss();
                }
            });
        }
    }

    /*
     *
     * 从服务器中下载APK
     */
    protected void downLoadApk() {

        // The variable is final so the download thread can update and close the bar.
        // setCancelable(false) keeps the bar on screen until that thread dismisses it.
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setMessage("正在下载更新");
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "未找到SD卡", Toast.LENGTH_SHORT).show();
        } else {
            pd.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        File file = getFileFromServer(apkDownLoad, pd);
                        sleep(3000);
                        // A file whose package name or signing certificates differ from the
                        // installed app is deleted and reported as DOWN_ERROR. installApk
                        // therefore receives only a matching archive or null.
                        if (file != null && !hasSameSignature(file)) {
                            file.delete();
                            pd.dismiss();
                            Message msg = new Message();
                            msg.what = DOWN_ERROR;
                            handler.sendMessage(msg);
                            return;
                        }
                        // When storage was unmounted meanwhile, file is null and skips the check
                        // above. installApk then throws on the null file, and the catch dismisses
                        // the bar and reports DOWN_ERROR.
                        installApk(file);
                        pd.dismiss(); //结束掉进度条对话框
                    } catch (Exception e) {
                        pd.dismiss();
                        Message msg = new Message();
                        msg.what = DOWN_ERROR;
                        handler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    // 校验下载的apk与当前应用包名及签名一致
    private boolean hasSameSignature(File file) {
        // Returns true only when the archive parses, both sides have at least one signature, the
        // package names match and the certificate sets are equal. Comparing sets ignores order and
        // duplicates: archive {A,B} matches installed {B,A}, but {A} does not match {A,B}. Any
        // exception returns false.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Set<Signature> archiveSigs = new HashSet<Signature>(Arrays.asList(archive.signatures));
            Set<Signature> installedSigs = new HashSet<Signature>(Arrays.asList(installed.signatures));
            return archiveSigs.equals(installedSigs);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //安装apk
    protected void installApk(File file) {
        // Builds a VIEW intent with a file Uri and the Android package-archive MIME type, which
        // the system package installer handles.
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 从服务器获取版本信息的方式
    private String getUpdate(String str) {
        // Reads the whole response as GB2312 text and joins lines with no separator, so "a" and
        // "b" on two lines become "ab". On any exception it prints the error and returns "".
        String strs = "";
        try {
            URL url = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            InputStream is = conn.getInputStream();
            BufferedReader bin = new BufferedReader(new InputStreamReader(is, "GB2312"));   // 如果服务器端编码格式为gb2312的话
            StringBuffer sb = new StringBuffer();
            String s;
            while ((s = bin.readLine()) != null) {
                sb.append(s);
            }
            strs = sb.toString();  // 在sb中就是读取到的字符串

        } catch (Exception e) {
            System.out.println("update_Exception:" + e);
        }
        return strs;
    }

    /**
     * 比较版本号
     *
     * @param getVersion  : 服务器版本
     * @param thisVersion : 本地版本
     * @return
     */
    private boolean isNeedUpdate(String getVersion, String thisVersion) {
        // Null, "null" or empty input on either side returns false, so a missing server version
        // never triggers an update.
        Log.d("dogoing", getVersion + "--->" + thisVersion);
        boolean isNeedUpdate = false;

        if (getVersion == null || thisVersion == null ||
                getVersion.equals("null") || thisVersion.equals("null") ||
                getVersion.equals("") || thisVersion.equals("")) {
            return false;
        }

        // 获取服务器版本号
        String[] getVersionAry = getVersion.split("[.]");
        int getVersion1 = Integer.parseInt(getVersionAry[0]);
        int getVersion2 = Integer.parseInt(getVersionAry[1]);
        int getVersion3 = Integer.parseInt(getVersionAry[2]);

        // 获取本地版本号
        String[] thisVersionAry = thisVersion.split("[.]");
        int thisVersion1 = Integer.parseInt(thisVersionAry[0]);
        int thisVersion2 = Integer.parseInt(thisVersionAry[1]);
        int thisVersion3 = Integer.parseInt(thisVersionAry[2]);


        // 依次比较主、次、修订号，高位不同时以高位为准
        if (thisVersion1 != getVersion1) {
            isNeedUpdate = thisVersion1 < getVersion1;
        } else if (thisVersion2 != getVersion2) {
            isNeedUpdate = thisVersion2 < getVersion2;
        } else {
            isNeedUpdate = thisVersion3 < getVersion3;
        }

        return isNeedUpdate;
    }

}
