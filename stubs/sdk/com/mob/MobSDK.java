// Stand-in for MobSDK (com.mob): share is a service that is not rebuilt, so init does nothing.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
