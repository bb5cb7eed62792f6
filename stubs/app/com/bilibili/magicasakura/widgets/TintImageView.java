// Stand-in for magicasakura's TintImageView (not the real library): an ImageView tinted by a colour resource.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintImageView extends ImageView {
    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageTintList(int colorRes) {
        // Applies only the resource's default colour, unlike magicasakura, which tints by view
        // state.
        setColorFilter(ContextCompat.getColor(getContext(), colorRes));
    }
}
