/*
 * Robolectric tests of the article reader WebViewActivity_: URL handling, favourites, sharing,
 * font size, tel links and the JavaScript bridge. open builds the activity from an intent carrying
 * "_url", "_title" and "_date" extras, then settles its background work. load imitates a page load
 * by the phone's web view, item and tap reach toolbar menu items and call onOptionsItemSelected,
 * and portalMessages reads the portal's message board directly to check what the bridge posted.
 */
package cn.brilelix.statecouncil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.ui.activity.FavouriteActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.util.Prefs_;

import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    static final String PAGE = "http://www.portal.example/mobile/article/5.html", TITLE = "County meets flood season targets";
    static final String FORM = "http://www.portal.example/mobile/messageForm.html";

    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    static WebViewActivity_ open(Intent i) throws Exception {
        // setup takes the activity through create, start and resume; settle then waits for any
        // loads it began.
        WebViewActivity_ a = Robolectric.buildActivity(WebViewActivity_.class, i).setup().get();
        Phone.settle();
        return a;
    }

    static WebViewActivity_ open(String url) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class)
                .putExtra("_url", url).putExtra("_title", TITLE).putExtra("_date", "2024-05-27 10:00:00"));
    }

    static WebView web(WebViewActivity_ a) {
        return web(a.findViewById(R.id.mWebView));
    }

    static WebView web(View v) {
        while (!(v instanceof WebView)) v = ((ViewGroup) v).getChildAt(0);
        return (WebView) v;
    }

    // what the phone's web view does with a page: it becomes the current entry, keeps the site's session cookie
    // and the client hears of it
    static ShadowWebView load(WebViewActivity_ a, String url) {
        ShadowWebView s = shadowOf(web(a));
        s.pushEntryToHistory(url);
        android.webkit.CookieManager.getInstance().setCookie(url, "JSESSIONID=phone");
        s.getWebViewClient().onPageStarted(web(a), url, null);
        s.getWebViewClient().onPageFinished(web(a), url);
        return s;
    }

    static MenuItem item(WebViewActivity_ a, int id) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static void tap(WebViewActivity_ a, int id) throws Exception {
        // Calls the handler directly instead of clicking the toolbar; settle then waits for any
        // save or request that the action starts.
        a.onOptionsItemSelected(item(a, id));
        Phone.settle();
    }

    static String portalMessages(int userId) throws Exception {
        try (Scanner sc = new Scanner(new URL("http://www.portal.example/mobile/getMessageBoardPage?isReply=0&userId=" + userId).openStream())) {
            // The \A delimiter makes next() return the whole response body as a single token.
            return sc.useDelimiter("\\A").next();
        }
    }

    @Test
    public void relativeUrlGetsPortalPrefixAndEmptyUrlIsTold() throws Exception {
        // A relative URL is loaded with the portal address in front, so "mobile/article/5.html"
        // becomes PAGE.
        assertEquals(PAGE, shadowOf(web(open("mobile/article/5.html"))).getLastLoadedUrl());
        // With no "_url" extra, nothing is loaded and the url_error toast is shown.
        WebViewActivity_ empty = open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class));
        assertNull(shadowOf(web(empty)).getLastLoadedUrl());
        assertEquals(empty.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteOnAndOffShowsInFavourites() throws Exception {
        WebViewActivity_ a = open(PAGE);
        // The favourite action starts unchecked; one tap stores the page, and a new
        // FavouriteActivity_ lists it at row 0 under its title.
        assertFalse(item(a, R.id.action_favourite).isChecked());
        tap(a, R.id.action_favourite);
        assertTrue(item(a, R.id.action_favourite).isChecked());
        FavouriteActivity_ fav = Robolectric.setupActivity(FavouriteActivity_.class);
        View row = ((RecyclerView) fav.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(TITLE, ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();
        // The reader opened from the favourites row loads the same page and hides the favourite
        // action.
        WebViewActivity_ fromFav = open(shadowOf(fav).getNextStartedActivity());
        assertEquals(PAGE, shadowOf(web(fromFav)).getLastLoadedUrl());
        assertFalse(item(fromFav, R.id.action_favourite).isVisible());
        // A second tap on the first reader removes the favourite, so a fresh FavouriteActivity_
        // shows its empty view.
        tap(a, R.id.action_favourite);
        assertFalse(item(a, R.id.action_favourite).isChecked());
        assertEquals(View.VISIBLE, Robolectric.setupActivity(FavouriteActivity_.class).findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void shareSendsTitleAndUrl() throws Exception {
        WebViewActivity_ a = open(PAGE);
        load(a, PAGE);
        tap(a, R.id.action_share);
        // Sharing starts a system chooser that wraps a send intent whose text is the title, a
        // newline and the page URL.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TITLE + "\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void fontSizeCyclesAndIsStored() throws Exception {
        WebViewActivity_ a = open(PAGE);
        // textZoom 100 is NORMAL and each tap moves to the next size: one tap gives LARGER at 150,
        // and two more pass LARGEST and wrap to SMALLEST, stored as ordinal 0 with zoom 50; a
        // reader opened afterwards starts at 50.
        assertEquals(100, web(a).getSettings().getTextZoom());
        tap(a, R.id.menu_font);
        assertEquals(150, web(a).getSettings().getTextZoom());
        tap(a, R.id.menu_font);
        tap(a, R.id.menu_font);
        assertEquals(0, (int) new Prefs_(a).fontSize().get());
        assertEquals(50, web(a).getSettings().getTextZoom());
        assertEquals(50, web(open(PAGE)).getSettings().getTextZoom());
    }

    @Test
    public void telLinkWithNoAppStaysOnPage() throws Exception {
        WebViewActivity_ a = open(PAGE);
        // With activity checking on, startActivity fails for a tel: URI that nothing handles; the
        // client still returns true, so the web view stays on the page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "tel:12345"));
    }

    @Test
    public void bridgePostsFormOnPortalPageOnly() throws Exception {
        // User 7 is saved locally; the bridge reports this id only while it is on a portal page.
        new UserServer().addUserToRealm(new User(7, "Zhang Wei"));
        WebViewActivity_ a = open(FORM);
        // The page finishes loading from another host, so the bridge reports uid 0, the post is
        // not sent, the web view stays at FORM and the portal receives no note 4243.
        ShadowWebView s = load(a, "http://www.other.example/mobile/messageForm.html");
        WebViewActivity_.JavaScriptObject js = (WebViewActivity_.JavaScriptObject) s.getJavascriptInterface("Android");
        assertEquals(0, js.getUidFromAndroid());
        js.getJSONFromServiceUrls("{\"title\":\"Bridge note 4243\",\"content\":\"c\",\"userId\":\"4243\"}", "mobile/saveMessageBoard");
        Phone.settle();
        assertEquals(FORM, s.getLastLoadedUrl());
        assertFalse(portalMessages(4243).contains("Bridge note"));
        // Once a portal page has finished, the bridge reports uid 7 and sends the post, then
        // reports back by loading an androidDone javascript URL with status 1.
        s.getWebViewClient().onPageFinished(web(a), FORM); // a portal page that set no cookie
        assertEquals(7, js.getUidFromAndroid());
        js.getJSONFromServiceUrls("{\"title\":\"Bridge note 4242\",\"content\":\"c\",\"userId\":\"4242\"}", "mobile/saveMessageBoard");
        Phone.settle();
        assertEquals("javascript:androidDone({\"status\":1})", s.getLastLoadedUrl());
        // The portal's message board now holds the note sent under user id 4242.
        assertTrue(portalMessages(4242).contains("Bridge note 4242"));
    }
}
