/*
 * Shows and maintains the provider's quote for one job. load() fetches it with GetQuoteItemTask
 * into quotesInfo and items, and showItems() redraws the rows, the empty notice and the totals
 * from those two fields. Item screens hand their Item back through onActivityResult, which either
 * just reloads after a short delay or pushes the whole list with saveList(); deletions go through
 * deleteItem(). Every successful server change calls markChanged(), and most then call load() so
 * the server's version replaces the local list. Send is refused while the list is empty, and the
 * screen closes only once SubmitQuoteItemTask succeeds.
 */
package com.brametor.android.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.brametor.android.model.quotesInfo.Item;
import com.brametor.android.model.quotesInfo.QuotesInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.DeleteQuoteTask;
import com.brametor.android.task.EditQuoteListTask;
import com.brametor.android.task.GetQuoteItemTask;
import com.brametor.android.task.SubmitQuoteItemTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

/**
 * The provider's quote for the job in MyApplication.taskID (GetQuoteItemTask): its items and
 * totals. An item is added in QuoteItemActivity (from the quote's item types) or
 * AddAdditionalItemActivity (an extra charge), edited in QuoteItemActivity and deleted with
 * DeleteQuoteTask; Send submits the quote to the owner (SubmitQuoteItemTask).
 * The item screens save to the server themselves while MyApplication.fromSendQuote is set; a change
 * made without it is saved here with EditQuoteListTask.
 * Extras: DURATION and PET_NUM of the job (for a new rate item), PARSING_TASKITEMS the job.
 */
public class QuoteListSendingActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Request codes that tell onActivityResult whether the returned Item replaces a row
     * (EDIT_ITEM_REQUEST) or is appended (the other two); ADD_ADDITIONAL_REQUEST also skips
     * saveList, because that screen saves on its own.
     */
    private final int ADD_ITEM_REQUEST = 1;
    private final int EDIT_ITEM_REQUEST = 2;
    private final int ADD_ADDITIONAL_REQUEST = 3;

    RecyclerView recyclerView;
    TextView totalText, earnText, emptyText;
    Button addItemBtn, addAdditionalBtn, sendBtn;
    ProgressBar progressBar;

    /**
     * The last quote read from the server, or a blank one made by saveList when none was loaded;
     * its totals, when present, win over the sum computed from items.
     */
    QuotesInfo quotesInfo;
    /**
     * Backing list for the adapter; every change to it is followed by showItems(), whose
     * notifyDataSetChanged keeps the rows in step.
     */
    ArrayList<Item> items = new ArrayList<>();
    QuoteAdapter adapter;
    TaskItems taskItems;
    /**
     * Job length and pet count, 1 when the extras are missing; they are only passed on to
     * QuoteItemActivity.
     */
    int days = 1, pets = 1;
    /**
     * Runs the delayed reload in onActivityResult; onDestroy clears it so load() never fires on a
     * finished activity.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_list_sending);

        try {
            // API 26 itself is left out, so on that level the screen keeps the default
            // orientation; every other level is locked to portrait.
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
            // From API 23 the bar is white with dark icons; below that the flags are cleared and
            // the bar colour is left as it is.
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
        getSupportActionBar().setTitle(R.string.send_quote);

        days = getIntent().getIntExtra("DURATION", 1);
        pets = getIntent().getIntExtra("PET_NUM", 1);
        if (getIntent().hasExtra("PARSING_TASKITEMS")) {
            taskItems = getIntent().getParcelableExtra("PARSING_TASKITEMS");
        }
        // GetQuoteItemTask and SubmitQuoteItemTask are called with no job id, so the job comes
        // from MyApplication.taskID; without the extra, the id already stored there is used.
        if (taskItems != null && taskItems.getId() != null) {
            MyApplication.taskID = taskItems.getId();
        }

        recyclerView = (RecyclerView) findViewById(R.id.quote_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QuoteAdapter();
        recyclerView.setAdapter(adapter);
        totalText = (TextView) findViewById(R.id.quote_list_total);
        earnText = (TextView) findViewById(R.id.quote_list_earn);
        emptyText = (TextView) findViewById(R.id.quote_list_empty);
        addItemBtn = (Button) findViewById(R.id.quote_list_add_item_btn);
        addAdditionalBtn = (Button) findViewById(R.id.quote_list_add_additional_btn);
        sendBtn = (Button) findViewById(R.id.quote_list_send_btn);
        progressBar = (ProgressBar) findViewById(R.id.quote_list_progress);

        addItemBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(QuoteListSendingActivity.this, QuoteItemActivity.class);
                putQuoteTypes(intent);
                intent.putExtra("ADD_QUOTE_EXISTING_LIST", true);
                startActivityForResult(intent, ADD_ITEM_REQUEST);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        addAdditionalBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivityForResult(new Intent(QuoteListSendingActivity.this, AddAdditionalItemActivity.class), ADD_ADDITIONAL_REQUEST);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        sendBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // An empty quote is never submitted; the alert reuses the item-type error text.
                if (items.isEmpty()) {
                    PopUpMsg.DialogServerMsg(QuoteListSendingActivity.this, getString(R.string.alert), getString(R.string.select_item_type_error));
                } else {
                    submit();
                }
            }
        });

        // The first load runs only after the views exist, because its callback writes to
        // progressBar and the adapter.
        load();
    }

    /**
     * What QuoteItemActivity needs to build a rate item: the quote's item types and currency and
     * the job's days and pets.
     */
    private void putQuoteTypes(Intent intent) {
        // Both quote fields are optional: before any quote is loaded, only days and pets are sent.
        if (quotesInfo != null) {
            if (quotesInfo.getQuoteItems() != null) {
                intent.putParcelableArrayListExtra("QUOTES_ITEM", quotesInfo.getQuoteItems());
            }
            if (quotesInfo.getCurrencyId() != null) {
                // The currency id is narrowed to int; when it is absent, nothing is put and the
                // receiver's default applies.
                intent.putExtra("CURRENCY", (int) quotesInfo.getCurrencyId());
            }
        }
        intent.putExtra("DURATION", days);
        intent.putExtra("PET_NUM", pets);
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        // Result 1 takes the loaded quote, result 2 empties the list without an error, and
        // anything else keeps the current list and shows the message.
        new GetQuoteItemTask(this, false) {
            @Override
            public void OnApiResult(int responseCode, int result, String message) {
                progressBar.setVisibility(View.GONE);
                if (result == 1) {
                    QuoteListSendingActivity.this.quotesInfo = getQuotesInfo();
                    items.clear();
                    // A quote that is missing or has no items leaves the list empty.
                    if (quotesInfo != null && quotesInfo.getItems() != null) {
                        items.addAll(quotesInfo.getItems());
                    }
                    showItems();
                } else if (result == 2) {
                    items.clear();
                    showItems();
                } else {
                    showError(message);
                }
            }
        }.callApi();
    }

    private void showItems() {
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The shared count is refreshed on every redraw, so it always equals the rows on screen.
        MyApplication.quoteCount = items.size();
        // Currency prefix: the quote's currency id first, else the first item's. An empty list
        // with no quote currency, or a lookup that throws, leaves the prefix empty.
        String currency = "";
        try {
            if (quotesInfo != null && quotesInfo.getCurrencyId() != null) {
                currency = CurrencyUtil.getCurrencyPlusId(this, quotesInfo.getCurrencyId() + "");
            } else if (!items.isEmpty()) {
                currency = CurrencyUtil.getCurrencyPlusId(this, items.get(0).getQuoteCurrencyId() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Server totals are used when present; otherwise the total is summed locally with
        // amountOf, e.g. items worth 50 and 180 show 230.00. String.format uses the device locale,
        // so the decimal separator may be a comma.
        if (quotesInfo != null && quotesInfo.getTotalAmount() != null) {
            totalText.setText(getString(R.string.quote_total) + " " + currency + String.format("%.2f", quotesInfo.getTotalAmount()));
        } else {
            double total = 0;
            for (Item item : items) {
                total += amountOf(item);
            }
            totalText.setText(getString(R.string.quote_total) + " " + currency + String.format("%.2f", total));
        }
        // The earning line comes only from the server's quote, so it is hidden whenever that total
        // is unknown, including after saveList made a blank QuotesInfo.
        if (quotesInfo != null && quotesInfo.getTotalEarn() != null) {
            earnText.setVisibility(View.VISIBLE);
            earnText.setText(getString(R.string.quote_you_earn) + " " + currency + String.format("%.2f", quotesInfo.getTotalEarn()));
        } else {
            earnText.setVisibility(View.GONE);
        }
    }

    /**
     * An item's amount times its quantities; a quantity that is not a number counts as 1. For
     * example 30 for 3 nights and 2 pets gives 180.
     */
    private double amountOf(Item item) {
        // A missing amount makes the whole item count 0, whatever its quantities.
        double amount = item.getQuoteAmount() != null ? item.getQuoteAmount() : 0;
        return amount * number(item.getQuantity1()) * number(item.getQuantity2())
                * number(item.getQuantity3()) * number(item.getQuantity4());
    }

    /**
     * Parses one quantity. Null, empty or non-numeric text throws and is caught, and 0 is also
     * mapped to 1, so "2", "", null and "0" multiply by 2, 1, 1 and 1.
     */
    private double number(String value) {
        try {
            double d = Double.parseDouble(value);
            return d == 0 ? 1 : d;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * The quantities of an item, e.g. "3 night x 2 pets" for a rate item, "2 hour" for a custom
     * one, nothing for a rate item without quantities.
     */
    private String quantityText(Item item) {
        try {
            // Type 0 is the rate layout, with quantity1 as the unit count and quantity2 as pets;
            // any other type, or no type, shows quoteQuantity and the unit.
            if (item.getQuoteType() != null && item.getQuoteType() == 0) {
                if (TextUtils.isEmpty(item.getQuantity1()) || TextUtils.isEmpty(item.getQuantity2())) {
                    return "";
                }
                return item.getQuantity1() + " " + item.getQuoteUnit() + " x " + item.getQuantity2() + " " + getString(R.string.pets);
            } else if (item.getQuoteQuantity() != null) {
                return item.getQuoteQuantity() + " " + (item.getQuoteUnit() != null ? item.getQuoteUnit() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The position goes out with the item and comes back in the result, so onActivityResult can
     * replace the same row.
     */
    private void openItem(int position) {
        Item item = items.get(position);
        Intent intent = new Intent(this, QuoteItemActivity.class);
        putQuoteTypes(intent);
        intent.putExtra("EDIT_SINGLE_RATE", true);
        intent.putExtra("EDIT_SINGLE_RATE_POS", position);
        intent.putExtra("QUOTES_INFO", item);
        startActivityForResult(intent, EDIT_ITEM_REQUEST);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    /**
     * The position is fixed when the dialog opens; deleteItem reads items at that index when Yes
     * is pressed.
     */
    private void askDelete(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation))
                .setMessage(getString(R.string.are_you_sure_delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItem(position);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteItem(final int position) {
        Item item = items.get(position);
        // An id of null or 0 means the server holds no copy, so there is nothing for
        // DeleteQuoteTask to remove.
        if (item.getId() == null || item.getId() == 0) {
            // Not saved yet: only the list changes.
            items.remove(position);
            // The shortened list is then sent whole with EditQuoteListTask.
            saveList();
            return;
        }
        new DeleteQuoteTask(this, true) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                // Nothing is removed locally on success: load() replaces the list with the
                // server's, which no longer holds the item.
                if (result == 1) {
                    markChanged();
                    load();
                } else {
                    showError(message);
                }
            }
        }.callApi(item.getId());
    }

    /**
     * Saves the whole list; used for changes the item screens did not send themselves.
     */
    private void saveList() {
        // With nothing loaded yet, a blank QuotesInfo carries the list; its totals are unset, so
        // showItems falls back to the local sum.
        if (quotesInfo == null) {
            quotesInfo = new QuotesInfo();
        }
        quotesInfo.setItems(items);
        // The screen is redrawn before the request so the change shows at once. On success load()
        // swaps in the server's list and totals; on failure the local list stays and the error
        // shows.
        showItems();
        new EditQuoteListTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int status, String errorMessage) {
                if (status == 1) {
                    markChanged();
                    load();
                } else {
                    showError(errorMessage);
                }
            }
        }.callApi(JsonUtil.toJson(quotesInfo));
    }

    private void submit() {
        new SubmitQuoteItemTask(this, true) {
            @Override
            public void OnApiResult(int statusCode, int type, String msg) {
                // Only a success leaves the screen; fromSendQuote is cleared so the send-quote
                // flow that RateListActivity started ends here.
                if (type == 1) {
                    markChanged();
                    MyApplication.fromSendQuote = false;
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                } else {
                    showError(msg);
                }
            }
        }.callApi();
    }

    /**
     * The chat, the job and the inboxes show the quote, so they reload.
     */
    private void markChanged() {
        MyApplication.updateMessageList = true;
        MyApplication.updateJobList = true;
        MyApplication.updateTaskInbox = true;
        MyApplication.updateTaskList = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or a result without a "rates" Item, changes nothing.
        if (resultCode != RESULT_OK || data == null || !data.hasExtra("rates")) {
            return;
        }
        Item item = data.getParcelableExtra("rates");
        if (requestCode == EDIT_ITEM_REQUEST) {
            // A missing or out-of-range position leaves the list unchanged, yet the branch below
            // still reloads or saves.
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && position < items.size()) {
                items.set(position, item);
            }
        } else {
            // Both add requests append the new item to the end.
            items.add(item);
        }

        // Additional items, and any item made while fromSendQuote is set, are only shown and
        // reloaded; every other change is pushed with saveList().
        if (requestCode == ADD_ADDITIONAL_REQUEST || MyApplication.fromSendQuote) {
            // Already sent by the item screen, which may still be waiting for the server.
            showItems();
            markChanged();
            // For 1000 ms the local list is what shows; the read-back then replaces it with the
            // server's.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 1000);
        } else {
            saveList();
        }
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
        // The reverse animation is set after super.onBackPressed has finished the activity.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed reload before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Binds items to rate_list_row rows; a tap on a row opens the item, and its delete label asks
     * before removing it.
     */
    class QuoteAdapter extends RecyclerView.Adapter<QuoteAdapter.QuoteHolder> {

        class QuoteHolder extends RecyclerView.ViewHolder {
            View row;
            TextView title, price, unit, desc, delete;

            QuoteHolder(View itemView) {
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
        public QuoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new QuoteHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_list_row, parent, false));
        }

        @Override
        public void onBindViewHolder(final QuoteHolder holder, int position) {
            Item item = items.get(position);
            holder.title.setText(item.getQuoteTitle());
            try {
                // Currency prefix plus the raw amount; if the lookup throws, the amount is shown
                // alone.
                holder.price.setText(CurrencyUtil.getCurrencyPlusId(QuoteListSendingActivity.this, item.getQuoteCurrencyId() + "") + item.getQuoteAmount());
            } catch (Exception e) {
                holder.price.setText(String.valueOf(item.getQuoteAmount()));
            }
            holder.unit.setText(quantityText(item));
            holder.desc.setText(item.getQuoteDescription());
            // Every row of a quote can be deleted, unlike the rows on the rates screen.
            holder.delete.setVisibility(View.VISIBLE);
            holder.row.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at click time, not taken from the bind, because rows
                    // shift after deletes and reloads; NO_POSITION means the row is being removed,
                    // and the click is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        openItem(pos);
                    }
                }
            });
            holder.delete.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        askDelete(pos);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
