// Stand-in for ShareSDK's OneKeyShare ShareContentCustomizeCallback (cn.sharesdk.onekeyshare):
// lets the app change the parameters for the platform the user picked.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
