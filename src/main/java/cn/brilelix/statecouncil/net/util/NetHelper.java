/*
 * Performs blocking HTTP calls through the Api interface of a Retrofit instance that the caller
 * passes in, and returns the raw response body as a string, or null when there is no body or an
 * IOException occurs. getByFieldMap turns a map into a query string and then delegates to
 * getNoField. postByFieldMap posts the map as fields, and sendMessage posts to the SMS code
 * endpoint through App.mRetrofit, then reduces the reply to EMPTY, OK, ERROR or the server's desc
 * text. Every call uses execute(), so the calling thread waits for the network.
 */
package cn.brilelix.statecouncil.net.util;

import android.net.Uri;
import android.text.TextUtils;

import cn.brilelix.statecouncil.application.App;
import cn.brilelix.statecouncil.net.Api;
import cn.brilelix.statecouncil.util.Loger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 通用服务器访问
 */
public class NetHelper {

    public static final String TAG = NetHelper.class.getName();

    /**
     * These are the result strings of sendMessage: EMPTY means no reply body, ERROR means the
     * reply was not valid JSON, and OK means the status was non-zero.
     */
    public static final String EMPTY = "empty";
    public static final String ERROR = "error";
    public static final String OK = "ok";


    /**
     * 通用的根据url提交获取json方法处理
     */
    public static String getNoField(String url,Retrofit retrofit) {
        // The value stays null if the body is missing or the call throws, so callers must treat
        // null as a failure. The body is read once into a string and then closed.
        String serverData = null;
        try {
            Api bdApi = retrofit.create(Api.class);
            Response<ResponseBody> call = bdApi.getNoField(url).execute();
            if(call.body()!=null){
                serverData = call.body().string();
                call.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return serverData;
    }

    /**
     * 根据url提交获取json方法处理
     */
    public static String getNoFieldPages(String url,Retrofit retrofit,int columnID,long paperId) {
        // This works the same way as getNoField, but it sends columnID and paperId with the
        // request, and an IOException is only logged.
        String serverData = null;
        try {
            Api bdApi = retrofit.create(Api.class);
            Response<ResponseBody> call = bdApi.getNoFieldPages(url, columnID,paperId).execute();
            if(call.body()!=null){
                serverData = call.body().string();
                call.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return serverData;
    }

    /**
     * 通用的根据url提交获取json方法处理
     */
    public static String getByFieldMap(String url,Retrofit retrofit,Map<String, Object> map) {
        // For example, url "a/b" and map {id=5, q="x y"} give "a/b?id=5&q=x%20y". Pairs appear in
        // the map's own iteration order, and a null value produces "key=" with nothing after it.
        StringBuilder newUrl = new StringBuilder();
        newUrl.append(url).append("?");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            newUrl.append(entry.getKey()).append("=");
            if (entry.getValue() == null) {
                newUrl.append("");
            } else {
                newUrl.append(Uri.encode(String.valueOf(entry.getValue())));
            }
            newUrl.append("&");
        }
        // This removes the trailing "&". When the map is empty, the only characters added were
        // "?", so that character is removed and the plain url is requested.
        newUrl.deleteCharAt(newUrl.length() - 1);
        Loger.e(newUrl);
        return getNoField(newUrl.toString(),retrofit);
    }


    /**
     * 通用的根据url提交获取json方法处理
     */
    public static String postByFieldMap(String url,Retrofit retrofit, Map<String, Object> map) {
        // The values are copied into a new map, so the caller's map is not changed. Null values
        // become empty strings before the fields are posted.
        Map<String, Object> tempMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                tempMap.put(entry.getKey(), "");
                continue;
            }
            tempMap.put(entry.getKey(), entry.getValue());
        }

        String serverData = null;
        try {
            Api bdApi = retrofit.create(Api.class);
            Response<ResponseBody> call = bdApi.subFieldMap(url, tempMap).execute();
            if(call.body()!=null){
                serverData = call.body().string();
                call.body().close();
            }
        } catch (IOException e) {
            Loger.e("io is exception-->>" + e.getMessage());
        }
        return serverData;
    }



    /**
     * 发送手机短信
     */
    public static String sendMessage(Map<String, Object> map) {
        String s;
        String servData = NetHelper.postByFieldMap(
                "http://www.portal.example/mobile/getSmsCode",App.mRetrofit, map);
        if (TextUtils.isEmpty(servData)) {
            s = EMPTY;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(servData);
                // optInt returns 0 when status is missing or not numeric. So any non-zero status
                // gives OK, while zero or a missing status returns the server's desc, which is an
                // empty string if desc is absent.
                if (!"0".equals(jsonObject.optInt("status") + "")) {
                    s = OK;
                } else {
                    return jsonObject.optString("desc");
                }
            } catch (JSONException e) {
                Loger.e("json parse error-->>" + e.getMessage());
                s = ERROR;
            }
        }
        return s;
    }

}
