/*
 * A base class that applies the chosen colour theme and wires up the toolbar's back arrow.
 */
package cn.brilelix.statecouncil.ui.activity.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sunhua.administrator.switchtheme.ThemeHelper;

/**
 * Applies the chosen colour theme before the views are made.
 */
public class BaseThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so that it is in place before any view is
        // inflated.
        setTheme(ThemeHelper.getThemeRes(this));
        super.onCreate(savedInstanceState);
    }

    protected void setToolBar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation arrow calls onBackPressed, so the web-back listener in BaseActivity also
        // handles arrow taps.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
