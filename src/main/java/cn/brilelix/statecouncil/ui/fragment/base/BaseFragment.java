/*
 * Base fragment with activity launch helpers, a double-click guard, a UI-thread toast and an
 * isDestroy flag that background work can check before touching views.
 */
package cn.brilelix.statecouncil.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.brilelix.statecouncil.ui.activity.base.BaseActivity;

import java.util.Map;

public class BaseFragment extends Fragment {

    /**
     * Set in onDestroy so that results coming back from background work can see the fragment is
     * gone and skip UI work.
     */
    protected boolean isDestroy;
    private long lastClickTime;

    public void openActivity(Class<?> cls, Activity activity) {
        // Starts the activity without extras.
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * The activity must be a BaseActivity, or the cast throws ClassCastException; the map is
     * handed on to BaseActivity's openActivity.
     */
    public void openActivity(Class<?> cls, Activity activity, Map<String, Object> map) {
        ((BaseActivity) activity).openActivity(cls, map);
    }

    public void openActivity(Class<?> cls, Activity activity, String key, int value) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(key, value);
        activity.startActivity(intent);
    }

    /**
     * 500ms内重复点击返回true
     */
    public boolean hasClick(Activity activity) {
        // The time is stored on every call, so a steady burst keeps returning true; for example,
        // calls at 1000 and 1300 ms return false, then true. The first call compares against 0 and
        // returns false.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public void showToastInUI(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The flag is set before the framework teardown in super.onDestroy, so later callbacks
        // already see it.
        isDestroy = true;
        super.onDestroy();
    }
}
