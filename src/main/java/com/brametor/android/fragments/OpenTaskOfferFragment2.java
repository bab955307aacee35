/*
 * Lets a provider submit a price offer on an open task. onCreateView binds the currency label,
 * price and description fields and the service label, and shows only the spinner, with the form
 * and offer button hidden. Each onResume runs load(), which fetches the task details through
 * BrowseJobGetDetailsTask2. On status 1, init() records the requestor's id, sets the currency,
 * enables the fields, reveals the form and wires the offer button; any other status shows the
 * server message and reveals the form without the button. A tap on the button validates the inputs
 * in offerFunction and, if they pass, sends them through BrowseJobOfferTask2.
 */
package com.brametor.android.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveServices.ServiceInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.BrowseJobGetDetailsTask2;
import com.brametor.android.task.BrowseJobOfferTask2;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;

public class OpenTaskOfferFragment2 extends Fragment implements ConstantUtil {
    /**
     * Host activity, used as the context for both API tasks and the currency lookup.
     */
    Activity ctx;

    /**
     * Task details assigned by load on a successful fetch and read by init.
     */
    TaskItems items;
    private MyApplication globV;
    private TextView currency;
    private EditText offer_price;
    private TextView open_task_select_service;
    private Button btnOffer,btnAddService;
    private EditText offer_description;

    private ImageView avatar;
    private int statusCode;
    private ProgressBar spinner;
    ScrollView scrollView;
    ServiceInfo serviceInfo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_open_task_offer2, container, false);
        ctx = getActivity();
        globV = (MyApplication) this.getActivity().getApplicationContext();
        open_task_select_service = (TextView) v.findViewById(R.id.open_task_select_service);
        btnAddService = (Button)v.findViewById(R.id.add_service_btn);
        spinner = (ProgressBar)v.findViewById(R.id.task_offer_progress_bar);
        scrollView = (ScrollView)v.findViewById(R.id.task_offer_scrollview);
        spinner.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        offer_price =(EditText)v.findViewById(R.id.txt_price);
        offer_description = (EditText)v.findViewById(R.id.price_desc);
        // The description shows at most three lines and scrolls inside itself beyond that.
        offer_description.setMaxLines(3);
        offer_description.setVerticalScrollBarEnabled(true);
        offer_description.setMovementMethod(new ScrollingMovementMethod());
        btnOffer=(Button)v.findViewById(R.id.btnOffer);
        // The button stays hidden until init wires its listener, so no offer can be sent before
        // the details have loaded.
        btnOffer.setVisibility(View.GONE);

        currency = (TextView)v.findViewById(R.id.lbl_currency);


        return v;
    }
    @Override
    public void onResume() {
        super.onResume();
        // load runs on every resume, so returning to the screen fetches the details again and
        // reruns init.
        this.load();
    }
    public void load() {
        new BrowseJobGetDetailsTask2(ctx, true) {
            @Override
            public void OnApiResult(int resultCode, int status, String message) {
                // Status 1 is the success case; only then are the items stored and the form
                // initialised.
                if (status == 1) {
                    items = getItems();
                    init();

                } else {
                    PopUpMsg.DialogServerMsg(getActivity(), getString(R.string.alert), message);
                    // On failure the form is shown but the offer button stays hidden, because
                    // offerButtonListener runs only from init.
                    spinner.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        }.callApi();
    }
    public void setBgColor(Drawable d){
        // The same drawable is set as the background of the currency label and both input fields.
        currency.setBackground(d);
        offer_price.setBackground(d);
        offer_description.setBackground(d);
    }

    public void init(){
        try {
            // MyApplication.responderUUID is static, so the requestor's id outlives this fragment.
            MyApplication.responderUUID = items.getRequestInfo().getRequestorInfo().getId();
            String curr = CurrencyUtil.getCurrency(ctx);
            currency.setText(curr);
                EditTextSetEnabled(true);
                // The price is cleared on every init, so a reload on resume wipes an amount
                // already typed; the description is kept.
                offer_price.setText("");
                btnOffer.setText("Submit Offer");
                        spinner.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        offerButtonListener();


        } catch (Exception e) {
            // If the exception happens before the visibility calls, the spinner stays and the form
            // stays hidden.
            e.printStackTrace();
        }
    }

    private void EditTextSetEnabled(boolean stat) {
        offer_price.setEnabled(stat);
        offer_description.setEnabled(stat);
    }


    private void offerButtonListener(){
        btnOffer.setVisibility(View.VISIBLE);
        btnOffer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                offerFunction();
            }
        });
    }

    private void offerFunction() {
        try {
            // Checks run in order and the first failure sets an error and focus, then stops: empty
            // amount, amount below 1 (for example "0.5"), empty description, then an empty service
            // label, which shows a toast.
            String offerAmount = offer_price.getText().toString();
            String offerDesc = offer_description.getText().toString();

            if (offerAmount.equals("")) {
                offer_price.setError(getResources().getString(R.string.enter_offer_amount));
                offer_price.requestFocus();
            } else if (Double.parseDouble(offerAmount) < 1) {
                offer_price.setError(getResources().getString(R.string.one_offer_amount));
                offer_price.requestFocus();
            } else if (offerDesc.equals("")) {
                offer_description.setError(getResources().getString(R.string.enter_offer_desc));
                offer_description.requestFocus();
            } else if (!open_task_select_service.getText().equals("")) {
                    offerTask();
            }else {
                Toast.makeText(getActivity(), "Please select service", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void offerTask(){
        // The fields are read again here rather than being passed in from offerFunction.
        String offerAmount = offer_price.getText().toString();
        String offerDesc = offer_description.getText().toString();
        // The service id comes from the static MyApplication.openTaskServiceId, not from this
        // fragment's views.
        new BrowseJobOfferTask2(ctx, true) {
            @Override
            public void OnApiResult(int resultCode, int status, String message) {
                // Only a failed status shows a dialog; on status 1 this callback does nothing
                // further.
                if (status != 1) {
                    PopUpMsg.DialogServerMsg(getActivity(), "Alert", message);
                }
            }
        }.callApi(MyApplication.openTaskServiceId, offerAmount, offerDesc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

}
