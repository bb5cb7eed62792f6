/*
 * Shows a tab as a web page instead of a native list. The page at the _url argument is loaded once
 * the views are bound, and the X5WebView is destroyed with the fragment.
 */
package cn.brilelix.statecouncil.ui.fragment;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * 以网页代替原生列表的标签页, 链接在本页打开
 */
@EFragment(R.layout.fragment_webview)
public class WebviewFragment extends BaseFragment {
    @FragmentArg
    String _url;
    @FragmentArg
    String _date;
    @ViewById
    X5WebView webview;

    @AfterViews
    void setViews() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded into this same view and true is returned, so no navigation
                // is handed to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(_url);
    }

    @Override
    public void onDestroy() {
        // The view may be null if the fragment is destroyed before its views were injected.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
