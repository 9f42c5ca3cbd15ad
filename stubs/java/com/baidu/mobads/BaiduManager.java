// Stand-in for Baidu mobads' BaiduManager (ads): starts no ad service.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    private BaiduManager() {
    }

    public static void init(Context context) {
    }
}
