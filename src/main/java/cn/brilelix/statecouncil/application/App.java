/*
 * Sets up the process-wide libraries once at start-up and keeps one Retrofit client in a static
 * field that every network call shares.
 */
package cn.brilelix.statecouncil.application;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import cn.brilelix.statecouncil.net.RetrofitUtil;
import io.realm.Realm;
import retrofit2.Retrofit;

public class App extends Application {
    public static Retrofit mRetrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        // This must run before any data server class is built, because each one opens the default
        // Realm in its field initializer.
        Realm.init(this);
        mRetrofit = new RetrofitUtil().setRetrofit();
    }
}
