// Stand-in for the Baidu Map SDK's SDKInitializer (com.baidu.mapapi): nothing to set up, since
// the map stand-ins need no native engine or key check.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
