/*
 * Stores the theme choice as an int in a private preferences file and maps it to a style. A read
 * returns 1 when nothing has been saved, and any value other than 2 or 3 falls to the red style,
 * so an unknown number never fails. setTheme uses apply, which writes to disk asynchronously while
 * later reads in the same process already see the new value.
 */
package com.sunhua.administrator.switchtheme;

import android.content.Context;

import cn.brilelix.statecouncil.R;

/**
 * 主题: 1 红(默认), 2 绿, 3 蓝
 */
public class ThemeHelper {
    /**
     * The same string names both the preferences file and the key inside it.
     */
    private static final String THEME = "theme";

    public static int getTheme(Context context) {
        return context.getSharedPreferences(THEME, Context.MODE_PRIVATE).getInt(THEME, 1);
    }

    public static void setTheme(Context context, int theme) {
        context.getSharedPreferences(THEME, Context.MODE_PRIVATE).edit().putInt(THEME, theme).apply();
    }

    public static int getThemeRes(Context context) {
        switch (getTheme(context)) {
            case 2:
                return R.style.AppTheme_Green;
            case 3:
                return R.style.AppTheme_Blue;
            default:
                return R.style.AppTheme_Red;
        }
    }
}
