/*
 * Two lists share one screen and one empty-state label. showStatement switches which list is
 * visible, and each loader touches the empty label only while its own list is showing, so a late
 * reply cannot overwrite the other tab's state. The statement drives the rest of the screen: its
 * latest reply sits in statementInfo and feeds the balance text, the currency label and the amount
 * that redeem sends. Redeem is a chain of callbacks: fetch the payout methods, pick one in a
 * dialog, send the redeem, and on code 5 send an override; success reloads the statement from page
 * 1.
 */
package com.brametor.android.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.PaymentListAdapter;
import com.brametor.android.listAdapter.TransactionHistoryAdapter;
import com.brametor.android.model.accountstatement.AccountStatementInfo;
import com.brametor.android.model.accountstatement.Item;
import com.brametor.android.model.paymenthistory._Item;
import com.brametor.android.task.GetAccountStatementTask;
import com.brametor.android.task.GetPaymentHistoryTask;
import com.brametor.android.task.GetPayoutInfoTask;
import com.brametor.android.task.RedeemTask;
import com.brametor.android.task.redeemoverridetask.RedeemOverrideTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The provider's wallet: balance and total paid out, the account statement (GetAccountStatementTask,
 * paged, TransactionHistoryAdapter) and the payments received (GetPaymentHistoryTask,
 * PaymentListAdapter). Redeem pays the balance out to one of the payout methods
 * (GetPayoutInfoTask, RedeemTask); when the server answers with code 5 it asks whether to go ahead
 * anyway (RedeemOverrideTask). Without a payout method it offers PayoutPrefListActivity.
 */
public class BalanceActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * The page size goes with every statement request; it is a string because callApi takes
     * strings.
     */
    private static final String PER_PAGE = "20";

    TextView balanceText, payoutText, emptyText;
    Button redeemBtn, statementTab, paymentsTab;
    RecyclerView statementList, paymentList;
    ProgressBar progressBar;

    /**
     * Statement rows build up page by page; reload() is the only place they are cleared.
     */
    List<Item> statementItems = new ArrayList<>();
    List<com.brametor.android.model.paymenthistory.Item> paymentItems = new ArrayList<>();
    TransactionHistoryAdapter statementAdapter;
    PaymentListAdapter paymentAdapter;

    /**
     * The most recent statement reply. It stays null until a page arrives, and redeem and
     * showBalance check for that.
     */
    AccountStatementInfo statementInfo;
    /**
     * page is the last page requested and totalPage the server's count, never below 1. With
     * totalPage 3, scrolling asks for pages 2 and 3, then stops.
     */
    int page = 1, totalPage = 1;
    /**
     * Payments load only on the first visit to their tab and are not fetched again afterwards.
     */
    boolean paymentsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        try {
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
        getSupportActionBar().setTitle(R.string.balance_title);

        balanceText = (TextView) findViewById(R.id.balance_amount);
        payoutText = (TextView) findViewById(R.id.balance_total_payout);
        emptyText = (TextView) findViewById(R.id.balance_empty);
        redeemBtn = (Button) findViewById(R.id.balance_redeem_btn);
        statementTab = (Button) findViewById(R.id.balance_statement_tab);
        paymentsTab = (Button) findViewById(R.id.balance_payments_tab);
        statementList = (RecyclerView) findViewById(R.id.balance_statement_list);
        paymentList = (RecyclerView) findViewById(R.id.balance_payment_list);
        progressBar = (ProgressBar) findViewById(R.id.balance_progress);

        // The adapter pages only when the layout manager is set before it is built.
        statementList.setLayoutManager(new LinearLayoutManager(this));
        statementAdapter = new TransactionHistoryAdapter(statementItems, this, statementList);
        statementAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scrolling past the last page sends nothing. page is raised before the call so
                // that loadStatement sends the new number.
                if (page < totalPage) {
                    page++;
                    loadStatement();
                }
            }
        });
        statementList.setAdapter(statementAdapter);

        paymentList.setLayoutManager(new LinearLayoutManager(this));
        paymentAdapter = new PaymentListAdapter(this, paymentItems);
        paymentList.setAdapter(paymentAdapter);

        statementTab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showStatement(true);
            }
        });
        paymentsTab.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showStatement(false);
            }
        });
        redeemBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                redeem();
            }
        });

        // Shows the statement tab and hides the payments list before anything has loaded.
        showStatement(true);
        // Only the statement loads at start; payments wait until their tab is opened.
        loadStatement();
    }

    private void showStatement(boolean statement) {
        statementList.setVisibility(statement ? View.VISIBLE : View.GONE);
        paymentList.setVisibility(statement ? View.GONE : View.VISIBLE);
        // The active tab's button is disabled, so pressing it again does nothing.
        statementTab.setEnabled(!statement);
        paymentsTab.setEnabled(statement);
        if (statement) {
            // Before the first statement reply statementInfo is null, so the empty label stays
            // hidden while the data loads.
            emptyText.setVisibility(statementInfo != null && statementItems.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (!paymentsLoaded) {
            loadPayments();
        } else {
            emptyText.setVisibility(paymentItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rows and adapter are cleared before page 1 is fetched again; otherwise the fresh first page
     * would be appended below the old rows.
     */
    private void reload() {
        page = 1;
        statementItems.clear();
        statementAdapter.notifyDataSetChanged();
        loadStatement();
    }

    private void loadStatement() {
        // Only the first page shows the progress bar; later pages load without it.
        progressBar.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        new GetAccountStatementTask(this, false) {
            @Override
            public void OnApiResult(int code, int result, String error) {
                progressBar.setVisibility(View.GONE);
                // setLoaded runs on every reply, errors included, so the adapter can ask for the
                // next page again.
                statementAdapter.setLoaded();
                if (result == 1 && accountStatementInfo != null) {
                    statementInfo = accountStatementInfo;
                    // A total of 0 is raised to 1, which keeps page < totalPage false and stops
                    // further requests.
                    totalPage = Math.max(1, getTotalPage());
                    if (statementInfo.getItems() != null) {
                        // Items are appended, not replaced, because each reply holds a single
                        // page.
                        statementItems.addAll(statementInfo.getItems());
                    }
                    statementAdapter.notifyDataSetChanged();
                    showBalance();
                    if (statementList.getVisibility() == View.VISIBLE) {
                        emptyText.setVisibility(statementItems.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } else if (result == 2) {
                    // 204: no statement yet
                    if (statementList.getVisibility() == View.VISIBLE) {
                        emptyText.setVisibility(statementItems.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } else if (result != 1) {
                    showError(error);
                }
            }
        }.callApi(String.valueOf(page), PER_PAGE);
    }

    private void loadPayments() {
        progressBar.setVisibility(View.VISIBLE);
        new GetPaymentHistoryTask(this, false) {
            @Override
            public void OnApiResult(int statusCode, int ResultCode, String errorMessage) {
                progressBar.setVisibility(View.GONE);
                // Code 2 counts as an empty history, not an error, so the tab shows the empty
                // label and is marked loaded.
                if (ResultCode == 1 || ResultCode == 2) {
                    paymentsLoaded = true;
                    // The list is cleared first because the payment history arrives in one reply
                    // rather than in pages.
                    paymentItems.clear();
                    if (paymentHistoryInfo != null && paymentHistoryInfo.getItems() != null) {
                        paymentItems.addAll(paymentHistoryInfo.getItems());
                    }
                    paymentAdapter.notifyDataSetChanged();
                    if (paymentList.getVisibility() == View.VISIBLE) {
                        emptyText.setVisibility(paymentItems.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } else {
                    showError(errorMessage);
                }
            }
        }.callApi();
    }

    private String currencyLabel() {
        try {
            // Any failure, a missing statement included, gives an empty label instead of an
            // exception.
            return CurrencyUtil.getCurrencyPlusId(this, statementInfo.getCurrencyId() + "");
        } catch (Exception e) {
            return "";
        }
    }

    private void showBalance() {
        if (statementInfo == null) {
            return;
        }
        // A missing balance is shown as "0" after the currency label and a space.
        balanceText.setText(currencyLabel() + " " + (statementInfo.getBalance() != null ? statementInfo.getBalance() : "0"));
        if (statementInfo.getTotalPayout() != null) {
            payoutText.setText(getString(R.string.balance_total_payout) + " " + currencyLabel() + " " + statementInfo.getTotalPayout());
        }
    }

    private double balance() {
        try {
            // A missing or unparseable balance counts as 0, and redeem then refuses.
            return Double.parseDouble(statementInfo.getBalance());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The whole balance goes to the payout method the user picks.
     */
    private void redeem() {
        // Refuses before any network call when no statement has loaded or the balance is 0 or
        // less.
        if (statementInfo == null || balance() <= 0) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.balance_nothing_to_redeem));
            return;
        }
        new GetPayoutInfoTask(this, true) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {
                final List<_Item> methods = new ArrayList<>();
                // Status 2 counts as an empty payout list, which leads to the offer to add a
                // payout method.
                if (status == 1 && payoutInfo != null && payoutInfo.getItems() != null) {
                    methods.addAll(payoutInfo.getItems());
                }
                if (status == 1 || status == 2) {
                    if (methods.isEmpty()) {
                        askAddPayout();
                    } else {
                        choosePayout(methods);
                    }
                } else {
                    showError(reason);
                }
            }
        }.callApi();
    }

    private void askAddPayout() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.balance_no_payout))
                .setPositiveButton(getString(R.string.payout_preferences), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(BalanceActivity.this, PayoutPrefListActivity.class));
                        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                })
                .setNegativeButton(getString(R.string.not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void choosePayout(final List<_Item> methods) {
        String[] names = new String[methods.size()];
        for (int i = 0; i < methods.size(); i++) {
            _Item method = methods.get(i);
            String type;
            // Method ids 2, 3 and 4 get a type label; any other id shows only ": " and the account
            // info.
            switch (method.getPaymentMethodId()) {
                case 2:
                    type = getString(R.string.title_paypal);
                    break;
                case 3:
                    type = getString(R.string.payout_bank);
                    break;
                case 4:
                    type = getString(R.string.zelle_payment);
                    break;
                default:
                    type = "";
                    break;
            }
            // A method with id 3 becomes the bank label, then ": ", then its account info.
            names[i] = type + ": " + method.getPaymentAccountInfo();
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.balance_choose_payout))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the row index; it matches methods because names was built in
                        // the same order.
                        sendRedeem(methods.get(which).getId());
                    }
                })
                .show();
    }

    private void sendRedeem(final String payoutInfoId) {
        // Amount and currency are captured now, so an override later sends the same values even if
        // a reload has replaced statementInfo.
        final String amount = statementInfo.getBalance();
        final String currencyId = statementInfo.getCurrencyId() + "";
        new RedeemTask(this, true) {
            @Override
            public void OnApiResult(int statusCode, int resultCode, final String result) {
                if (resultCode == 1) {
                    redeemDone();
                } else if (resultCode == 5) {
                    // The server asks for a confirmation before it goes ahead.
                    new AlertDialog.Builder(BalanceActivity.this)
                            .setTitle(getString(R.string.confirmation))
                            .setMessage(result)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The override repeats the amount, currency and payout method
                                    // of the first call.
                                    sendRedeemOverride(amount, currencyId, payoutInfoId);
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    showError(result);
                }
            }
        }.callApi(amount, currencyId, payoutInfoId);
    }

    private void sendRedeemOverride(String amount, String currencyId, String payoutInfoId) {
        new RedeemOverrideTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int resultCode, String error) {
                // Result 1 ends like a direct redeem; any other result shows the returned error.
                if (resultCode == 1) {
                    redeemDone();
                } else {
                    showError(error);
                }
            }
        }.callApi(amount, currencyId, payoutInfoId);
    }

    private void redeemDone() {
        PopUpMsg.msgWithOkButtonNew(this, "", getString(R.string.balance_redeem_success));
        // Reload starts again from page 1, so the new balance and the payout entry show up.
        reload();
    }

    private void showError(String message) {
        // A blank message becomes the network-problem text, so the dialog always has something to
        // say.
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
