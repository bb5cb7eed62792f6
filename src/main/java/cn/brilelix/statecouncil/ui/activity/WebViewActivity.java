/*
 * Shows a portal page in an X5WebView, offers share, favourite and font-size menu actions, and
 * lets the page's JavaScript call native code. onCreate prepares the window and the Realm-backed
 * user and favourite servers. setViews, which runs after the views are injected, configures the
 * web view, loads _url and installs the back-navigation listener. MyWebViewClient records the
 * current page URL and its cookies. The JavaScriptObject bridge, registered as "Android", checks
 * the current page with isPortalPage, builds a cookie-carrying Retrofit, and hands the request to
 * submitMsg, which posts it on a background thread. refreshWebView then passes the reply back to
 * the page's androidDone function. onDestroy destroys the web view and closes both Realm servers.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.Favourite;
import cn.brilelix.statecouncil.data.model.RootCategory;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.FavouriteServer;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment;
import cn.brilelix.statecouncil.util.FontSize;
import cn.brilelix.statecouncil.util.Loger;
import cn.brilelix.statecouncil.util.Prefs_;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@EActivity(R.layout.filechooser_layout)
@OptionsMenu(R.menu.webview_menu)
public class WebViewActivity extends BaseThemeActivity {

    @Extra
    String _url;
    @Extra
    String _title;
    /**
     * When _date equals "CancelFavourit", the favourite menu item is hidden.
     */
    @Extra
    String _date;
    @Extra
    String _img;
    /**
     * A non-zero _columnId makes the back button return to MainActivity on that column's tab
     * instead of simply finishing.
     */
    @Extra
    int _columnId;

    @Pref
    Prefs_ myPrefs;

    private WebSettings webSetting;
    private UserServer userServer;

    @ViewById
    Toolbar toolbar;
    @ViewById
    FrameLayout container;
    @ViewById
    X5WebView mWebView;
    @ViewById
    NumberProgressBar progressbar;
    @OptionsMenuItem(R.id.action_favourite)
    MenuItem favouriteMenu;

    private FavouriteServer favouriteServer;

    private FontChangeListener mFontChangeListener;
    private MyWebViewClient mMyWebViewClient;
    private MyWebChromeClient mMyWebChromeClient;

    /**
     * This Retrofit is rebuilt on every bridge call, so its interceptor always uses the latest
     * cookies.
     */
    private Retrofit retrofit;

    /**
     * onPageFinished writes this value and the network interceptor reads it. Before any page
     * finishes loading, it is null and an empty Cookie header is sent.
     */
    private String webCookies;

    /**
     * Page callbacks write this field and JavaScript bridge calls read it, so it is volatile to
     * make each write visible to the other thread.
     */
    private volatile String pageUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so a parse failure is caught and logged instead of
            // stopping onCreate.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            Loger.e("权限获取出现异常-->>" + e.getMessage());
        }
        favouriteServer = new FavouriteServer();
        userServer = new UserServer();
    }

    @AfterViews
    void setViews() {
        //设置标题
        setToolBar(toolbar);
        //设置webView
        setWebView();
        //加载url
        loadUrl();
        //返回监听
        setWebBackListener(mBackListener);
    }

    /**
     * 加载url
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(_url)) {
            showToastInUI(R.string.url_error);
        } else {
            // A relative URL is prefixed with the portal host. Because the check is
            // startsWith("http"), https URLs are also left unchanged.
            if (!_url.startsWith("http"))
                _url = "http://www.portal.example/" + _url;
            Loger.d("load url is--->>>" + _url);
            mWebView.loadUrl(_url);
        }
    }

    /**
     * 设置webView属性
     */
    private void setWebView() {
        //WebSettings设置
        webSetting = mWebView.getSettings();

        mMyWebViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(mMyWebViewClient);

        mMyWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(mMyWebChromeClient);

        if (isShowPic()) {
            webSetting.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSetting.setMixedContentMode(-1);
            }
        } else {
            webSetting.setBlockNetworkImage(true);
        }

        // Page scripts reach JavaScriptObject through window.Android.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "Android");

        //设置字体大小
        webSetting.setTextSize(FontSize.values()[myPrefs.fontSize().get()].toTextSize());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (favouriteMenu != null) {
            // The icon and checked state show whether _url is already stored as a favourite.
            if (favouriteServer.existFavouriteInRealm(_url)) {
                favouriteMenu.setChecked(true);
                favouriteMenu.setIcon(R.drawable.ic_favourite_white_24dp);
            } else {
                favouriteMenu.setChecked(false);
                favouriteMenu.setIcon(R.drawable.ic_favourite_border_white_24dp);
            }
            //不是搜藏进来的 才显示
            favouriteMenu.setVisible(!"CancelFavourit".equals(_date));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(R.id.action_share)
    void share() {
        String title = mWebView.getTitle();
        if (_title != null) {
            title = _title;
        }
        String url = mWebView.getUrl();
        ShareSDKUtil.getInstance().showCustomShare(this, title, url);
    }

    @OptionsItem(R.id.action_favourite)
    void Favourite() {
        if (_url == null || _url.length() == 0){
            showToastInUI(R.string.url_error);
            return;
        }
        // The checked state is flipped first, and the branch below then acts on the new state:
        // checked adds a favourite and unchecked deletes it by URL.
        favouriteMenu.setChecked(!favouriteMenu.isChecked());
        if (favouriteMenu.isChecked()) {
            favouriteMenu.setIcon(R.drawable.ic_favourite_white_24dp);
            favouriteServer.addFavouriteToRealm(new Favourite(_title, _date, _img, _url, System.currentTimeMillis()));
        } else {
            favouriteMenu.setIcon(R.drawable.ic_favourite_border_white_24dp);
            favouriteServer.deleFavouriteFromRealm(_url);
        }
    }

    @OptionsItem(R.id.menu_font)
    void font() {
        // Both lines read the old index before either one writes. For example, index 1 moves the
        // text to the size after 1 and then stores that size's ordinal, so each tap advances
        // exactly one step.
        webSetting.setTextSize(FontSize.values()[myPrefs.fontSize().get()].next().toTextSize());
        myPrefs.edit().fontSize().put(FontSize.values()[myPrefs.fontSize().get()].next().ordinal()).apply();
        if (mFontChangeListener != null)
            mFontChangeListener.onFontChangeListener();

    }

    /**
     * 提交
     */
    @Background
    void submitMsg(String jsonData, String url) {
        Loger.d("from html data->" + jsonData);
        Loger.d("from html url->" + url);
        // The page supplies a path relative to the portal host.
        String realUrl = "http://www.portal.example/" + url;
        String servData = null;

        // Only strings shaped like a JSON object are posted. Anything else leaves servData null,
        // which ends in loadError.
        if (jsonData.startsWith("{") && jsonData.endsWith("}")) {
            Map<String, Object> map = new HashMap<>();
            // A payload that begins with resultList is posted as one field holding that value as a
            // string. Any other object is flattened by Gson into a map of string fields.
            if (jsonData.startsWith("{\"resultList\"")) {
                try {
                    JSONObject object = new JSONObject(jsonData);
                    String content = object.optString("resultList");
                    map.put("resultList", content);
                } catch (JSONException e) {
                    loadError();
                    Loger.e("json parse error-->>" + e.getMessage());
                    return;
                }
            } else {
                GsonBuilder gb = new GsonBuilder();
                Gson g = gb.create();
                map = g.fromJson(jsonData, new TypeToken<Map<String, String>>() {
                }.getType());
            }
            servData = NetHelper.postByFieldMap(realUrl, retrofit, map);
        }

        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            refreshWebView(servData);
        }
    }

    @UiThread
    void loadError() {
        // isDestroy prevents a toast from being shown after the activity has been torn down.
        if (!isDestroy) {
            showToastInUI(R.string.submit_fail);
        }
    }

    @UiThread
    void refreshWebView(final String servData) {
        mWebView.post(new Runnable() {
            public void run() {
                try {
                    // servData is inserted as the argument text of androidDone, so the server
                    // reply must itself be a valid JavaScript expression, such as a JSON object.
                    mWebView.loadUrl("javascript:androidDone(" + servData + ")");
                } catch (Exception e) {
                    Loger.e("JavaScriptObject", "调用失败");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // WebView's onPause is called by reflection. Any of the three reflection failures is
            // only logged, and the activity still pauses.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        } catch (InvocationTargetException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Loger.e("webview Pause出现异常-->>" + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        } catch (InvocationTargetException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Loger.e("webview Resume-->>" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The web view is destroyed and the clients and listener are released before both
            // Realm servers are closed. super.onDestroy runs last.
            mWebView.destroy();
        }
        mMyWebViewClient = null;
        mMyWebChromeClient = null;
        mFontChangeListener = null;
        favouriteServer.closeRealm();
        userServer.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the web view goes back a page, the activity stays open. Otherwise it finds the tab
        // position: with selected column ids [3,7,9] and _columnId 7, tagIndex becomes 1, and with
        // no match it stays 0.
        if (_columnId != 0) {
            if (mWebBackListener == null || !mWebBackListener.onWebBackListener()) {
                int index = 0;
                for (int i = 0; i < RootCategory.selectedCategoryList.size(); i++) {
                    if (_columnId == RootCategory.selectedCategoryList.get(i).getId()) {
                        index = i;
                        break;
                    }
                }
                HomeFragment.tagIndex = index;
                openActivity(MainActivity_.class);
                finish();
                overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
            }
        } else {
            super.onBackPressed();
        }
    }

    private BaseActivity.WebBackListener mBackListener = new BaseActivity.WebBackListener() {
        @Override
        public boolean onWebBackListener() {
            // This returns true only when the web view had history and moved back, which tells the
            // caller the back press has been consumed.
            boolean isBack = false;
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                isBack = true;
            }
            return isBack;
        }
    };


    private boolean isPortalPage() {
        // The field is copied once, so the parse and host check both use the same value even if a
        // page callback changes pageUrl meanwhile. It returns true only for http or https URLs
        // whose host matches case-insensitively, and false before any page has started loading.
        String url = pageUrl;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "www.portal.example".equalsIgnoreCase(uri.getHost());
    }

    //回调接口
    public interface FontChangeListener {
        void onFontChangeListener();
    }

    /**
     * js提供的交互接口
     */
    public class JavaScriptObject {
        /**
         * 从js 到 Android原生方法调用
         */
        @JavascriptInterface
        public int getUidFromAndroid() {
            // The uid is 0 for a non-portal page and when no user is stored in Realm.
            if (!isPortalPage()) {
                return 0;
            }
            User user = userServer.queryUserFromRealm();
            return user == null ? 0 : user.getId();
        }

        /**
         * 从js网络请求需要是否登陆
         */
        @JavascriptInterface
        public void getJSONFromServiceUrlsIsLogin(String jsonData, String url, String isLogin) {
            if (!isPortalPage()) {
                return;
            }
            setRetrofit();
            submitMsg(jsonData, url);
        }

        /**
         * 从js网络请求不需要是否登陆
         */
        @JavascriptInterface
        public void getJSONFromServiceUrls(String jsonData, String url) {
            if (!isPortalPage()) {
                return;
            }
            setRetrofit();
            submitMsg(jsonData, url);
        }

        private void setRetrofit() {
            retrofit = new RetrofitUtil().addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                @Override
                public Response setResponse(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    // Each request gets the XMLHttpRequest header and the cookies from the last
                    // finished page, and keeps its original method and body.
                    Request request = original.newBuilder()
                            .header("X-Requested-With", "XMLHttpRequest")
                            .header("Cookie", webCookies == null ? "" : webCookies)
                            .method(original.method(), original.body())
                            .build();
                    Response response = chain.proceed(request);
                    int tryCount = 0;
                    // An unsuccessful response is closed and the request is sent again, up to
                    // three times, so there are at most four attempts. The last response is
                    // returned even if it still failed.
                    while (!response.isSuccessful() && tryCount < 3) {
                        tryCount++;
                        response.close();
                        response = chain.proceed(request);
                    }
                    return response;

                }
            }).setConnectTimeout(5000).setReadTimeout(5000).setInterceptor(true).setRetrofit();
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressbar != null) {
                progressbar.setProgress(newProgress);
                // The bar is hidden at 100 and shown for any lower progress value.
                if (newProgress == 100) {
                    progressbar.setVisibility(View.GONE);
                } else {
                    progressbar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // These URLs open in a system activity. If no app can handle them, the exception is
            // swallowed and the page stays as it is.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                // 调用系统自动的activity处理 地址，邮件，电话的url
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有能处理的应用, 留在本页
                }
            } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".pdf")
                    || url.endsWith(".xls") || url.endsWith(".xlsx")
                    || url.endsWith(".ppt") || url.endsWith(".pptx")
                    || url.endsWith(".rar") || url.endsWith(".zip")) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    return false;
                }
            } else
                view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // pageUrl is set both when a page starts and when it finishes, so isPortalPage follows
            // redirects to the URL that finally loads.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageUrl = url;
            CookieManager cookieManager = CookieManager.getInstance();
            // The cookies for the finished page are kept for the interceptor in setRetrofit.
            webCookies = cookieManager.getCookie(url);
            super.onPageFinished(view, url);
        }
    }

}
