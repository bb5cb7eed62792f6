/*
 * Hosts a service column's sub-list. It reads the underscore-prefixed title and url extras and an
 * id, then passes url and id into ServiceListFragment.
 */
package cn.brilelix.statecouncil.ui.activity.service;

import android.support.v7.widget.Toolbar;

import cn.brilelix.statecouncil.R;
import cn.brilelix.statecouncil.ui.activity.base.BaseThemeActivity;
import cn.brilelix.statecouncil.ui.fragment.service.ServiceListFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 服务子栏目列表
 */
@EActivity(R.layout.activity_holder)
public class ServiceListActivity extends BaseThemeActivity {
    /**
     * These extra names match the "_title" and "_url" keys used in BaseActivity.openActivity maps.
     */
    @Extra
    String _title;
    @Extra
    String _url;
    @Extra
    int id;
    @ViewById
    Toolbar toolbar;

    @AfterViews
    void setViews() {
        setTitle(_title);
        setToolBar(toolbar);
        // replace leaves only this fragment in the holder view.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.holder, ServiceListFragment_.builder()._url(_url).id(id).build())
                .commit();
    }
}
