/*
 * Thin wrappers over android.util.Log. d and e(Object) log under one fixed tag and turn null or
 * any object into text with String.valueOf; e(String, String) lets the caller choose the tag.
 */
package cn.brilelix.statecouncil.util;

import android.util.Log;

public class Loger {
    private static final String TAG = "statecouncil";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
