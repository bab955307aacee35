/*
 * Lists the provider's payout methods and keeps that list in step with the server. load runs on
 * every onResume and refills the items list the adapter draws, so coming back from any add or edit
 * screen shows fresh data. The anonymous adapter subclass adds click and long-press handling to
 * each card. A long press goes through askDelete's confirm dialog to deletePayout, which removes
 * the card only after the server accepts. The floating menu starts the three add screens.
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
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.PaymentPrefAdapter;
import com.brametor.android.model.paymenthistory._Item;
import com.brametor.android.task.GetPayoutInfoTask;
import com.brametor.android.task.PayoutInfoDeleteTask;
import com.brametor.android.utilities.PopUpMsg;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * The provider's payout methods (GetPayoutInfoTask): PayPal (method 2), bank account (3) and Zelle
 * (4). The menu adds one in AddPaypalEmailActivity, AddBankInfoActivity or AddZelleInfoActivity; a
 * card opens its method for editing there; a long press deletes it (PayoutInfoDeleteTask). The
 * list reloads whenever the screen comes back.
 */
public class PayoutPrefListActivity extends AppCompatActivity implements ConstantUtil {

    private final int ADD_PAYOUT_REQUEST = 1;

    RecyclerView recycler_view;
    TextView empty_desc;
    FloatingActionButton menu_zelle, menu_bank, menu_paypal;
    FloatingActionMenu menu;

    /**
     * load clears and refills this same list object and then notifies the adapter, which was built
     * on it.
     */
    ArrayList<_Item> items = new ArrayList<>();
    PaymentPrefAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_pref_list);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On M and later the status bar turns white with dark icons; older versions reset the UI
        // flags to 0.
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

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.payout_preferences);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The overrides below run on top of the adapter's own delete handling and binding.
        adapter = new PaymentPrefAdapter(items, recycler_view, this) {
            @Override
            public void delete(int pos, int PAYMENT_ID) {
                // PAYMENT_ID is not used; only the position goes to the confirm dialog.
                askDelete(pos);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // Other holder types keep only the adapter's own binding.
                if (!(holder instanceof WallOfPawsHolder)) {
                    return;
                }
                final WallOfPawsHolder card = (WallOfPawsHolder) holder;
                final _Item item = items.get(position);
                // The adapter draws PayPal and bank cards; Zelle ("email,phone") is drawn here, and
                // bank and Zelle cards open their edit screens.
                if (item.getPaymentMethodId() == 3) {
                    card.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayoutPrefListActivity.this, AddBankInfoActivity.class);
                            intent.putExtra("EDIT_PAYOUT_PREFERENCE", true);
                            intent.putExtra("BANK_INFO", item);
                            startActivity(intent);
                        }
                    });
                } else if (item.getPaymentMethodId() == 4) {
                    card.type.setText(R.string.zelle_payment);
                    // For example, "x,y" puts x on the name line and y on the number line; "x"
                    // leaves the second line empty, and null clears both.
                    String[] zelle = item.getPaymentAccountInfo() != null ? item.getPaymentAccountInfo().split(",") : new String[0];
                    card.bank_name.setText(zelle.length > 0 ? zelle[0] : "");
                    card.bank_number.setText(zelle.length > 1 ? zelle[1] : "");
                    card.bank_user.setVisibility(View.GONE);
                    card.card_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PayoutPrefListActivity.this, AddZelleInfoActivity.class);
                            intent.putExtra("ZELLE_INFO", item);
                            startActivity(intent);
                        }
                    });
                }
                // Set on every card type. getAdapterPosition is read at press time, so a card that
                // has moved since binding still refers to its current row. It is -1 while the card
                // is being removed, and askDelete rejects that.
                card.card_view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        delete(card.getAdapterPosition(), item.getPaymentMethodId());
                        return true;
                    }
                });
            }
        };
        recycler_view.setAdapter(adapter);

        // Each menu entry closes the menu with its animation before starting its add screen.
        menu_paypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                startActivityForResult(new Intent(PayoutPrefListActivity.this, AddPaypalEmailActivity.class), ADD_PAYOUT_REQUEST);
            }
        });
        menu_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                startActivityForResult(new Intent(PayoutPrefListActivity.this, AddBankInfoActivity.class), ADD_PAYOUT_REQUEST);
            }
        });
        menu_zelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.close(true);
                startActivityForResult(new Intent(PayoutPrefListActivity.this, AddZelleInfoActivity.class), ADD_PAYOUT_REQUEST);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every return is what makes a method added or edited on another screen
        // appear here.
        load();
    }

    private void load() {
        new GetPayoutInfoTask(this, false) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {
                // Status 2 is treated as an empty result: the list is cleared and the empty text
                // shown. Any other status keeps the old list and shows an error.
                if (status == 1 || status == 2) {
                    items.clear();
                    if (status == 1 && payoutInfo != null && payoutInfo.getItems() != null) {
                        items.addAll(payoutInfo.getItems());
                    }
                    adapter.notifyDataSetChanged();
                    empty_desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showError(reason);
                }
            }
        }.callApi();
    }

    private void askDelete(final int position) {
        // Rejects the -1 from getAdapterPosition and any position beyond a list that has shrunk.
        if (position < 0 || position >= items.size()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation))
                .setMessage(getString(R.string.are_you_sure_delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deletePayout(position);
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

    /**
     * items.get runs while the call is built, so the id is taken before the request starts; the
     * position is the one askDelete checked.
     */
    private void deletePayout(final int position) {
        new PayoutInfoDeleteTask(this, true) {
            @Override
            public void OnApiResult(int requestId, int status, String reason) {
                if (status == 1) {
                    // On success only that row is removed through the adapter, with no reload, and
                    // then the empty text is checked again.
                    adapter.removeAt(position);
                    empty_desc.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showError(reason);
                }
            }
        }.callApi(items.get(position).getId());
    }

    private void showError(String message) {
        // A null or empty reason falls back to the general network message.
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
        // Back first closes an open floating menu; only the next back leaves the screen.
        if (menu != null && menu.isOpened()) {
            menu.close(true);
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
