/*
 * The common base for screens. It sends back presses to an optional web-back listener first and
 * starts activities with extras taken from a map. It also reads the show-pictures preference,
 * posts toasts onto the UI thread and records whether the activity has been destroyed.
 */
package cn.brilelix.statecouncil.ui.activity.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.brilelix.statecouncil.util.Prefs_;

import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    /**
     * Set just before destruction so that late results from background work can be dropped.
     */
    protected boolean isDestroy;
    protected WebBackListener mWebBackListener;

    public interface WebBackListener {
        boolean onWebBackListener();
    }

    public void setWebBackListener(WebBackListener webBackListener) {
        this.mWebBackListener = webBackListener;
    }

    @Override
    public void onBackPressed() {
        // 网页能后退时先后退
        if (mWebBackListener != null && mWebBackListener.onWebBackListener()) {
            return;
        }
        super.onBackPressed();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Map<String, Object> map) {
        Intent intent = new Intent(this, cls);
        if (map != null) {
            // Only String, Integer, Long and Boolean values become extras, and other types and
            // null values are skipped without notice. For example, {"userId": 5} becomes an int
            // extra named userId.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    intent.putExtra(entry.getKey(), (String) value);
                } else if (value instanceof Integer) {
                    intent.putExtra(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(entry.getKey(), (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(entry.getKey(), (Boolean) value);
                }
            }
        }
        startActivity(intent);
    }

    public boolean isShowPic() {
        // Reads the stored show-pictures flag afresh on each call, so it reflects the latest
        // choice made in settings.
        return new Prefs_(this).showPic().get();
    }

    public void showToastInUI(final int resId) {
        // Posting to the UI thread lets this be called from background threads as well as the main
        // one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that UI callbacks queued earlier already see
        // it.
        isDestroy = true;
        super.onDestroy();
    }
}
