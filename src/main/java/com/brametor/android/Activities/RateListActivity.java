/*
 * Keeps a listing's rates in rates and redraws them through showRates(). Where the list comes from
 * and where changes go depends on editRatesList and makeQuote, both read once in onCreate. Edits
 * from AddServicesRateActivity arrive in onActivityResult and deletions in the adapter; both end
 * in ratesChanged(), which saves either to the server or to the draft preferences. In quote mode a
 * tap on a row leaves the list untouched and goes to quoteRate() instead of the editor.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.addMyService.RatesInfo;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.EditMyServiceTask2;
import com.brametor.android.task.FirstQuoteTask;
import com.brametor.android.task.GetRatesTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The rates of a listing; each is added or edited in AddServicesRateActivity. Three callers:
 * creating a listing (ADD_SERVICE, UNIT_TYPE, SERVICE_TYPE): the rates go into the listing being
 * built, are kept with the listing draft (SAVE_RATE, step "3") and Next continues to
 * ServiceLocationsActivity;
 * editing a listing (EDIT_RATES_LIST, listing MyApplication.userServiceId): the rates come from
 * GetRatesTask and every change is saved with EditMyServiceTask2 ("8");
 * quoting a job (EDIT_RATES_LIST and MAKE_QUOTE, with DURATION, PET_NUM, SERVICE-ID and
 * PARSING_TASKITEMS): picking a rate sends it as the job's first quote (FirstQuoteTask) and opens
 * QuoteListSendingActivity; a new rate is made in AddServicesRateActivity, which quotes it itself.
 */
public class RateListActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Request codes that tell onActivityResult whether the returned rate replaces a row or is
     * appended.
     */
    private final int ADD_RATE_REQUEST = 1;
    private final int EDIT_RATE_REQUEST = 2;

    RecyclerView recyclerView;
    TextView emptyText, headerText;
    Button addBtn, nextBtn;
    ProgressBar progressBar;

    /**
     * Backing list for the adapter, filled from the listing being built or from GetRatesTask.
     */
    ArrayList<RatesInfo> rates = new ArrayList<>();
    RatesAdapter adapter;

    /**
     * The listing being built; used only when creating, and made on Next if the caller sent none.
     */
    ServiceInfo serviceInfo;
    TaskItems taskItems;
    /**
     * Empty unless the caller gives them; load() may fill unitType from the server, and a
     * non-empty unitType overrides a rate's own unit when quoting.
     */
    String unitType = "", serviceType = "";
    boolean editRatesList = false, makeQuote = false;
    /**
     * Defaults of 1, 1 and 0 apply when the extras are missing; days and pets are only passed on,
     * and serviceId goes into the quote item.
     */
    int days = 1, pets = 1, serviceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);

        try {
            // API 26 itself keeps the default orientation; every other level is locked to
            // portrait.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            // From API 23 the status bar is white with dark icons; earlier levels only clear the
            // flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("ADD_SERVICE")) {
            serviceInfo = getIntent().getParcelableExtra("ADD_SERVICE");
        }
        if (getIntent().hasExtra("UNIT_TYPE") && getIntent().getStringExtra("UNIT_TYPE") != null) {
            unitType = getIntent().getStringExtra("UNIT_TYPE");
        }
        if (getIntent().hasExtra("SERVICE_TYPE") && getIntent().getStringExtra("SERVICE_TYPE") != null) {
            serviceType = getIntent().getStringExtra("SERVICE_TYPE");
        }
        editRatesList = getIntent().getBooleanExtra("EDIT_RATES_LIST", false);
        makeQuote = getIntent().getBooleanExtra("MAKE_QUOTE", false);
        days = getIntent().getIntExtra("DURATION", 1);
        pets = getIntent().getIntExtra("PET_NUM", 1);
        serviceId = getIntent().getIntExtra("SERVICE-ID", 0);
        if (getIntent().hasExtra("PARSING_TASKITEMS")) {
            taskItems = getIntent().getParcelableExtra("PARSING_TASKITEMS");
        }

        // The title and header text are chosen once, from makeQuote.
        getSupportActionBar().setTitle(makeQuote ? R.string.select_listing_to_reply : R.string.service_rates);

        recyclerView = (RecyclerView) findViewById(R.id.rate_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = (TextView) findViewById(R.id.rate_list_empty);
        headerText = (TextView) findViewById(R.id.rate_list_header);
        addBtn = (Button) findViewById(R.id.rate_list_add_btn);
        nextBtn = (Button) findViewById(R.id.rate_list_next_btn);
        progressBar = (ProgressBar) findViewById(R.id.rate_list_progress);

        headerText.setText(makeQuote ? getString(R.string.to_quote_this_job) : getString(R.string.service_rate_desc));
        adapter = new RatesAdapter();
        recyclerView.setAdapter(adapter);

        addBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(RateListActivity.this, AddServicesRateActivity.class);
                intent.putExtra("UNIT_TYPE", unitType);
                intent.putExtra("SERVICE_TYPE", serviceType);
                if (makeQuote) {
                    // AddServicesRateActivity saves the rate, quotes it and opens the quote list.
                    MyApplication.fromSendQuote = true;
                    intent.putExtra("MAKE_QUOTE", true);
                    intent.putExtra("DURATION", days);
                    intent.putExtra("PET_NUM", pets);
                    // Started without a result and followed by finish(), so in quote mode nothing
                    // comes back to this list.
                    startActivity(intent);
                    finish();
                } else {
                    // Outside quote mode the new rate returns through onActivityResult with
                    // ADD_RATE_REQUEST.
                    intent.putExtra("EDIT_RATES_LIST", editRatesList);
                    startActivityForResult(intent, ADD_RATE_REQUEST);
                }
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        // Editing loads the server's list and hides Next; creating starts from the rates already
        // on serviceInfo.
        if (editRatesList) {
            nextBtn.setVisibility(View.GONE);
            load();
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            if (serviceInfo != null && serviceInfo.getRatesInfo() != null) {
                rates.addAll(serviceInfo.getRatesInfo());
            }
            // Saved at once so the draft records step "3" even if no rate is changed.
            saveDraft();
            showRates();
        }

        nextBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new listing cannot continue without at least one rate.
                if (rates.isEmpty()) {
                    PopUpMsg.DialogServerMsg(RateListActivity.this, getString(R.string.alert), getString(R.string.add_service_rate));
                    return;
                }
                if (serviceInfo == null) {
                    serviceInfo = new ServiceInfo();
                }
                // The current list is written onto serviceInfo before it is passed on, so
                // ServiceLocationsActivity receives the rates.
                serviceInfo.setRatesInfo(rates);
                Intent intent = new Intent(RateListActivity.this, ServiceLocationsActivity.class);
                intent.putExtra("EDIT_SERVICE_MAP", false);
                intent.putExtra("ADD_SERVICE", serviceInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        // Success replaces rates with the server's items; a failure keeps the current list and
        // shows the message.
        new GetRatesTask(this, false) {
            @Override
            public void OnApiResult(int StatusCode, int result, String message) {
                progressBar.setVisibility(View.GONE);
                if (result == 1) {
                    rates.clear();
                    if (info != null && info.getItems() != null) {
                        rates.addAll(info.getItems());
                    }
                    // The server's unit type is taken only when the caller gave none.
                    if (info != null && info.getUnitType() != null && unitType.equals("")) {
                        unitType = info.getUnitType();
                    }
                    showRates();
                } else {
                    showError(message);
                }
            }
        }.callApi("", MyApplication.userServiceId);
    }

    private void showRates() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(rates.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String ratesJson() {
        // Each rate goes through JsonUtil and back into a JSONObject so the array holds objects
        // rather than quoted strings; a rate that fails to convert is left out, and an empty list
        // gives "[]".
        JSONArray array = new JSONArray();
        for (RatesInfo rate : rates) {
            try {
                array.put(new JSONObject(JsonUtil.toJson(rate)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Creating a listing: the rates are the draft's step "3", read back by "continue your
     * listing".
     */
    private void saveDraft() {
        // Editing saves to the server instead, so the draft is left alone.
        if (editRatesList) {
            return;
        }
        try {
            SharedPreferences json = getSharedPreferences("SAVE_JSON_CREATE_LISTING", Context.MODE_PRIVATE);
            json.edit().putString("SAVE_RATE", ratesJson())
                    .putString("SAVE_JSON_UNITTYPE", unitType)
                    .putString("SAVE_JSON_SERVICETYPE", serviceType)
                    .apply();
            // The step marker is written only while a listing is being created or continued.
            if (MyApplication.createListing || MyApplication.continueCreate) {
                SharedPreferences position = getSharedPreferences("SAVE_JSON_POSITION", Context.MODE_PRIVATE);
                position.edit().putString("POSITION_NOW", "3").apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Editing a listing: the whole list is saved.
     */
    private void saveRates() {
        // The whole list is sent on every change, not just the changed rate.
        new EditMyServiceTask2(this, true) {
            @Override
            public void OnApiResult(int resultCode, int dialogType, String message) {
                // Success sets the flags for the listing detail and profile; a failure reloads so
                // the list matches the server again.
                if (dialogType == 1) {
                    MyApplication.updateBizDetail = true;
                    MyApplication.isProfileEdited = true;
                } else {
                    showError(message);
                    load();
                }
            }
        }.callApi("8", ratesJson());
    }

    /**
     * Redraws first so the change shows before any save finishes; on the create path serviceInfo
     * is kept in step too.
     */
    private void ratesChanged() {
        showRates();
        if (editRatesList) {
            saveRates();
        } else {
            if (serviceInfo != null) {
                serviceInfo.setRatesInfo(rates);
            }
            saveDraft();
        }
    }

    private void openRate(int position) {
        RatesInfo rate = rates.get(position);
        // In quote mode a tap quotes the rate, and no editor opens.
        if (makeQuote) {
            quoteRate(rate);
            return;
        }
        Intent intent = new Intent(this, AddServicesRateActivity.class);
        // The position goes out and comes back in the result so the same row is replaced.
        intent.putExtra("EDIT_SINGLE_RATE", true);
        intent.putExtra("EDIT_SINGLE_RATE_POS", position);
        intent.putExtra("RATE_INFO", rate);
        intent.putExtra("UNIT_TYPE", unitType);
        intent.putExtra("SERVICE_TYPE", serviceType);
        intent.putExtra("EDIT_RATES_LIST", editRatesList);
        startActivityForResult(intent, EDIT_RATE_REQUEST);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * The picked rate becomes the job's first quote, as UserRequestInfoActivity does for a listing
     * with one rate.
     */
    private void quoteRate(RatesInfo rate) {
        try {
            // Without taskItems, the MyApplication.taskID already stored is used.
            if (taskItems != null) {
                MyApplication.taskID = taskItems.getId();
            }
            Item quoteItem = new Item();
            // The currency id and amount must be whole numbers: a value such as "12.50" makes
            // parseInt throw, and the catch below ends the pick with nothing sent.
            quoteItem.setQuoteCurrencyId(Integer.parseInt(rate.getRatesCurrencyId()));
            quoteItem.setQuoteAmount(Integer.parseInt(rate.getRatesAmount()));
            quoteItem.setQuoteDescription(rate.getRatesDescription());
            quoteItem.setQuoteTitle(rate.getRatesTitle());
            // Type 0 is the rate layout that QuoteListSendingActivity shows as units times pets.
            quoteItem.setQuoteType(0);
            // The listing's unit type wins; the rate's own unit is used only when none is known.
            quoteItem.setQuoteUnit(unitType.equals("") ? rate.getRatesUnit() : unitType);
            quoteItem.setQuoteUnitServiceId(serviceId);

            new FirstQuoteTask(this, true) {
                @Override
                public void OnApiResult(int code, int result, String error) {
                    if (result == 1) {
                        // Set before opening the quote list, whose item screens then save their
                        // own changes.
                        MyApplication.fromSendQuote = true;
                        Intent intent = new Intent(getApplicationContext(), QuoteListSendingActivity.class);
                        intent.putExtra("DURATION", days);
                        intent.putExtra("PET_NUM", pets);
                        intent.putExtra("PARSING_TASKITEMS", taskItems);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        // Finishing here means Back from the quote list skips this picker.
                        finish();
                    } else {
                        showError(error);
                    }
                }
            }.callApi(quoteItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or a result without a "rates" extra, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra("rates")) {
            return;
        }
        RatesInfo rate = data.getParcelableExtra("rates");
        if (requestCode == EDIT_RATE_REQUEST) {
            // A missing or out-of-range position changes nothing, yet ratesChanged below still
            // saves the unchanged list.
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < rates.size()) {
                rates.set(position, rate);
            }
        } else if (requestCode == ADD_RATE_REQUEST) {
            rates.add(rate);
        }
        // Any other request code also reaches ratesChanged, with the list unchanged.
        ratesChanged();
    }

    private void showError(String message) {
        // A null or empty message is treated as a connection failure, and the generic network text
        // is shown.
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, Up included, behaves as Back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    class RatesAdapter extends RecyclerView.Adapter<RatesAdapter.RateHolder> {

        class RateHolder extends RecyclerView.ViewHolder {
            View row;
            TextView title, price, unit, desc, delete;

            RateHolder(View itemView) {
                super(itemView);
                row = itemView.findViewById(R.id.rate_row);
                title = (TextView) itemView.findViewById(R.id.rate_row_title);
                price = (TextView) itemView.findViewById(R.id.rate_row_price);
                unit = (TextView) itemView.findViewById(R.id.rate_row_unit);
                desc = (TextView) itemView.findViewById(R.id.rate_row_desc);
                delete = (TextView) itemView.findViewById(R.id.rate_row_delete);
            }
        }

        @Override
        public RateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RateHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final RateHolder holder, int position) {
            RatesInfo rate = rates.get(position);
            holder.title.setText(rate.getRatesTitle());
            try {
                // Currency prefix plus the amount text; if the lookup throws, the amount is shown
                // alone.
                holder.price.setText(CurrencyUtil.getCurrencyPlusId(RateListActivity.this, rate.getRatesCurrencyId()) + rate.getRatesAmount());
            } catch (Exception e) {
                holder.price.setText(rate.getRatesAmount());
            }
            holder.unit.setText(rate.getRatesUnit());
            holder.desc.setText(rate.getRatesDescription());
            // Quoting only picks; a listing keeps at least one rate.
            holder.delete.setVisibility(!makeQuote && rates.size() > 1 ? View.VISIBLE : View.GONE);
            holder.row.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at click time, because rows shift after a delete;
                    // NO_POSITION is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openRate(pos);
                    }
                }
            });
            holder.delete.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // The size check repeats the one used for visibility, so the last remaining
                    // rate is never removed, even from a row bound earlier.
                    if (pos != RecyclerView.NO_POSITION && rates.size() > 1) {
                        rates.remove(pos);
                        ratesChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rates.size();
        }
    }
}
