/*
 * Raw Retrofit endpoints. Each call takes a full or relative @Url and returns the unparsed
 * ResponseBody for the caller to read.
 */
package cn.brilelix.statecouncil.net;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Api {
    @GET
    Call<ResponseBody> getNoField(@Url String url);

    /**
     * Page parameters are appended as a query. For example, ("list", 20, 1) requests
     * list?pageSize=20&pageIndex=1, resolved against the base URL.
     */
    @GET
    Call<ResponseBody> getNoFieldPages(@Url String url, @Query("pageSize") int pageSize, @Query("pageIndex") long pageIndex);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> subFieldMap(@Url String url, @FieldMap Map<String, Object> map);
}
