/*
 * The settings screen. It reads and writes the font size and show-pictures preferences through
 * Prefs_ and switches between three colour themes. A theme change recreates the activity, so
 * BaseThemeActivity applies the new theme when the screen is built again.
 */
package cn.brilelix.statecouncil.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.FontSize;
import cn.brilelix.statecouncil.util.Prefs_;

import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 设置: 字体大小, 显示图片, 主题
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseThemeActivity {
    /**
     * Radio button ids in theme order. The array index is the theme number minus one.
     */
    private static final int[] THEME_IDS = {R.id.themeRed, R.id.themeGreen, R.id.themeBlue};
    @Pref
    Prefs_ myPrefs;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView fontSize;
    @ViewById
    SwitchCompat showPic;
    @ViewById
    RadioGroup themeGroup;

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_setting);
        setToolBar(toolbar);
        fontSize.setText(currentFont().name());
        showPic.setChecked(myPrefs.showPic().get());
        // Theme numbers 1 to 3 map to indices 0 to 2. For example, theme 2 checks THEME_IDS[1],
        // the green button.
        themeGroup.check(THEME_IDS[ThemeHelper.getTheme(this) - 1]);
    }

    private FontSize currentFont() {
        // The stored font size is an ordinal into FontSize.values(), so it must stay within that
        // enum's range.
        return FontSize.values()[myPrefs.fontSize().get()];
    }

    @Click(R.id.fontRow)
    void font() {
        // Stores the ordinal of the next FontSize. apply updates the in-memory preferences at
        // once, so reading the value again on the next line shows the new size.
        myPrefs.edit().fontSize().put(currentFont().next().ordinal()).apply();
        fontSize.setText(currentFont().name());
    }

    @CheckedChange(R.id.showPic)
    void picChanged(CompoundButton button, boolean checked) {
        myPrefs.edit().showPic().put(checked).apply();
    }

    @Click({R.id.themeRed, R.id.themeGreen, R.id.themeBlue})
    void theme(View v) {
        // The tapped button's id gives the theme number: red is 1, green is 2 and any other is 3.
        int theme = v.getId() == R.id.themeRed ? 1 : v.getId() == R.id.themeGreen ? 2 : 3;
        if (theme != ThemeHelper.getTheme(this)) {
            ThemeHelper.setTheme(this, theme);
            // Recreating the activity runs onCreate again, where the newly saved theme is set
            // before the views are built. Tapping the current theme skips this.
            recreate();
        }
    }
}
