/*
 * The login screen. A tap checks the inputs on the UI thread, posts the account and password on a
 * background thread, and handles the reply back on the UI thread. On success the user is saved to
 * Realm, replacing any earlier user, and the screen closes. Otherwise a toast shows the server's
 * message or a generic failure.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.util.Loger;

import com.brilelix.sun.appconfigure.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: 成功后保存用户并关闭
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    EditText account;
    @ViewById
    EditText password;

    private UserServer userServer = new UserServer();

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_login);
        setToolBar(toolbar);
    }

    @Click(R.id.login)
    void login() {
        // The account name is trimmed, but the password is kept exactly as typed.
        String name = account.getText().toString().trim();
        String pwd = password.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            showToastInUI(R.string.scr_login_empty);
        } else {
            submit(name, pwd);
        }
    }

    /**
     * Runs off the UI thread because the post blocks until the reply arrives. The reply string is
     * then handed to answer.
     */
    @Background
    void submit(String name, String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("account", name);
        map.put("password", pwd);
        answer(NetHelper.postByFieldMap(Constants.login, App.mRetrofit, map));
    }

    @UiThread
    void answer(String servData) {
        // The reply is dropped if the screen was closed while the request was running.
        if (isDestroy) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            showToastInUI(R.string.submit_fail);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt gives 0 when "status" is missing or not a number, so only an explicit 1
            // counts as success.
            if (jsonObject.optInt("status") == 1) {
                JSONObject data = jsonObject.optJSONObject("data");
                // UserServer deletes any stored user first, so after this only the new id and name
                // remain.
                userServer.addUserToRealm(new User(data.optInt("id"), data.optString("name")));
                finish();
            } else {
                // On failure the server's "desc" text is shown, or an empty string if that field
                // is absent.
                Toast.makeText(this, jsonObject.optString("desc"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.submit_fail);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the Realm that the field initializer opened.
        userServer.closeRealm();
        super.onDestroy();
    }
}
