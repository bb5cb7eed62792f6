/*
 * Robolectric tests of the main screen's bottom tabs and home lists, all run against the portal
 * that Phone.start brings up. Each test builds MainActivity_, clicks a tab, then calls
 * Phone.settle so that background loads and main-thread posts finish before any assertion. The
 * helpers tabs, page and rows walk from the activity through MainFragment's child fragment manager
 * to a fragment's RecyclerView and then to its adapter's list. Tests that read the home pager set
 * the static HomeFragment.tagIndex before starting the activity.
 */
package cn.brilelix.statecouncil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brilelix.statecouncil.data.model.Article;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.adapter.base.BaseAdapter;
import cn.brilelix.statecouncil.ui.fragment.MainFragment;
import cn.brilelix.statecouncil.ui.fragment.WebviewFragment_;
import cn.brilelix.statecouncil.ui.fragment.gojiaoqu.GoJiaoquFragment;
import cn.brilelix.statecouncil.ui.fragment.home.HomeFragment;
import cn.brilelix.statecouncil.ui.fragment.information.InformationFragment;

import com.brilelix.sun.appconfigure.Constants;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest {
    /**
     * Runs once for the class; Phone.start also installs the counting executor that settle depends
     * on.
     */
    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    /**
     * Tab fragments live in MainFragment's child manager, not the activity's, so tag lookups must
     * go through it; this fails with a NullPointerException if MainFragment is not attached yet.
     */
    static FragmentManager tabs(MainActivity_ a) {
        return a.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG).getChildFragmentManager();
    }

    /**
     * The first settle lets start-up loads finish before the click; the second lets the chosen
     * tab's fragment load its data.
     */
    static MainActivity_ start(int tab) throws Exception {
        MainActivity_ a = Robolectric.setupActivity(MainActivity_.class);
        Phone.settle();
        a.findViewById(tab).performClick();
        Phone.settle();
        return a;
    }

    // the list of home pager page i
    static RecyclerView page(MainActivity_ a, int i) {
        Fragment home = tabs(a).findFragmentByTag(HomeFragment.TAG);
        // FragmentPagerAdapter tags its page fragments "android:switcher:" plus the pager id and
        // position, so page i must already have been created by the pager.
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i)
                .getView().findViewById(R.id.xrecycleview);
    }

    static List<Article> rows(RecyclerView list) {
        // Unchecked cast: assumes the list's adapter is a BaseAdapter of Article.
        return ((BaseAdapter<Article>) list.getAdapter()).getList();
    }

    @Test
    public void tabsHideAndShowTheirFragmentsByTag() throws Exception {
        MainActivity_ a = start(R.id.informationTab);
        FragmentManager fm = tabs(a);
        Fragment home = fm.findFragmentByTag(HomeFragment.TAG), info = fm.findFragmentByTag(InformationFragment.TAG);
        // Starting on the information tab leaves the home fragment created but hidden, and the
        // information fragment shown.
        assertTrue(home.isHidden());
        assertFalse(info.isHidden());
        a.findViewById(R.id.goJiaoQuTab).performClick();
        Phone.settle();
        Fragment go = fm.findFragmentByTag(GoJiaoquFragment.TAG);
        assertTrue(go instanceof WebviewFragment_);
        // The go-jiaoqu tab holds a WebviewFragment_ that receives Constants.goJiaoqu as its
        // "_url" argument.
        assertEquals(Constants.goJiaoqu, go.getArguments().getString("_url"));
        assertTrue(info.isHidden());
        a.findViewById(R.id.homeTab).performClick();
        Phone.settle();
        // assertSame shows that returning to home reuses the existing fragment instead of adding a
        // new one; the count of 3 confirms that no visited tab was added twice.
        assertSame(home, fm.findFragmentByTag(HomeFragment.TAG));
        assertFalse(home.isHidden());
        assertTrue(go.isHidden());
        assertEquals(3, fm.getFragments().size());
    }

    @Test
    public void goJiaoquWebFragmentLoadsItsUrlAndKeepsLinksInside() throws Exception {
        MainActivity_ a = start(R.id.goJiaoQuTab);
        // ReaderTest.web descends through first children of the fragment's view to reach its
        // WebView.
        WebView w = ReaderTest.web(tabs(a).findFragmentByTag(GoJiaoquFragment.TAG).getView());
        ShadowWebView s = shadowOf(w);
        assertEquals(Constants.goJiaoqu, s.getLastLoadedUrl());
        String link = "http://www.district.example/mobile/article/2101.html";
        // The client returns true and loads the link in the same WebView, so the link becomes the
        // last loaded URL.
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(w, link));
        assertEquals(link, s.getLastLoadedUrl());
    }

    @Test
    public void informationTabListsFirstPage() throws Exception {
        MainActivity_ a = start(R.id.informationTab);
        RecyclerView list = tabs(a).findFragmentByTag(InformationFragment.TAG).getView().findViewById(R.id.xrecycleview);
        assertEquals(10, rows(list).size());
        // The information list's first page holds 10 articles, numbered from 1 in the portal data.
        assertEquals("Budget disclosure of the Education Bureau (1)", rows(list).get(0).getName());
    }

    @Test
    public void fixedPageShowsSliderBothRowsAndTitleMore() throws Exception {
        // Static, so it must be set before the activity is built, and the value carries over into
        // later tests.
        HomeFragment.tagIndex = 0;
        MainActivity_ a = start(R.id.homeTab);
        RecyclerView list = page(a, 0);
        // On the fixed page, position 0 is the slider, 1 is a section title with a visible "more",
        // and 2 is a row holding two articles side by side in content_root0 and content_root1.
        SliderLayout slider = (SliderLayout) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Spring ploughing begins across the county", slider.getCurrentSlider().getDescription());
        View title = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("County News", ((TextView) title.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.more).getVisibility());
        View both = list.findViewHolderForAdapterPosition(2).itemView, half = both.findViewById(R.id.content_root1);
        assertEquals("County meets flood season targets", ((TextView) both.findViewById(R.id.content_root0).findViewById(R.id.title)).getText().toString());
        assertEquals("Volunteers plant 5,000 trees", ((TextView) half.findViewById(R.id.title)).getText().toString());
        assertEquals("2024-05-26", ((TextView) half.findViewById(R.id.date)).getText().toString());
        // Tapping the right half opens an activity whose "_url" extra is that article's page.
        half.performClick();
        assertEquals("http://www.portal.example/mobile/article/6.html", shadowOf(a).getNextStartedActivity().getStringExtra("_url"));
    }

    @Test
    public void columnPagesOnScrollAndShowsCacheOnSecondStart() throws Exception {
        HomeFragment.tagIndex = 1;
        RecyclerView list = page(start(R.id.homeTab), 1);
        assertEquals(10, rows(list).size());
        // Scrolling to the last of the 10 rows loads the next page and appends 10 more; index 10
        // is the first row of page two.
        list.scrollToPosition(9);
        Phone.settle();
        assertEquals(20, rows(list).size());
        assertEquals("Rural clinic upgrade report (10)", rows(list).get(10).getName());
        List<Runnable> held = new ArrayList<>();
        // From here the executor only queues tasks, so the second activity can show only what its
        // first queued tasks bring in and what was cached by the earlier run.
        BackgroundExecutor.setExecutor(held::add);
        try {
            MainActivity_ again = Robolectric.setupActivity(MainActivity_.class);
            // Runs a snapshot of the queued tasks; anything they queue in turn lands in held and
            // stays unrun, so page lists cannot come from the network.
            for (Runnable r : new ArrayList<>(held)) r.run(); // only the category list answers
            held.clear();
            // Idling the main looper delivers the category result, which makes the pager create
            // its pages.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(held.isEmpty());
            list = page(again, 1);
            assertEquals(10, rows(list).size());
            assertEquals("County holds spring farming mobilisation meeting", rows(list).get(0).getName());
            // Rows shown straight from the cache leave the buffer view hidden.
            assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.buffer).getVisibility());
            // Page 2 also shows its cached first row without any network reply.
            assertEquals("Road closure notice no. 1", rows(page(again, 2)).get(0).getName());
        } finally {
            // Replaces the queueing executor with the threaded, counted one so later tests settle
            // normally.
            Phone.start();
        }
    }
}
