/*
 * The home screen. A main fragment fills the content area and a nav fragment fills the right-hand
 * drawer, and both are added in one transaction when the views are ready. The toolbar's "more"
 * item opens that drawer and is shown only when AppConfiger.homeNeedMoreBtn allows it.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.MainFragment;
import cn.brilelix.statecouncil.ui.fragment.MainFragment_;
import cn.brilelix.statecouncil.ui.fragment.NavFragment;
import cn.brilelix.statecouncil.ui.fragment.NavFragment_;

import com.brilelix.sun.appconfigure.AppConfiger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

/**
 * 首页: 标签页内容 + 右侧抽屉(个人菜单)
 */
@EActivity(R.layout.activity_main)
@OptionsMenu(R.menu.main_menu)
public class MainActivity extends BaseThemeActivity {
    @ViewById
    DrawerLayout drawer;
    @ViewById
    Toolbar toolbar;
    @OptionsMenuItem(R.id.action_more)
    MenuItem moreMenu;

    @AfterViews
    void setViews() {
        setToolBar(toolbar);
        // setToolBar turns on the up arrow for every screen, so the home screen switches it off
        // again straight afterwards.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Both replacements share one commit, so the content and drawer fragments appear together.
        // Each is tagged with its class's TAG.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, new MainFragment_(), MainFragment.TAG)
                .replace(R.id.nav_container, new NavFragment_(), NavFragment.TAG)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item field is used only when it is non-null. Its visibility then follows the
        // config flag, and the superclass still builds the menu.
        if (moreMenu != null)
            moreMenu.setVisible(AppConfiger.homeNeedMoreBtn);
        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(R.id.action_more)
    void more() {
        // GravityCompat.END opens the drawer on the right in left-to-right layouts.
        drawer.openDrawer(GravityCompat.END);
    }
}
