/*
 * Singleton that opens the one-key share panel for an activity. showShare sets the title, title
 * link, text and link; showCustomShare sets the same fields except the text. Each call builds a
 * fresh OnekeyShare, so no settings carry over between shares.
 */
package cn.brilelix.statecouncil.util;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareSDKUtil {
    /**
     * Created eagerly when the class loads; the class holds no state, so one instance serves every
     * caller.
     */
    private static final ShareSDKUtil INSTANCE = new ShareSDKUtil();

    public static ShareSDKUtil getInstance() {
        return INSTANCE;
    }

    public void showShare(Activity activity, String text, String title, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setUrl(url);
        oks.show(activity);
    }

    public void showCustomShare(Activity activity, String title, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.show(activity);
    }
}
