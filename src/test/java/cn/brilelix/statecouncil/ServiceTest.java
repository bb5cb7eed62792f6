/*
 * Robolectric tests of the service tab, ServiceListActivity_ and ServiceFragment_, covering pager
 * dots, entry taps, collapse of large groups, paging, empty replies and the offline cache.
 * online(false) points the HTTP proxy at a port that was opened and closed again, so requests
 * fail. online(true) calls Phone.start again; both cases then rebuild App.mRetrofit. Tests that go
 * offline restore the connection in finally so later tests are unaffected. Helpers find rows by
 * adapter position, and they compare view backgrounds by the drawable resource each was created
 * from.
 */
package cn.brilelix.statecouncil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.ServCat;
import cn.brilelix.statecouncil.data.model.ServMoreInfo;
import cn.brilelix.statecouncil.data.server.ServCatServer;
import cn.brilelix.statecouncil.net.RetrofitUtil;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;
import cn.brilelix.statecouncil.ui.activity.service.ServiceListActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.MainFragment;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragmentMoreInfo;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceFragment_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * Base list address; each test appends a category id.
     */
    static final String GOV = "http://www.gov-portal.example/mobile/getWorkList?catId=";

    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    // portal unreachable (a closed port) or back
    static void online(boolean up) throws Exception {
        if (up) Phone.start();
        else try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + s.getLocalPort());
        }
        // Rebuilt after either change, so the shared client is created after the proxy property
        // has been set or reset.
        App.mRetrofit = new RetrofitUtil().setRetrofit();
    }

    static RecyclerView serviceTab(FragmentActivity a) throws Exception {
        a.findViewById(R.id.serviceTab).performClick();
        Phone.settle();
        return a.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(ServiceFragmentMoreInfo.TAG).getView().findViewById(R.id.xrecycleview);
    }

    static int res(View v) {
        // The shadow reports which drawable resource the background came from, so dot colours are
        // checked by resource id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Raw adapter type: assumes every item in the list is a ServCat.
        for (Object o : ((BaseAdapter) rv.getAdapter()).getList()) out.add(((ServCat) o).getTitle());
        return out;
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent intent(Class<?> c, String title, String url, int id) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("_title", title).putExtra("_url", url).putExtra("id", id);
    }

    @Test
    public void serviceTabPagesDotsAndEntryTaps() throws Exception {
        RecyclerView rv = serviceTab(Robolectric.setupActivity(MainActivity_.class));
        ViewPager vp = row(rv, 0).findViewById(R.id.viewPager);
        ViewGroup points = row(rv, 0).findViewById(R.id.viewPoints);
        RecyclerView page = (RecyclerView) vp.getChildAt(0);
        // The first dot is red while page 0 shows; moving the pager to page 1 turns dot 0 gray and
        // dot 1 red.
        assertEquals(R.drawable.point_red, res(points.getChildAt(0)));
        vp.setCurrentItem(1);
        assertEquals(R.drawable.point_gray, res(points.getChildAt(0)));
        assertEquals(R.drawable.point_red, res(points.getChildAt(1)));
        // Entry 0 opens a service list with its title and catId 31 URL; entry 3 instead opens a
        // web view on the message form, with "_date" set to "CancelFavourit".
        row(page, 0).performClick();
        Intent i = next();
        assertEquals(ServiceListActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("Social Security", i.getStringExtra("_title"));
        assertEquals("http://www.cxs.gov.cn/mobile/getWorkList?catId=31", i.getStringExtra("_url"));
        row(page, 3).performClick();
        i = next();
        assertEquals(WebViewActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("Leave a Message", i.getStringExtra("_title"));
        assertEquals("http://www.portal.example/mobile/messageForm.html", i.getStringExtra("_url"));
        assertEquals("CancelFavourit", i.getStringExtra("_date"));
        // Groups of 14 and 11 entries each fill two pages, while 5 entries fit on one page, so
        // that group's row shows no dots at all.
        int[] pages = {2, 2, 1}, dots = {2, 2, 0}; // 14, 11 and 5 entries
        for (int n = 0; n < 3; n++) {
            // Each group row is scrolled into view and laid out before its view holder can be
            // found.
            rv.scrollToPosition(n);
            Phone.settle();
            assertEquals(pages[n], ((ViewPager) row(rv, n).findViewById(R.id.viewPager)).getAdapter().getCount());
            assertEquals(dots[n], ((ViewGroup) row(rv, n).findViewById(R.id.viewPoints)).getChildCount());
        }
        rv.scrollToPosition(3); // entries without a group share the last row
        Phone.settle();
        // The ly2 cell of that shared last row opens the "Online Services" entry.
        row(rv, 3).findViewById(R.id.ly2).performClick();
        assertEquals("Online Services", next().getStringExtra("_title"));
    }

    @Test
    public void serviceTabGroupOverTwelveCollapsesAndExpands() throws Exception {
        RecyclerView rv = serviceTab(Robolectric.setupActivity(MainActivity_.class));
        // the fragment marks every group as a pager; the adapter's grid is reached by its show type
        ((ServMoreInfo) ((BaseAdapter) rv.getAdapter()).getList().get(0)).setShowType(0);
        // Rebinds row 0 with the changed show type; settle lets the new layout finish.
        rv.getAdapter().notifyDataSetChanged();
        Phone.settle();
        RecyclerView grid = row(rv, 0).findViewById(R.id.recy);
        View more = row(rv, 0).findViewById(R.id.more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // A group of 14 shows 12 entries in the grid with "more" visible; each tap on "more"
        // switches between all 14 and 12.
        assertEquals(12, grid.getAdapter().getItemCount());
        more.performClick();
        assertEquals(14, grid.getAdapter().getItemCount());
        more.performClick();
        assertEquals(12, grid.getAdapter().getItemCount());
    }

    @Test
    public void serviceListMiddleInOneColumnAndNestedTap() throws Exception {
        Activity a = Robolectric.buildActivity(ServiceListActivity_.class, intent(ServiceListActivity_.class, "Social Security", GOV + 31, 31)).setup().get();
        Phone.settle();
        RecyclerView rv = a.findViewById(R.id.xrecycleview);
        // Category 31 returns 6 entries, laid out one per row with a span count of 1.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Tapping the first entry opens a nested list titled "Pension Insurance", with the catId
        // 33 URL and id 311 passed on.
        row(rv, 0).performClick();
        Intent i = next();
        assertEquals(ServiceListActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals("Pension Insurance", i.getStringExtra("_title"));
        assertEquals(GOV + 33, i.getStringExtra("_url"));
        assertEquals(311, i.getIntExtra("id", 0));
    }

    @Test
    public void serviceListPagedAppendsNextPage() throws Exception {
        // a plain list cached first under the same parent id must not switch paging off
        Robolectric.buildActivity(ServiceListActivity_.class, intent(ServiceListActivity_.class, "Social Security", GOV + 31, 33)).setup();
        // Settled so that the plain list is cached under parent id 33 before the second activity
        // reads from the cache.
        Phone.settle();
        Activity a = Robolectric.buildActivity(ServiceListActivity_.class, intent(ServiceListActivity_.class, "Medical", GOV + 33, 33)).setup().get();
        Phone.settle();
        RecyclerView rv = a.findViewById(R.id.xrecycleview);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Scrolling far past the end loads the next page: 10 rows become 20, and row 10 is
        // "enrolment 11", continuing the first page.
        rv.scrollBy(0, 100000);
        Phone.settle();
        List<String> t = titles(rv);
        assertEquals(20, t.size());
        assertEquals("Medical insurance enrolment 1", t.get(0));
        assertEquals("Medical insurance enrolment 11", t.get(10));
    }

    @Test
    public void serviceFragmentHostedLoadsIconsAndCaches() throws Exception {
        // ServiceFragment_ is hosted in a bare BaseActivity, outside the main tabs.
        RecyclerView rv = hostServiceFragment();
        assertEquals(5, rv.getAdapter().getItemCount());
        View cell = row(rv, 0);
        // The first cell shows the default service icon.
        assertEquals(R.drawable.ic_service_default, shadowOf(((android.widget.ImageView) cell.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        // The five categories are cached in Realm under parent id -5111, queried here as a long.
        assertEquals(5, new ServCatServer().queryServCatsFromRealm(Collections.<String, Object>singletonMap("parentId", -5111L)).size());
        try {
            // Offline, a freshly hosted fragment still shows the five cached categories in the
            // same order.
            online(false);
            rv = hostServiceFragment();
            assertEquals("Online Consultation", titles(rv).get(4));
            assertEquals(5, rv.getAdapter().getItemCount());
        } finally {
            online(true);
        }
    }

    /**
     * Feeds a status-1 reply with no data through the fragment's own parser and returns the
     * adapter's list size, which each caller expects to be 0.
     */
    static int noData(Fragment f) throws Exception {
        Phone.parse(f, "parseServCats", "{\"status\":\"1\"}");
        return ((BaseAdapter) ((RecyclerView) f.getView().findViewById(R.id.xrecycleview)).getAdapter()).getList().size();
    }

    @Test
    public void successWithoutDataEmptiesEachServiceList() throws Exception {
        FragmentActivity a = Robolectric.setupActivity(MainActivity_.class);
        serviceTab(a);
        assertEquals(0, noData(a.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG).getChildFragmentManager()
                .findFragmentByTag(ServiceFragmentMoreInfo.TAG)));
        // The hosted fragment's context is its BaseActivity, whose first fragment is the
        // ServiceFragment_.
        assertEquals(0, noData(((FragmentActivity) hostServiceFragment().getContext()).getSupportFragmentManager().getFragments().get(0)));
        a = Robolectric.buildActivity(ServiceListActivity_.class, intent(ServiceListActivity_.class, "Medical", GOV + 33, 33)).setup().get();
        Phone.settle();
        assertEquals(0, noData(a.getSupportFragmentManager().getFragments().get(0)));
    }

    static RecyclerView hostServiceFragment() throws Exception {
        BaseActivity a = Robolectric.setupActivity(BaseActivity.class);
        // commitNow attaches the fragment synchronously, so its view exists before settle and the
        // lookup.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ServiceFragment_()).commitNow();
        Phone.settle();
        return a.findViewById(R.id.xrecycleview);
    }

    @Test
    public void serviceListCacheFoundAgainUnderIntParentId() throws Exception {
        Intent in = intent(ServiceListActivity_.class, "Household", GOV + 32, 32);
        Robolectric.buildActivity(ServiceListActivity_.class, in).setup();
        Phone.settle();
        // Querying with an Integer parent id of 32 still finds the 12 rows cached by the list
        // activity, and the first of them is marked middle.
        List<ServCat> rows = new ServCatServer().queryServCatsFromRealm(Collections.<String, Object>singletonMap("parentId", 32));
        assertEquals(12, rows.size());
        assertTrue(rows.get(0).isMiddle());
        try {
            online(false);
            // Offline, a new activity built from the same intent shows the 12 cached rows,
            // starting with "Birth Registration".
            Activity a = Robolectric.buildActivity(ServiceListActivity_.class, in).setup().get();
            Phone.settle();
            RecyclerView rv = a.findViewById(R.id.xrecycleview);
            assertEquals("Birth Registration", titles(rv).get(0));
            assertEquals(12, rv.getAdapter().getItemCount());
        } finally {
            online(true);
        }
    }
}
