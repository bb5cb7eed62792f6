/*
 * Builds a Retrofit client. Optional setters adjust the timeouts and turn on an interceptor, and
 * setRetrofit reads the current field values only when it is called, so every setter must come
 * before it. App uses the defaults, with no interceptor.
 */
package cn.brilelix.statecouncil.net;

import com.brilelix.sun.appconfigure.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Retrofit构建: 超时与可选拦截器
 */
public class RetrofitUtil {
    private IInterceptorListener mListener;
    /**
     * Both timeouts are in milliseconds, so 10000 means 10 seconds for connecting and 10 seconds
     * for reading.
     */
    private long connectTimeout = 10000;
    private long readTimeout = 10000;
    private boolean interceptor;

    public RetrofitUtil addIInterceptorListener(IInterceptorListener listener) {
        mListener = listener;
        return this;
    }

    public RetrofitUtil setConnectTimeout(long ms) {
        connectTimeout = ms;
        return this;
    }

    public RetrofitUtil setReadTimeout(long ms) {
        readTimeout = ms;
        return this;
    }

    public RetrofitUtil setInterceptor(boolean interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public Retrofit setRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        if (interceptor) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Whatever the listener returns becomes the response for every request. This
                    // line runs only when interceptor was set to true, and it uses the listener
                    // held at request time.
                    return mListener.setResponse(chain);
                }
            });
        }
        return new Retrofit.Builder().baseUrl(Constants.HOST_API).client(builder.build()).build();
    }

    public interface IInterceptorListener {
        Response setResponse(Interceptor.Chain chain) throws IOException;
    }
}
