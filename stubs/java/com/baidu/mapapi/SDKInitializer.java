// Stand-in for com.baidu.mapapi.SDKInitializer of Baidu's map SDK, which is not served here.
// The app only calls initialize at start-up and uses no map component, so it does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
