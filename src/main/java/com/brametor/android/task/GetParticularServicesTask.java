/*
 * Fetches the details of one service from the API and passes the outcome to a subclass through
 * OnApiResult. callApi first turns the app locale into a server language code. It then resolves a
 * country id from SIM data, or from a stored value, and starts an asynchronous request. The
 * callback handlers record responseCode, fill oneServiceInfo on a 200, and then call OnApiResult,
 * so subclasses can read those fields inside their OnApiResult. The base class's pdHelp dialog is
 * dismissed in success and failure.
 */
package com.brametor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnTaskCompleted;
import com.brametor.android.model.OneServiceInfo.OneServiceInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.service.ApiServices;
import com.brametor.android.utilities.CallBackHelper;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.SimCardUtil;

import java.util.Locale;

import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class GetParticularServicesTask extends ApiCalling {

    private ProgressDialog pd;
    /**
     * Kept so callApi can read SIM country data and the country resource arrays.
     */
    private Context context;
    public int responseCode;
    private OnTaskCompleted listener;
    public int StatusCode;
    public ReviewInfo info;
    public OneServiceInfo oneServiceInfo;
    public String serviceJson;
    /**
     * Starts as "en" and is overwritten by each callApi; a locale that falls through without a
     * match leaves the value from the previous call in place.
     */
    public String language = "en";
    public int totalPage;

    private final String DEBUG_TAG = "[RapidAssign/GetParticularServicesTask]";


    public GetParticularServicesTask(Context context, boolean isManual){
        super(context,isManual,context.getString(R.string.profile_loading_message_string));
        this.context = context;
    }

    public void callApi(String... strings){

        // Most app locales map to the same two-letter code; "zh" and "zhTw" become "zh_cn" and
        // "zh_tw" because the server uses those codes.
        switch (globV.getMyLocale()) {
            case "en":
                language = "en";
                break;
            case "de":
                language = "de";
                break;
            case "es":
                language = "es";
                break;
            case "ja":
                language = "ja";
                break;
            case "sk":
                language = "sk";
                break;
            case "pt":
                language = "pt";
                break;
            case "it":
                language = "it";
                break;
            case "cs":
                language = "cs";
                break;
            case "fr":
                language = "fr";
                break;
            // "ru" assigns nothing, so language keeps its current value.
            case "ru":
                break;
            case "th":
                language = "th";
                break;
            case "zh":
                language = "zh_cn";
                break;
            case "zhTw":
                language = "zh_tw";
                break;
            // For any other app locale, the device's first system locale is checked; only a
            // Chinese system locale changes language here, and every other case keeps the current
            // value.
            default:
                String strLang = "";
                String strScript = "";
                // getLocales and getScript need API 24 (N); older devices read the single legacy
                // locale, and the script comes from LocaleUtility instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    strLang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    strScript = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }
                else{
                    strLang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    strScript = LocaleUtility.getScript(Locale.getDefault());
                }
                // Simplified script "Hans" gives "zh_cn", and any other script, including an empty
                // one, gives "zh_tw".
                if(strLang.equals("zh")){
                    try{
                        if(strScript.equals("Hans")){
                            language = "zh_cn";
                        }
                        else{
                            language = "zh_tw";
                        }
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                        language = "zh_tw";
                    }
                }
                break;
        }

        DbUtils controller = new DbUtils();
        String checkCountryId1 = SimCardUtil.getMobileCountryIDSIM1(context);
        String checkCountryId2 = SimCardUtil.getMobileCountryIDSIM2(context);
        String checkCountryId3 = SimCardUtil.getMobileCountry(context);
        // The two arrays are read in parallel: when country_iso_array[i] matches a SIM value,
        // country_ids_array[i] is the id that gets sent.
        String[] checkCountryId = context.getResources().getStringArray(R.array.country_ids_array);
        String[] checkCountryIso = context.getResources().getStringArray(R.array.country_iso_array);
        String myCountry = "";

        // checkCountryId3 ends up holding the country id sent to the server
        try{
            // Priority is SIM1, then SIM2, then getMobileCountry, and the stored DbUtils id is
            // used only when all three are null or empty.
            if (checkCountryId1 == null || checkCountryId1.equalsIgnoreCase("")) {
                if (checkCountryId2 == null || checkCountryId2.equalsIgnoreCase("")) {
                    if(checkCountryId3 == null || checkCountryId3.equalsIgnoreCase("")) {
                        Log.e("checkCountryId4", controller.getMobileCountryId());
                        checkCountryId3 = controller.getMobileCountryId();
                    }
                    else {
                        for (int i = 0; i < checkCountryId.length; i++) {
                            if (checkCountryIso[i].equals(checkCountryId3)) {
                                Log.e("checkCountryId3", checkCountryId3 + " && " + checkCountryId[i]);
                                myCountry = checkCountryId[i];
                                break;
                            }
                        }
                        // With no matching ISO entry, myCountry is still "", so an empty country
                        // id is sent.
                        checkCountryId3 = myCountry;
                    }
                }
                else{
                    for(int i = 0; i < checkCountryId.length; i++){
                        if(checkCountryIso[i].equals(checkCountryId2)){
                            Log.e("checkCountryId2", checkCountryId2 + " && " + checkCountryId[i]);
                            myCountry = checkCountryId[i];
                            break;
                        }
                    }
                    checkCountryId3 = myCountry;
                }
            } else{
                for(int i = 0; i < checkCountryId.length; i++){
                    if(checkCountryIso[i].equals(checkCountryId1)){
                        Log.e("checkCountryId1", checkCountryId1 + " && " + checkCountryId[i]);
                        myCountry = checkCountryId[i];
                        break;
                    }
                }
                checkCountryId3 = myCountry;
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

        try{
            ApiServices.setDebugTag(DEBUG_TAG);
            // strings[0] must be present; it is passed unchanged as the first argument of
            // getParticularServices.
            MyApplication.getApi().getParticularServices(strings[0], language, checkCountryId3, new CallBackHelper<Response>() {
                @Override
                public void success(Response v, Response response) {
                    // onSuccess in the base class runs first, and the dialog is dismissed after
                    // the status-specific handlers have had their turn.
                    onSuccess(v,response);

                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void on200(Response v, Response response) {
                    super.on200(v, response);
                    try {
                        JSONObject json = ApiServices.getJSON(v);
                        RapidLogger.d(DEBUG_TAG,"Receive: \n" +json.toString(2));

                        // Only the nested "services" object is mapped to OneServiceInfo; if it is
                        // missing or fails to parse, oneServiceInfo keeps its previous value, yet
                        // OnApiResult still reports result code 1.
                        JSONObject services = json.getJSONObject("services");
                        String servicesJson = services.toString();
                        oneServiceInfo = JsonUtil.toModel(servicesJson, OneServiceInfo.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    responseCode = v.getStatus();
                        // Result codes passed to OnApiResult are 1 for data, 2 for no content and
                        // -1 for an error.
                        OnApiResult(responseCode,1,"");
                }

                @Override
                public void on204(Response v, Response response) {
                    super.on204(v, response);
                    responseCode = v.getStatus();
                    // A 204 passes the HTTP reason phrase as the message and leaves oneServiceInfo
                    // unchanged.
                    OnApiResult(responseCode,2,v.getReason());
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onFailure(retrofitError);
                    try {
                        // If no JSON can be read from the error response, the exception is printed
                        // and OnApiResult is not called from this handler.
                        JSONObject json = ApiServices.getJSON(retrofitError.getResponse());
                        RapidLogger.e("failure",json.toString(2));
                        responseCode = retrofitError.getResponse().getStatus();
                        OnApiResult(responseCode,-1,ApiServices.ErrorMessage(json));
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    if (pdHelp != null) {
                        pdHelp.onDismiss();
                    }
                }

                @Override
                public void onNetworkError(RetrofitError retrofitError) {
                    super.onNetworkError(retrofitError);
                    // responseCode is not updated here, so it carries the last recorded status, or
                    // 0 if none was recorded.
                    OnApiResult(responseCode,-1,ctx.getString(R.string.no_internet_title));
                }

                @Override
                public void on401(RetrofitError retrofitError) {
                    super.on401(retrofitError);
                    // After a 401, the user is kicked out through ApiServices, and no OnApiResult
                    // call is made from this handler.
                    ApiServices.kickUser(401, ctx);
                }
            });
        }
        catch(Exception e){}
    }

    public String getServiceJSON() {
        return serviceJson;
    }

    /**
     * Returns null until an on200 has parsed a "services" object.
     */
    public OneServiceInfo getOneServiceInfo() {
        return oneServiceInfo;
    }

    /**
     * Receives the HTTP status, the result code (1, 2 or -1) and a message that is empty on
     * success.
     */
    public abstract void OnApiResult(int statusCode,int ResultCode,String errorMessage);
}
