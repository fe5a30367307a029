// Stand-in for ShareSDK's OneKeyShare panel (cn.sharesdk.onekeyshare.OnekeyShare). Share is a
// service that is not rebuilt: show() opens a plain list of the platforms; picking one builds the
// share parameters, lets the app's callback adjust them and hands them to that Platform, which
// sends nothing over the network.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    private static final String[] NAMES = {Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME, QZone.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈", "新浪微博", "QQ空间"};

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private boolean disableSSO;
    private ShareContentCustomizeCallback customizeCallback;

    public OnekeyShare() {
    }

    /**
     * This only sets a flag that the stub never reads. In OneKeyShare it keeps authorization from
     * going through the platform's own client app.
     */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(ShareSDK.getPlatform(NAMES[which]));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The comment set on the panel is not copied into the parameters here.
     */
    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setImageUrl(imageUrl);
        params.setUrl(url);
        params.setSite(site);
        params.setSiteUrl(siteUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.share(params);
    }
}
