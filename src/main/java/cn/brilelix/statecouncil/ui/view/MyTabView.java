/*
 * Wraps a RadioGroup inflated from R.layout.view_tab and passes its checked-change events on to a
 * listener that takes a single int. The constructor inflates the layout and wires the group once.
 * The outer listener can be set at any time afterwards, because the inner callback reads the field
 * only when an event fires. setOnChecked selects a tab from code and goes through the same
 * callback, so callers hear programmatic changes as well.
 */
package cn.brilelix.statecouncil.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.statecouncil.R;

/**
 * Bottom tab bar: a RadioGroup of five tabs, reporting the checked tab id.
 */
public class MyTabView extends FrameLayout {

    /**
     * Found once in the constructor, so the inflated layout must contain R.id.tabGroup.
     */
    private RadioGroup mRadioGroup;
    /**
     * May stay null; checked changes are then dropped.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int id);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_tab, this);
        mRadioGroup = (RadioGroup) findViewById(R.id.tabGroup);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(checkedId);
                }
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.mOnCheckedChangeListener = listener;
    }

    /**
     * The id must belong to a RadioButton inside the group; any other id fails with a
     * ClassCastException or NullPointerException.
     */
    public void setOnChecked(int id) {
        // RadioGroup.check() reports the change twice; checking the button reports it once
        ((RadioButton) mRadioGroup.findViewById(id)).setChecked(true);
    }
}
