/*
 * Five ordered web text sizes. Their names must match WebSettings.TextSize constants, because
 * toTextSize looks them up by name. next cycles through them: (4 + 1) % 5 = 0, so LARGEST wraps to
 * SMALLEST.
 */
package cn.brilelix.statecouncil.util;

import com.tencent.smtt.sdk.WebSettings;

/**
 * 网页字体大小, 序号存于 Prefs.fontSize
 */
public enum FontSize {
    SMALLEST, SMALLER, NORMAL, LARGER, LARGEST;

    public WebSettings.TextSize toTextSize() {
        return WebSettings.TextSize.valueOf(name());
    }

    public FontSize next() {
        return values()[(ordinal() + 1) % values().length];
    }
}
