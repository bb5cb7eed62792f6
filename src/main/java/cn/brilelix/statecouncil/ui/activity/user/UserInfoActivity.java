/*
 * The user info screen. It shows the stored user's name and logs out by posting the user id on a
 * background thread, then deletes the local user on the UI thread and closes the screen.
 */
package cn.brilelix.statecouncil.ui.activity.user;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.net.util.NetHelper;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;

import com.brilelix.sun.appconfigure.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 个人信息: 用户名与注销
 */
@EActivity(R.layout.activity_userinfo)
public class UserInfoActivity extends BaseThemeActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView userName;

    private UserServer userServer = new UserServer();
    private User user;

    @AfterViews
    void setViews() {
        setTitle(R.string.scr_user_info);
        setToolBar(toolbar);
        user = userServer.queryUserFromRealm();
        if (user != null) {
            userName.setText(user.getName());
        }
    }

    @Click(R.id.logout)
    void logout() {
        // When no user is stored, 0 is sent as the id.
        logoff(user == null ? 0 : user.getId());
    }

    @Background
    void logoff(int userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The post's result is ignored, so the local user is removed whether or not the server
        // call succeeded.
        NetHelper.postByFieldMap(Constants.logoff, App.mRetrofit, map);
        loggedOut();
    }

    @UiThread
    void loggedOut() {
        // Skips the cleanup if the screen was closed while the request was running.
        if (isDestroy) {
            return;
        }
        // Removes every stored User row, which leaves the app logged out locally.
        userServer.deleUserFromRealm();
        finish();
    }

    @Override
    public void onDestroy() {
        userServer.closeRealm();
        super.onDestroy();
    }
}
