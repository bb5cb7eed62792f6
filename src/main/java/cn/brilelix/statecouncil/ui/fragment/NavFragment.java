/*
 * Side navigation panel with the user's avatar and entries for login or profile, favourites,
 * messages, sharing, settings and about. Every resume reapplies the themed avatar drawables and
 * resets the header and the messages entry. Click handlers check the locally stored user through
 * UserServer to choose between the login screen and the signed-in screens. The UserServer's Realm
 * is closed when the fragment is destroyed.
 */
package cn.brilelix.statecouncil.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.data.model.User;
import cn.brilelix.statecouncil.data.server.UserServer;
import cn.brilelix.statecouncil.ui.activity.AboutActivity_;
import cn.brilelix.statecouncil.ui.activity.FavouriteActivity_;
import cn.brilelix.statecouncil.ui.activity.MyMsgActivity_;
import cn.brilelix.statecouncil.ui.activity.SettingActivity_;
import cn.brilelix.statecouncil.ui.activity.user.LoginActivity_;
import cn.brilelix.statecouncil.ui.activity.user.UserInfoActivity_;
import cn.brilelix.statecouncil.ui.fragment.base.BaseFragment;
import cn.brilelix.statecouncil.util.ShareSDKUtil;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunhua.administrator.switchtheme.ThemeHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_nav)
public class NavFragment extends BaseFragment {

    public static final String TAG = NavFragment.class.getName();

    @ViewById
    TextView account;
    @ViewById
    SimpleDraweeView userIcon;
    @ViewById
    LinearLayout userlay;
    @ViewById
    LinearLayout myLy;

    /**
     * Created with the fragment and queried on each login-dependent click, so a sign-in made on
     * another screen is picked up. Its Realm is closed in onDestroy.
     */
    UserServer userServer = new UserServer();



    @Override
    public void onResume() {
        super.onResume();
        setUserIcon();
        // This runs on every resume, so the header is made unclickable and the messages entry
        // hidden each time the panel comes back on screen.
        userlay.setClickable(false);
        myLy.setVisibility(View.GONE);

    }

    private void setUserIcon() {
        GenericDraweeHierarchy hierarchy = userIcon.getHierarchy();
        // Themes 1, 2 and 3 select the red, green and blue portraits, each used as background,
        // placeholder and failure image. Any other theme value leaves the avatar drawables
        // unchanged.
        switch (ThemeHelper.getTheme(getContext())) {
            case 1:
                userIcon.setBackgroundResource(R.drawable.portrait_red);
                hierarchy.setPlaceholderImage(R.drawable.portrait_red);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_red));
                break;
            case 2:
                userIcon.setBackgroundResource(R.drawable.portrait_green);
                hierarchy.setPlaceholderImage(R.drawable.portrait_green);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_green));
                break;
            case 3:
                userIcon.setBackgroundResource(R.drawable.portrait_blue);
                hierarchy.setPlaceholderImage(R.drawable.portrait_blue);
                hierarchy.setFailureImage(ContextCompat.getDrawable(getContext(), R.drawable.portrait_blue));
                break;
            default:
                break;
        }
    }



    @Click(R.id.userlay)
    void userlay(View v){//点击登录
        // A user stored in Realm opens the profile screen, and without one the login screen opens.
        if(userServer.existUserInRealm()) {
            openActivity(UserInfoActivity_.class, getActivity());
        }else {
            openActivity(LoginActivity_.class, getActivity());
        }
    }



    @Click(R.id.mySc)
    void mySc(View v) {//点击我的收藏
        // Each menu entry opens its screen only when hasClick returns false.
        if(!hasClick(getActivity()))
        openActivity(FavouriteActivity_.class, getActivity());
    }

    @Click(R.id.myLy)
    void myLy(View v) {//点击我的留言
        if(!hasClick(getActivity())){
            // The user is read fresh on each click. With no user the login screen opens; otherwise
            // the user's id is passed to the messages screen as userId.
            User user = userServer.queryUserFromRealm();
            if (user == null) {
                openActivity(LoginActivity_.class, getActivity());
            }else {
                openActivity(MyMsgActivity_.class, getActivity(),"userId",user.getId());
            }
        }
    }

    @Click(R.id.myTj)
    void myTj(View v) {//点击我要推荐

        if(!hasClick(getActivity())) {
            // Share text is the app name followed by the share string, and the title is the app
            // name alone.
            String text = getString(R.string.app_name) + getString(R.string.app_share);
            String title = getString(R.string.app_name);
            String url = "https://www.pgyer.com/nKm0";

            // A link that starts with the compared prefix gets the package name appended before
            // sharing. Any other link is shared unchanged.
            if(url.startsWith("http://a.app.qq.com")){
                url = url+getActivity().getApplicationContext().getPackageName();
                ShareSDKUtil.getInstance().showShare(getActivity(), text, title, url);
            }else {
                ShareSDKUtil.getInstance().showShare(getActivity(), text, title, url);
            }

        }
    }

    @Click(R.id.mySz)
    void mySz(View v) {//点击设置
        if(!hasClick(getActivity()))
        openActivity(SettingActivity_.class, getActivity());
    }


    @Click(R.id.myAbout)
    void myAbout(View v) {//点击关于
        if(!hasClick(getActivity()))
            openActivity(AboutActivity_.class, getActivity());
    }

    @Override
    public void onDestroy() {
        // Closes the Realm before the base teardown runs.
        userServer.closeRealm();
        super.onDestroy();
    }
}
