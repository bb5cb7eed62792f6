/*
 * The about screen. It shows the app name and the installed version read from the package manager
 * at run time.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于: 应用名与版本号
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView appName;
    @ViewById
    TextView version;

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_about);
        setToolBar(toolbar);
        appName.setText(R.string.app_name);
        try {
            // The version string is read from this app's own installed package info and then
            // inserted into the scr_version format string.
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version.setText(getString(R.string.scr_version, name));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, only a log entry is written and the version view
            // keeps its layout text.
            Loger.e("version error-->>" + e.getMessage());
        }
    }
}
