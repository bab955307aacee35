/*
 * Lets the user make an offer on a task. onCreate reads a TaskItems parcelable from the intent
 * extras, wires the price and description fields, and posts a runnable that fetches the currency
 * list, so the label shows the stored preferred currency. init fills the fields from an earlier
 * offer once, guarded by offerShown, and binds the offer button; it runs from onCreate and again
 * from onResume. Tapping the currency label opens a single-choice dialog over the fetched arrays,
 * and the chosen id is kept in selectedCurrency. Submitting checks the description and then the
 * price, sends price, description and currency through OfferTask2, and on success sets static
 * MyApplication flags and closes the screen.
 */
package com.brametor.android.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetCurrencyInfoTask2;
import com.brametor.android.task.OfferTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class TaskOfferActivity extends AppCompatActivity implements ConstantUtil {


    private EditText offer_price , offer_description ;


    private Button btnOffer ;
    TaskItems taskItems ;


    private TextView currency;

    String desc ;

    MyApplication globV ;

    /**
     * Parallel arrays filled together by loadCurrency, so index i in each refers to the same
     * currency; they stay null until that request succeeds.
     */
    String [] currency_id ;
    String [] currency_code ;
    String [] currency_symbol ;
    /**
     * Kept as a field so the dialog's item listener can dismiss the dialog it belongs to.
     */
    AlertDialog alert;
    /**
     * Currency id sent with the offer; it stays null if the preferred currency is not in the
     * fetched list and the user picks none.
     */
    String selectedCurrency;
    Handler mHandler = new Handler();

    /**
     * Posted from onCreate, so the currency request starts only after onCreate has returned; any
     * exception from starting it is logged and ignored.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                loadCurrency(); // get currency
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Parsed offer price, used only for the lower-bound check; the submitted value is the raw
     * text.
     */
    double priceCount ;

    /**
     * Set after the first init so the second init from onResume does not overwrite what the user
     * has typed with the task's stored offer.
     */
    boolean offerShown ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_offer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Portrait is requested on every version except exactly API 26 (O); the two branches
            // leave that one version unlocked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View view = getWindow().getDecorView();
            // From API 23 the status bar is white with dark icons through the light-status-bar
            // flag; older versions only reset the UI flags.
            if (Build.VERSION.SDK_INT >= 23) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        globV = (MyApplication) getApplicationContext();
        // The launching intent must carry a TaskItems parcelable under "TASK_ITEMS"; getExtras
        // returns null when there are no extras, which would throw here.
        taskItems = (TaskItems )getIntent().getExtras().getParcelable("TASK_ITEMS");

        offer_price = (EditText) findViewById(R.id.txt_price) ;
        offer_description = (EditText) findViewById(R.id.price_desc) ;
        offer_description.setVerticalScrollBarEnabled(true);
        offer_description.setMovementMethod(new ScrollingMovementMethod());

        btnOffer = (Button) findViewById(R.id.btnOffer);

        currency = (TextView) findViewById(R.id.lbl_currency);
        currency.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                currencyDialog();
            }
        });

        // Get the currency
        mHandler.post(mRunnable);


        init();
    }
    /**
     * Shows a translucent full-screen tip saying the currency label is tappable; outside touches
     * are ignored, so only the OK button closes it.
     */
    public void showTipsDialog(){
        final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_pop_up_tips);
        d.setCanceledOnTouchOutside(false);

        TextView title = (TextView) d.findViewById(R.id.text_title);
        TextView subTitile = (TextView) d.findViewById(R.id.text_sub_title);
        title.setText("Tips");
        subTitile.setText("You can change the currency by clicking the red color currency label.");
        Button ok = (Button) d.findViewById(R.id.btn_ok);
        ok.setText(getString(R.string.ok));
        ok.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                d.dismiss();
            }
        });
        d.show();

    }

    /**
     * On responseCode 1 stores the three arrays and shows the code whose id matches the preferred
     * currency from DbUtils. If nothing matches, the label and selectedCurrency keep their old
     * values. Any other response shows an alert with the server message, or the network-problem
     * text when msg is null or empty.
     */
    public void loadCurrency() {


        new GetCurrencyInfoTask2(TaskOfferActivity.this,false) {
            @Override
            public void OnApiResult(int reqCode, int responseCode, String msg) {

                if(responseCode==1) {

                    currency_id = getCurrency_id() ;
                    currency_code = getCurrency_code() ;
                    currency_symbol = getCurrency_symbol() ;

                    String countryID = new DbUtils().getPreferredCurrency();

                    // Example: ids {"1","5"} with preferred "5" set the label to the second code
                    // and selectedCurrency to "5".
                    for(int i=0;i<currency_id.length;i++){
                        if(currency_id[i].equals(countryID)){

                            currency.setText(""+currency_code[i]);

                            selectedCurrency = currency_id[i];

                            break;
                        }
                    }


                }else{
                    if(msg !=null){
                        if(msg.equals("")){
                            PopUpMsg.DialogServerMsg(TaskOfferActivity.this,
                                    getString(R.string.alert),
                                    getString(R.string.network_problem));
                        }else{
                            PopUpMsg.DialogServerMsg(TaskOfferActivity.this,
                                    getString(R.string.alert),
                                    msg);
                        }
                    }else{
                        PopUpMsg.DialogServerMsg(TaskOfferActivity.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    }
                }
            }

        }.callApi();
    }
    /**
     * Lists the currency codes with the preferred one pre-checked; a tap updates the label and
     * selectedCurrency together and then closes the dialog. Before the list has loaded,
     * currentSelectedCurrency throws on the null array, the empty catch swallows it, and no dialog
     * appears.
     */
    public void currencyDialog() {

        try {
        AlertDialog.Builder builder = new AlertDialog.Builder(TaskOfferActivity.this);
        builder.setTitle(getString(R.string.choose_currency));
        builder.setSingleChoiceItems(currency_code, currentSelectedCurrency(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currency.setText(""+currency_code[which]);
                selectedCurrency = currency_id[which];
                alert.dismiss();
            }
        });
             alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }
    /**
     * Returns the index of the stored preferred currency in currency_id, or -1, which leaves no
     * item checked. It reads the stored preference rather than selectedCurrency, so an earlier
     * pick in the dialog is not the one shown as checked.
     */
    public int currentSelectedCurrency(){

        String countryID = new DbUtils().getPreferredCurrency();

        for(int i=0;i<currency_id.length;i++){
            if(countryID.equals(currency_id[i])){
                return i;
            }
        }

        return -1;
    }

    public void init(){

        try{

            // An amount of "0" counts as no earlier offer and leaves the price field empty.
            if(!offerShown && taskItems.getOfferAmount() != null && !taskItems.getOfferAmount().equals("0")) {
                offer_price.setText(taskItems.getOfferAmount());
            }

            if(!offerShown && taskItems.getOfferDescription() != null && !taskItems.getOfferDescription().equals("I am Interested")) {
                offer_description.setText(taskItems.getOfferDescription());
            }
            offerShown = true;

        }catch (Exception e){
            e.printStackTrace();
        }

        // Rebound on every init call, replacing the previous listener.
        btnOffer.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                offerFunction();
            }
        });


    }

    /**
     * Checks the description first, then the price. An empty price or a value below 1 sets an
     * error on the price field, and only a value of 1 or more reaches offerTask; for example,
     * "0.5" is rejected and "1" is sent. A non-numeric entry makes parseDouble throw, and the
     * catch only logs it, so no error is shown.
     */
    private void offerFunction() {
        try {
            final String offerprice_pass = offer_price.getText().toString() ;
            if(offer_description.getText() == null || offer_description.getText().toString().equals("")){
                offer_description.setError(getString(R.string.please_fill_this_field));
                return;
            }
            // Stored in a field because offerTask sends desc rather than reading the view again.
            desc = offer_description.getText().toString();

                if (offerprice_pass.equals("")) {
                    offer_price.setError(getResources().getString(R.string.enter_offer_amount));
                    offer_price.requestFocus();
                } else {

                    priceCount = Double.parseDouble(offerprice_pass);

                    if (priceCount < 1) {
                        offer_price.setError(getResources().getString(R.string.one_offer_amount));
                        offer_price.requestFocus();
                    }else{
                        offerTask();
                    }
                }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void offerTask(){
        // Reads the text again, so the request carries the string as typed (for example "1.50")
        // rather than priceCount.
        final String offerprice_pass = offer_price.getText().toString() ;

        new OfferTask2(TaskOfferActivity.this,true) {
            @Override
            public void OnApiResult(int reqCode, int responseCode, String msg) {

                if(responseCode==1) {

                    // On success three static flags on MyApplication are set before the screen
                    // finishes; any other result shows the server message and keeps the screen
                    // open.
                    MyApplication.taskAcceptanceStatus = 1;
                    MyApplication.updateTaskInbox = true;
                    MyApplication.updateMessageList = true;

                    finish();

                }else{
                    PopUpMsg.DialogServerMsg(TaskOfferActivity.this,
                            getString(R.string.alert),
                            msg);
                }
            }

        }.callApi(offerprice_pass,desc,selectedCurrency);

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinf = getMenuInflater();
        menuinf.inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every menu item, including the home-up arrow, acts as a back press.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs again on each resume; offerShown stops the prefill from repeating, and only
        // the button listener is set again.
        init();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }
}
