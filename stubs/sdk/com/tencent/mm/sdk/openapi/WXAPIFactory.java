// Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat
// pay is billing and is not rebuilt: the handle it makes pays nothing, so every order or
// recharge it is given stays unpaid and the server's WeChat side answers unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            /** No WeChat app to hand the request to: nothing is paid. */
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
