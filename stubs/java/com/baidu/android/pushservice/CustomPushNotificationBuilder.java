// Stand-in for Baidu push's CustomPushNotificationBuilder: the look of push notifications, which
// the push stand-in never shows; the settings are not kept.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawable) {
    }
}
