/*
 * Robolectric tests that change a setting on SettingActivity_ and check its effect elsewhere.
 * Turning pictures off must make a newly built web view block network images. The green theme must
 * recolour the focus dots of the service tab's first pager once the main screen resumes. The
 * font-size row must cycle its label and store the choice. A last test checks the name and version
 * shown by AboutActivity_, and portal runs once for the class before any test.
 */
package cn.brilelix.statecouncil;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.libs.tbswebview.X5WebView;
import cn.brilelix.statecouncil.ui.activity.AboutActivity_;
import cn.brilelix.statecouncil.ui.activity.MainActivity_;
import cn.brilelix.statecouncil.ui.activity.SettingActivity_;
import cn.brilelix.statecouncil.ui.activity.WebViewActivity_;
import cn.brilelix.statecouncil.util.Prefs_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @BeforeClass
    public static void portal() throws Exception {
        Phone.start();
    }

    /**
     * Builds and sets up a new WebViewActivity_ on an article address at every call, so the answer
     * reflects the settings as they are now rather than those of a web view made earlier; the
     * result is getBlockNetworkImage from the X5WebView's settings.
     */
    static boolean blocksImages() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_.class)
                .putExtra("_url", "http://www.portal.example/mobile/article/5.html");
        WebViewActivity_ w = Robolectric.buildActivity(WebViewActivity_.class, in).setup().get();
        return ((X5WebView) w.findViewById(R.id.mWebView)).getSettings().getBlockNetworkImage();
    }

    @Test
    public void picturesOffBlocksWebImages() {
        assertFalse(blocksImages());
        // The first check needs the default of showing images, and one click on the showPic row
        // must flip it.
        Robolectric.setupActivity(SettingActivity_.class).findViewById(R.id.showPic).performClick();
        assertTrue(blocksImages());
    }

    @Test
    public void themeChangeSwitchesServiceFocusDot() throws Exception {
        // The controller is kept so the same main activity can be paused while the theme changes
        // and resumed afterwards.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        RecyclerView rv = ServiceTest.serviceTab(main.get());
        ViewGroup dots = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewPoints);
        // Dot 0 marks the current page of the first group's pager and is red under the starting
        // theme.
        assertEquals(R.drawable.point_red, ServiceTest.res(dots.getChildAt(0)));
        main.pause();
        Robolectric.setupActivity(SettingActivity_.class).findViewById(R.id.themeGreen).performClick();
        // The new colour is only required after this resume, and settle lets pending work finish
        // before the list is read again.
        main.resume();
        Phone.settle();
        // The holder for row 0 is fetched again, because the list may have rebound or replaced it
        // on resume.
        View group = rv.findViewHolderForAdapterPosition(0).itemView;
        dots = group.findViewById(R.id.viewPoints);
        assertEquals(R.drawable.point_green, ServiceTest.res(dots.getChildAt(0)));
        ((ViewPager) group.findViewById(R.id.viewPager)).setCurrentItem(1);
        // After the pager moves to page 1 the green mark follows it: dot 1 turns green and dot 0
        // grey.
        assertEquals(R.drawable.point_green, ServiceTest.res(dots.getChildAt(1)));
        assertEquals(R.drawable.point_gray, ServiceTest.res(dots.getChildAt(0)));
    }

    @Test
    public void fontSizeRowCyclesAndIsStored() {
        SettingActivity_ s = Robolectric.setupActivity(SettingActivity_.class);
        TextView size = s.findViewById(R.id.fontSize);
        assertEquals("NORMAL", size.getText().toString());
        // Starting from NORMAL, each click steps one size: LARGER, LARGEST, then it wraps to
        // SMALLEST.
        for (String next : new String[]{"LARGER", "LARGEST", "SMALLEST"}) {
            s.findViewById(R.id.fontRow).performClick();
            assertEquals(next, size.getText().toString());
        }
        // With SMALLEST on the label after three clicks, the stored preference must read 0.
        assertEquals(0, new Prefs_(s).fontSize().get().intValue());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity_ a = Robolectric.setupActivity(AboutActivity_.class);
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.appName)).getText().toString());
        // The version line is the scr_version string formatted with "1.0", so the app's version
        // name must be 1.0.
        assertEquals(a.getString(R.string.scr_version, "1.0"), ((TextView) a.findViewById(R.id.version)).getText().toString());
    }
}
