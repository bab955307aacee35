/*
 * Submits details for an uploaded document: a document type, a file name, an optional selfie file
 * name and, for document type "1", a full name, IC number and date of birth. Which argument
 * positions hold these fields depends on the static MyApplication.addBusinessSuccess flag and on
 * whether a selfie name was passed. The accountInfo body is posted with the inherited uuid through
 * sendDocument. The callback reports a 204 reply as 1 and an error response as -1 to the abstract
 * OnApiResult, and the pdHelp dialog is dismissed after success or failure.
 */
package com.brametor.android.task;

import android.content.Context;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.RapidLogger;

import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public abstract class SendDocumentUploadTask2 extends ApiCalling {

    private final String DEBUG_TAG = "[RapidAssign/SendDocumentUploadTask2]";

    public int responseCode, StatusCode;

    public SendDocumentUploadTask2(Context context,boolean load) {
        super(context,load,context.getString(R.string.profile_loading_message_string));
    }

    @Override
    public void callApi(String... param) {
        // param[1] is the file name; when it is null or empty, the name saved in
        // MyApplication.fileNameImage is sent instead.
        String docType = param[0];
        String slotType = param[1];
        String selfieSlotType="";
        // param[2] is read as the selfie name only when addBusinessSuccess is set. This read sits
        // outside the try, so callers must then pass at least three arguments or callApi throws.
        if (MyApplication.addBusinessSuccess) {
            selfieSlotType = param[2];
        }

        JSONObject json = new JSONObject();
        try {
            JSONObject accountInfo = new JSONObject();

            // An empty selfie name takes the branch below, which reads the name fields after the selfie slot if one was passed.
            if(!selfieSlotType.equals("")){
                accountInfo.put("documentType", docType);

                if (slotType == null || slotType.equals("")) {
                    accountInfo.put("fileName", MyApplication.fileNameImage);
                } else {
                    accountInfo.put("fileName", slotType);
                }

                accountInfo.put("selfieFileName", selfieSlotType);
                // With a selfie, the name fields follow it at positions 3, 4 and 5, for example
                // ("1", "f.jpg", "s.jpg", name, ic, dob).
                if(docType.equals("1")){
                    accountInfo.put("fullName", param[3]);
                    accountInfo.put("icNumber", param[4]);
                    accountInfo.put("dob", param[5]);
                }

            }else{
                accountInfo.put("documentType", docType);

                if (slotType == null || slotType.equals("")) {
                    accountInfo.put("fileName", MyApplication.fileNameImage);
                } else {
                    accountInfo.put("fileName", slotType);
                }

                if(docType.equals("1")){
                    // Example: with the flag off, ("1", "f.jpg", name, ic, dob) puts the name at
                    // index 2. With the flag on but an empty selfie argument, ("1", "f.jpg", "",
                    // name, ic, dob) puts it at index 3.
                    int nameIndex = MyApplication.addBusinessSuccess ? 3 : 2;
                    accountInfo.put("fullName", param[nameIndex]);
                    accountInfo.put("icNumber", param[nameIndex + 1]);
                    accountInfo.put("dob", param[nameIndex + 2]);
                }
            }

            json.put("accountInfo", accountInfo);
            RapidLogger.d(DEBUG_TAG, "Send: \n" + json.toString(2));

            // The body is sent as raw UTF-8 JSON bytes; a too-short argument array or an encoding
            // failure lands in the outer catch, and then no request is made.
            TypedByteArray jsonData = new TypedByteArray("application/json", json.toString().getBytes("UTF-8"));

            ApiServices.setDebugTag(DEBUG_TAG);

            MyApplication.getApi().sendDocument(ApiServices.getAuthenticationString(), uuid, jsonData,new CallBackHelper<Response>(){
                @Override
                public void success(Response result, Response response) {
                    onSuccess(result,response);

                    if(pdHelp!=null)
                        pdHelp.onDismiss();

                }
                @Override
                public void on204(Response result, Response response) {
                    // A 204 no-content reply counts as success, reported with the stored status, 1
                    // and an empty message.
                    super.on204(result, response);
                    int httpStatus = result.getStatus();
                    responseCode = httpStatus;
                    OnApiResult(responseCode, 1,"");
                }

                @Override
                public void failure(RetrofitError arg0) {
                    // Error responses report -1 with the server's message; if reading the body or
                    // the status throws, only the stack trace is printed.
                    onFailure(arg0);

                    try {
                        JSONObject result = ApiServices.getJSON(arg0.getResponse());
                        RapidLogger.e("failure", result.toString(2));
                        responseCode = arg0.getResponse().getStatus();
                        OnApiResult(responseCode, -1,ApiServices.ErrorMessage(result));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(pdHelp!=null)
                         pdHelp.onDismiss();
                }

                @Override
                public void onNetworkError(RetrofitError error) {
                    super.onNetworkError(error);
                    // The stored responseCode is reused, not refreshed, together with the
                    // no-internet message.
                    OnApiResult(responseCode, -1, ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError error) {
                    super.on401(error);
                    ApiServices.kickUser(HttpURLConnection.HTTP_UNAUTHORIZED,ctx);
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * retryResponse is the HTTP status; the second argument is 1 on success and -1 on failure.
     */
    public abstract void OnApiResult(int retryResponse,int paymentResult, String error);
}
