// Stand-in for ShareSDK's OnekeyShare (sharing to social networks): show() shares nothing and
// shows nothing; the setters are not kept.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void show(Context context) {
    }
}
