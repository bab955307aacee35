/*
 * Reports a fetch's outcome: JSON and page total on success, else a status code and message.
 */
package com.brametor.android.controller;

import android.app.Activity;

import org.json.JSONObject;

public interface ApiCallBackListener {
    public void onFetchComplete(Activity activity,JSONObject jsonObject, int pageTotaResult);
    public void onFetchNull(Activity activity,int statusCode , String message);

}
