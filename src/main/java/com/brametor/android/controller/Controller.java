/*
 * Runs two network fetches for an activity and sends each outcome to the listener given at
 * construction: OnApiResult passes result 1 to onFetchComplete with the task's JSON and page
 * total, and anything else to onFetchNull with api_result and the message.
 * onAddButtonClickRedReBook and onAddButtonClickSelectRequest take those same callback arguments
 * and choose the next screen from them. The static helpers need no instance: they fill form fields
 * while recording answers in MyApplication.stringsStory, build comma lists, resolve drawables by
 * name, and open store or page links after setting flags on the application.
 */
package com.brametor.android.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.RequestReBookOrExtendActivity.RequestReBookOrExtendActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.GetNotification;
import com.brametor.android.utilities.PopUpMsg;

import java.util.HashMap;

import org.json.JSONObject;

public class Controller implements ConstantUtil
{
    private Activity activity;
    private ApiCallBackListener apiCallBackListener;
    public Controller(Activity activity, ApiCallBackListener listener)
    {
        this.apiCallBackListener = listener;
        this.activity = activity;
    }
    /**
     * The outcome arrives through the listener, not as a return value. Any exception thrown while
     * building or starting the task is printed and swallowed, so the listener is then never
     * called.
     */
    public void startFetching()
    {
        try
        {

            // These public static flags on MyApplication are set before the task starts and stay
            // set after this call, whatever the result.
            MyApplication.fromExploreTab = false;
            MyApplication.fromReBookOrExtend = true;
            new GetAllRequestsTask2(activity, true)
            {
                @Override
                public void OnApiResult(int api_result, int result, String message)
                {
                    // Only result 1 counts as success; any other value goes to onFetchNull with
                    // api_result as the status. The listener gets no hint of which fetch method
                    // produced the call.
                    if (result == 1)
                    {
                        // Only the success path is guarded here: a failure reading the JSON or
                        // inside onFetchComplete is printed, while one from onFetchNull is not
                        // caught inside the callback.
                        try{
                            JSONObject jsonObjectRequest = getJsonObject();
                            Controller.this.apiCallBackListener.onFetchComplete(Controller.this.activity,jsonObjectRequest,getTotalPage());

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    else
                        {
                            Controller.this.apiCallBackListener.onFetchNull(Controller.this.activity,api_result,message);
                        }

                }
            }.callApi(1);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same success and failure routing as startFetching, but through GetNotification and without
     * touching any MyApplication flags. progressbar goes to the task's constructor; total and the
     * fixed string "20" are the two arguments to callApi.
     */
    public void startFetchingNotifList(boolean progressbar,String total)
    {
        try
            {
              new GetNotification(activity, progressbar)
                {
                    @Override
                    public void OnApiResult(int api_result, int result, String message)
                    {
                        if (result == 1)
                            {
                                try{
                                    JSONObject jsonObjectNotification = getJsonObject();
                                    Controller.this.apiCallBackListener.onFetchComplete(Controller.this.activity,jsonObjectNotification,getTotalPage());

                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                        }
                        else
                            {
                                Controller.this.apiCallBackListener.onFetchNull(Controller.this.activity,api_result,message);
                            }

                    }
                }.callApi(total,"20");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Opens RequestReBookOrExtendActivity; the parameters match onFetchComplete, so a successful
     * fetch result can be passed straight in. The JSON travels in string form under
     * REQUESTREBOOKALREADYDATA, with the page total beside it.
     */
    public void onAddButtonClickRedReBook(Activity activity,JSONObject jsonObjectDeal,int totalPage)
    {
        try
            {
                // A null jsonObjectDeal throws here and lands in the catch below, which opens the
                // same screen with only REQUESTCOUNT set.
                if(!jsonObjectDeal.toString().equals(""))
                    {
                        String data = jsonObjectDeal.toString();
                        Intent intent = new Intent(activity,RequestReBookOrExtendActivity.class);
                        intent.putExtra("REQUESTCOUNT",0);
                        intent.putExtra("REQUESTREBOOKALREADYDATA",data);
                        intent.putExtra("REQUESTREBOOKTOTALPAGE",totalPage);
                        activity.startActivity(intent);

                    }
                else
                {
                    Intent intent = new Intent(activity,RequestReBookOrExtendActivity.class);
                    intent.putExtra("REQUESTCOUNT",0);
                    activity.startActivity(intent);
                }
            }
        catch (Exception e)
        {
            e.printStackTrace();
            Intent intent = new Intent(activity,RequestReBookOrExtendActivity.class);
            intent.putExtra("REQUESTCOUNT",0);
            activity.startActivity(intent);
        }
    }
    /**
     * Parameters match onFetchNull. Only a 204 result opens RequestCategoryActivity with
     * REQUESTCOUNT 0; any other status shows the message in an alert dialog instead of navigating.
     */
    public void onAddButtonClickSelectRequest(Activity activity,int api_result,String message)
    {
        try
            {
                if(api_result == 204)
                    {
                        Intent intent = new Intent(activity, RequestCategoryActivity.class);
                        intent.putExtra("REQUESTCOUNT", 0);

                        activity.startActivity(intent);
                    }
                else
                    {
                        PopUpMsg.DialogServerMsg(activity,activity.getResources().getString(R.string.alert),
                                message);

                    }

            }
        catch (Exception e)
            {
                e.printStackTrace();
            }
    }
    /**
     * Adds loop to a comma-separated list unless it is already there. Example: ("", "Dog") gives
     * "Dog"; ("Dog", "Cat") gives "Dog, Cat"; ("Dog, Cat", "Cat") returns the input unchanged. A
     * null Result throws.
     */
    public static String resultShow(String Result,String loop)
    {
        String resultStr = "";
        if(Result.equals(""))
        {
            resultStr = Result+loop;
        }
        else
        {
            // contains is a substring test, so "Cat" is also skipped when Result already holds
            // "Cats".
            if(!Result.contains(loop))
            {
                resultStr = Result+", "+loop;
            }
            else
            {
                resultStr = Result;
            }
        }
        return resultStr;
    }
    /**
     * Writes name into the EditText under key i and stores it as a TempQuestion in
     * MyApplication.stringsStory under the same key, replacing any earlier answer for i. With no
     * EditText mapped to i, get returns null and the call throws before anything is stored.
     */
    public static void setTheEditText(String name,HashMap<Integer,EditText> editTextsHash, int i)
    {
        editTextsHash.get(i).setText(name);
        TempQuestion tempQuestion = new TempQuestion();
        tempQuestion.setIndex(i);
        tempQuestion.setContent(name);
        MyApplication.stringsStory.put(i,tempQuestion);
    }
    /**
     * Same body as setTheEditText, step for step.
     */
    public static void setTheEditText100(String name,HashMap<Integer,EditText> editTextsHash, int i)
    {
        editTextsHash.get(i).setText(name);
        TempQuestion tempQuestion = new TempQuestion();
        tempQuestion.setIndex(i);
        tempQuestion.setContent(name);
        MyApplication.stringsStory.put(i,tempQuestion);

    }
    /**
     * Like setTheEditText but for a TextView map; the TempQuestion is built first, yet a missing
     * key i still throws before the put, so stringsStory is left unchanged.
     */
    public static void setTheCheckBoxText(String name,HashMap<Integer,TextView> textsHash, int i)
    {
        TempQuestion tempQuestion = new TempQuestion();
        tempQuestion.setIndex(i);
        textsHash.get(i).setText(name);
        tempQuestion.setContent(name);
        MyApplication.stringsStory.put(i,tempQuestion);
    }
    public static void setTheCheckBoxText100(String name,HashMap<Integer,TextView> textsHash, int i)
    {
        TempQuestion tempQuestion = new TempQuestion();
        tempQuestion.setIndex(i);
        textsHash.get(i).setText(name);
        tempQuestion.setContent(name);
        MyApplication.stringsStory.put(i,tempQuestion);
    }
    /**
     * Resolves a drawable by resource name in the app's own package. getIdentifier returns 0 for
     * an unknown name, and getDrawable then throws Resources.NotFoundException to the caller, as
     * nothing is caught here.
     */
    public static Drawable getDrawableByName(Context con, String name)
    {
        Resources resources = con.getResources();
        return resources.getDrawable(resources.getIdentifier(name, "drawable", con.getPackageName()));

    }
    /**
     * Marks the app as reviewed with stars "5" before any launch, so the flags stay set even if no
     * page can be opened. A passed-in application is used directly; with null, the context's
     * application is cast to MyApplication.
     */
    public static void toPlayStore(final Context context , MyApplication application)
    {
        try {
            if(application != null)
            {
                application.setAppStoreReviewed(true);
                application.setAppStoreReviewedStars("5");
            }
            else
            {
                MyApplication globalBA = (MyApplication) context.getApplicationContext();
                globalBA.setAppStoreReviewed(true);
                globalBA.setAppStoreReviewedStars("5");

            }
            try {
                // First tries the market: scheme, with this app's package name as the listing id.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // When nothing handles market:, the same listing is opened as a web page; if
                    // that also fails, the inner catch below only prints the error and no toast is
                    // shown.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
            {
                // Reached for failures before the launch attempt, such as a failed cast of the
                // application context; only these show the toast.
                e.printStackTrace();
                Toast.makeText(context,"Problem please try again",Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Sets the recommended flag first, then opens the URL from PopUpMsg.getFacebookPageURL; a
     * failed launch shows a toast but leaves the flag set.
     */
    public static void toFacebookRecommend(final Context context , MyApplication application)
    {
        try {
            if(application != null)
            {
                application.setFacebookRecommended(true);
            }
            else
            {
                MyApplication globalBA = (MyApplication) context.getApplicationContext();
                globalBA.setFacebookRecommended(true);

            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(PopUpMsg.getFacebookPageURL(context)));
            context.startActivity(browserIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context,"Problem please try again",Toast.LENGTH_SHORT).show();
        }
    }
}
