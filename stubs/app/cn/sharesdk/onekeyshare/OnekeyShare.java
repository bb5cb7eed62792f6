// Stand-in for ShareSDK's OnekeyShare (not the real library): show() opens Android's share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
    private String title, titleUrl, text, url;

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored but never read by show(), unlike ShareSDK, which passes the title URL on to the share
     * platforms.
     */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{title, text, url}) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(s);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, sb.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof android.app.Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
