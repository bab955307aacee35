/*
 * Shows the user's promo vouchers in a list, lets them add a new code, and lets them pick one to
 * apply, returning the picked code to the calling screen. onCreate reads the intent extras, builds
 * the referral discount label, works out the adapter's language and script, and calls load. The
 * server result from load fills voucherArray and calls init, which rebuilds the list and wires the
 * add-voucher dialogs. Adding a code goes through sendPromoseCode, which replaces voucherArray and
 * calls init again. Picking one goes through load2, which finishes with RESULT_OK only after the
 * server accepts it.
 */
package com.brametor.android.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RecyclerViewVoucherBookConfirmationAdapter;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.Promo.Items;
import com.brametor.android.task.AddPromoseCode;
import com.brametor.android.task.GetPromoseCode;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.task.PutPromocodesTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.SimCardUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * All screen state lives in these fields. voucherArray is replaced, not appended to, by each
 * server result, and the adapter is rebuilt from it each time.
 */
public class VoucherBookConfirmationActivity extends AppCompatActivity implements ConstantUtil {

    RecyclerView voucherRecyclerView;
    RecyclerViewVoucherBookConfirmationAdapter recyclerViewVoucherBookConfirmationAdapter;
    public LinearLayoutManager lLayout;
    private TextView guideTitle, guideDesc, guideAction, invite_friends_discount;
    /**
     * Current voucher list. The adapter's setUseNow callback indexes into it by position, so it
     * must be the same list that adapter was built with.
     */
    public ArrayList<Items> voucherArray;
    /**
     * True only when the caller passes VOUCHER_FROM_BOOKCONFIRMATION as true; it is handed to the
     * adapter unchanged.
     */
    private boolean addVoucher = false;
    /**
     * Empty unless the JOB_ID extra is present; it is sent with every list fetch.
     */
    private String job_id = "";
    CardView cardViewInvite, cardViewInfoDisc;
    InviteMessageInfo inviteMessageInfo;
    /**
     * Null until set by the intent or by getTextFromServer; the invite card forwards whatever they
     * hold, null included.
     */
    String shareText, displayText;
    MyApplication globV;
    SwipeRefreshLayout swipeLayout;

    private FloatingActionButton fab;
    /**
     * "0" by default and "1" whenever the VOUCHER_FROM_BOOKCONFIRMATION extra exists, whatever its
     * boolean value; it is passed as the first argument of each fetch.
     */
    private String fromBook = "0";
    RelativeLayout guide_region;
    LinearLayout no_internet;
    /**
     * Filled at the end of onCreate and passed to each new adapter; script stays null for most app
     * locales.
     */
    String lang;
    String script;

    /**
     * Set from the resource row whose id matches the SIM's country code; both stay null when no
     * row matches.
     */
    String currecyDisc, amountDisc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_voucher);
        try {
            // Portrait is requested on API levels below 26 and above 26; no orientation is
            // requested on level 26 itself.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final Window window = getWindow();
            final View view = getWindow().getDecorView();
            // The light status bar flag and a white bar apply from API 23 (M); older levels only
            // keep the bar visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.voucher_title);

        globV = (MyApplication) getApplicationContext();

        fab = findViewById(R.id.fab_add);
        voucherRecyclerView = findViewById(R.id.voucher_recycler_view);
        no_internet = findViewById(R.id.layout_no_internet);

        no_internet.setVisibility(View.GONE);
        swipeLayout = findViewById(R.id.refresh_promose);
        // Pull to refresh repeats the same fetch with the same fromBook and job_id, and the
        // spinner is stopped in load's result callback.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(fromBook, job_id);
                no_internet.setVisibility(View.GONE);
            }
        });
        swipeLayout.setColorSchemeResources(android.R.color.holo_purple);

        guide_region = findViewById(R.id.guide_region);
        guideTitle = findViewById(R.id.guide_title);
        guideDesc = findViewById(R.id.guide_desc);
        guideAction = findViewById(R.id.guide_action);
        cardViewInvite = findViewById(R.id.card_invite_friends);
        cardViewInfoDisc = findViewById(R.id.card_info_disc);
        invite_friends_discount = findViewById(R.id.invite_friends_discount);
        // The guide starts hidden, and only init shows it, once a fetch has returned an empty
        // list; its title stays hidden.
        guide_region.setVisibility(View.GONE);
        guideTitle.setVisibility(View.GONE);
        guideDesc.setText(getString(R.string.no_promos_vouchers_message));
        guideAction.setText(getString(R.string.title_add_voucher));

        // hasExtra decides fromBook, so a false flag still sets it to "1"; the boolean itself only
        // reaches the adapter.
        if (getIntent().hasExtra("VOUCHER_FROM_BOOKCONFIRMATION")) {
            addVoucher = getIntent().getBooleanExtra("VOUCHER_FROM_BOOKCONFIRMATION", false);
            fromBook = "1";
        }

        if (getIntent().hasExtra("JOB_ID")) {
            job_id = getIntent().getStringExtra("JOB_ID");
        }

        if (getIntent().hasExtra("JOB_ID")) {
            job_id = getIntent().getStringExtra("JOB_ID");
        }

        // When both texts arrive with the intent, load does not ask the server for them.
        if (getIntent().hasExtra("SHARE_TEXT")) {
            shareText = getIntent().getStringExtra("SHARE_TEXT");
        }

        if (getIntent().hasExtra("DISPLAY_TEXT")) {
            displayText = getIntent().getStringExtra("DISPLAY_TEXT");
        }

        // Opens the invite screen with the current texts, which may still be null if neither the
        // intent nor the server has supplied them.
        cardViewInvite.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Log.e("checkClick", "yeah click");
                try {
                    Intent invite = new Intent(VoucherBookConfirmationActivity.this, InviteYourFriendsJoinActivity.class);
                    invite.putExtra("SHARE_TEXT", shareText);
                    invite.putExtra("DISPLAY_TEXT", displayText);
                    startActivity(invite);
                    overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens a fixed promotion page through ACTION_VIEW, so the system picks the app that shows
        // it.
        cardViewInfoDisc.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.vendor.example/promotions/5th-time-booking-promotion?tmpl=component"));
                startActivity(webIntent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        try {
            // The three resource arrays are parallel: index i of id, currencyCode and
            // referralAmount describe one country.
            final String MCC = SimCardUtil.getMobileCountryID(VoucherBookConfirmationActivity.this);
            String country_id[] = getResources().getStringArray(R.array.id);
            String currencyCode[] = getResources().getStringArray(R.array.currencyCode);
            String referralAmount[] = getResources().getStringArray(R.array.referralAmount);

            // There is no break, so if an id appears twice the last matching row wins.
            for (int i = 0; i < country_id.length; i++) {
                if (country_id[i].equals(MCC)) {
                    currecyDisc = currencyCode[i];
                    amountDisc = referralAmount[i];
                }
            }
            // The label shows ten times the referral amount. An amount of "5" gives "50", shown as
            // "USD 50", or as "50 EUR" when the currency is EUR. With no matching row amountDisc
            // is null, Integer.valueOf throws NumberFormatException, the catch swallows it, and
            // the label keeps its layout text.
            String disc = String.valueOf(Integer.valueOf(amountDisc) * 10);
            String invite_friends_discount_txt = currecyDisc + " " + disc;
            if (currecyDisc.equals("EUR")) {
                invite_friends_discount_txt = disc + " " + currecyDisc;
            } else {
                invite_friends_discount_txt = currecyDisc + " " + disc;
            }

            invite_friends_discount.setText(invite_friends_discount_txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("checkJobId", job_id + " job_id");

        // init, reached from this fetch's callback, passes lang and script to the adapter, and
        // those two fields are set only in the code below.
        load(fromBook, job_id);

        // Map the app locale to the language and script passed to the voucher adapter
        String locale = globV.getMyLocale();
        // The mapping has two steps: the first switch turns the app locale into an index, and the
        // second turns the index back into lang and script. Only "zh" gets script "Hans". "zhTw"
        // gets lang "zh" with script left null. Any other locale gives -1 and falls to the system
        // locale.
        int langCode = -1;
        switch (locale) {
            case "en":
                langCode = 0;
                break;
            case "de":
                langCode = 1;
                break;
            case "es":
                langCode = 2;
                break;
            case "ja":
                langCode = 3;
                break;
            case "sk":
                langCode = 4;
                break;
            case "pt":
                langCode = 5;
                break;
            case "it":
                langCode = 6;
                break;
            case "cs":
                langCode = 7;
                break;
            case "fr":
                langCode = 8;
                break;
            case "ru":
                langCode = 9;
                break;
            case "th":
                langCode = 10;
                break;
            case "zh":
                langCode = 11;
                break;
            case "zhTw":
                langCode = 12;
                break;
            default:
                langCode = -1;
        }
        switch (langCode) {
            case 0:
                lang = "en";
                break;
            case 1:
                lang = "de";
                break;
            case 2:
                lang = "es";
                break;
            case 3:
                lang = "ja";
                break;
            case 4:
                lang = "sk";
                break;
            case 5:
                lang = "pt";
                break;
            case 6:
                lang = "it";
                break;
            case 7:
                lang = "cs";
                break;
            case 8:
                lang = "fr";
                break;
            case 9:
                lang = "ru";
                break;
            case 10:
                lang = "th";
                break;
            case 11:
                lang = "zh";
                script = "Hans";
                break;
            case 12:
                lang = "zh";
                break;
            default:
                // From API 24 the first entry of the system locale list supplies both language and
                // script. Earlier levels read the single system locale for the language and ask
                // LocaleUtility for the script of the default locale.
                if (Build.VERSION.SDK_INT >= 24) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
        }
    }

    /**
     * Fetches the voucher list for the given flag and job id and routes the result. Status 1 shows
     * the returned items. Status 2 with HTTP 204 shows an empty list, which means the guide. Every
     * other case shows the no-internet panel, with a server message dialog when msg is non-empty.
     */
    public void load(String fromBook, String id) {
        try {
            new GetPromoseCode(this, false) {
                @Override
                public void OnApiResult(int responseCode, int status, String msg) {
                    // Stopped first, so every branch below ends the pull-to-refresh spinner.
                    swipeLayout.setRefreshing(false);

                    if (status == 1) {
                        voucherArray = getItems().getItems();
                        init();

                        // Requested again on each successful fetch while both texts are still
                        // null, using the referral code stored in MyApplication.
                        if (shareText == null && displayText == null) {
                            getTextFromServer(globV.getreferralCode());
                        }

                    } else if (status == 2) {
                        // 204 means no content, so an empty list is shown instead of the error
                        // panel.
                        if (responseCode == 204) {
                            voucherArray = new ArrayList<>();
                            init();
                        } else {
                            no_internet.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // msg is compared with equals here, so this branch expects it to be
                        // non-null.
                        if (msg.equals("")) {
                            no_internet.setVisibility(View.VISIBLE);
                        } else {
                            PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), msg);
                            no_internet.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }.callApi(fromBook, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the voucher chosen in the adapter. The boolean from setUseNow arrives here as
     * minSpend. When it is true, only a tip dialog appears, with the min_spend value filled into
     * promotion_cannot_use, and nothing is sent. When it is false, the code is sent with
     * PutPromocodesTask.
     */
    private void load2(final String useNow, boolean minSpend, String min_spend) {
        try {
            if (minSpend) {
                String dialog_promotion = String.format(getString(R.string.promotion_cannot_use), min_spend);
                PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.tips), dialog_promotion);
            } else {
                new PutPromocodesTask(this, true) {
                    @Override
                    public void OnApiResult(int responseCode, int successCode, String msg) {
                        swipeLayout.setRefreshing(false);
                        if (successCode == 1) {
                            String testSuccess = "checkStatusSuccess";
                            Log.e(testSuccess, "successCode");
                            Intent a = new Intent();
                            a.putExtra("NAME_VOUCHER_USE_NOW", useNow);
                            // The caller gets the chosen voucher under "NAME_VOUCHER_USE_NOW", and
                            // this screen closes only after the server accepts the code.
                            setResult(RESULT_OK, a);
                            finish();
                        } else {
                            // A null msg falls back to the generic network_problem text.
                            if (msg != null) {
                                PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), msg);
                            } else {
                                PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }
                        }
                    }
                }.callApi(useNow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the screen from voucherArray: the guide region shows for an empty list and the
     * recycler for a non-empty one. Each call creates a new layout manager and adapter and
     * reattaches both add-voucher listeners, replacing earlier ones. Because of this, the floating
     * button has no click action until the first fetch result has called init.
     */
    public void init() {
        if (voucherArray.size() == 0) {
            guide_region.setVisibility(View.VISIBLE);
            voucherRecyclerView.setVisibility(View.GONE);
        } else {
            guide_region.setVisibility(View.GONE);
            voucherRecyclerView.setVisibility(View.VISIBLE);
        }

        try {
            // Skipped for an empty list, which leaves any earlier adapter attached but hidden
            // along with the recycler.
            if (voucherArray.size() > 0) {
                lLayout = new LinearLayoutManager(this);
                lLayout.setOrientation(LinearLayoutManager.VERTICAL);
                voucherRecyclerView.setHasFixedSize(true);
                voucherRecyclerView.setLayoutManager(lLayout);

                voucherRecyclerView.setNestedScrollingEnabled(false);

                recyclerViewVoucherBookConfirmationAdapter = new RecyclerViewVoucherBookConfirmationAdapter(voucherArray, voucherRecyclerView, addVoucher, VoucherBookConfirmationActivity.this, lang, script) {
                    @Override
                    public void setUseNow(int position, String voucher, boolean canUse) {
                        // position indexes voucherArray. Each init builds a new adapter from the
                        // current list, which keeps the adapter's positions and this list in step.
                        load2(voucher, canUse, voucherArray.get(position).getMinSpend());
                    }
                };

                voucherRecyclerView.setAdapter(recyclerViewVoucherBookConfirmationAdapter);
                // Load-more does nothing; new items only come from load and sendPromoseCode.
                recyclerViewVoucherBookConfirmationAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Dialog opened from the empty-list guide. Unlike the floating button's dialog, it sends
        // the typed text without checking it, empty input included.
        guideAction.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final Dialog dialog = new Dialog(VoucherBookConfirmationActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_referrer);

                final EditText txtReferEmail = dialog.findViewById(R.id.dialog_txt_email);
                TextView messageView = dialog.findViewById(R.id.message_dialog);
                messageView.setText(getString(R.string.msg_add_voucher));
                TextView titleDialog = dialog.findViewById(R.id.ReferTitle);
                titleDialog.setText(getString(R.string.title_add_voucher));
                txtReferEmail.setHint(getString(R.string.hint_add_voucher));
                Button btnRefer = dialog.findViewById(R.id.btn_submit);
                btnRefer.setText(getString(R.string.add_string));
                btnRefer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String tag = "checkInclude";
                        Log.e(tag, "yeah include voucher");
                        // The dialog is dismissed right after sending, so the result shows up as
                        // its own alert or as a rebuilt list.
                        sendPromoseCode(txtReferEmail.getText().toString());
                        dialog.dismiss();
                    }
                });

                TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
                btnCancel.setText(getString(R.string.close_string));
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Builds the add dialog by hand at 75% of screen width: a 1080 px wide screen gives an 810
        // px dialog.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog d = new Dialog(VoucherBookConfirmationActivity.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.custome_report_dialog);
                    d.setCanceledOnTouchOutside(true);
                    d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Resources resources = getResources();
                    float screenWidth = resources.getDisplayMetrics().widthPixels;
                    d.getWindow().setLayout((int) (screenWidth * 0.75), LinearLayout.LayoutParams.WRAP_CONTENT);
                    d.getWindow().getAttributes().windowAnimations = R.style.pdlg_default_animation;
                    LinearLayout content = d.findViewById(R.id.ll_content);
                    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin is half the icon size and the top padding is 1.25 times half
                    // of it, so an 80 px icon gives a 40 px margin and 50 px padding.
                    contentParams.setMargins(0, resources.getDimensionPixelSize(R.dimen.pdlg_icon_size) / 2, 0, 0);
                    content.setLayoutParams(contentParams);
                    content.setPadding(0, (int) (resources.getDimensionPixelSize(R.dimen.pdlg_icon_size) * 1.25 / 2.0),
                            0, resources.getDimensionPixelSize(R.dimen.pdlg_space_1_0x));
                    LinearLayout.LayoutParams buttonLayoutParams;
                    int marginSpace = resources.getDimensionPixelSize(R.dimen.pdlg_space_1_0x);
                    // One params object is shared by the text field and both buttons, giving each
                    // the same side and top margins.
                    buttonLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams.setMargins(marginSpace, marginSpace, marginSpace, 0);
                    ImageView iconView = d.findViewById(R.id.iv_icon);
                    iconView.setImageResource(R.drawable.pencil);
                    TextView messageView = d.findViewById(R.id.tv_message);
                    messageView.setText(resources.getString(R.string.msg_add_voucher));
                    TextView titleView = d.findViewById(R.id.tv_title);
                    titleView.setText(resources.getString(R.string.title_add_voucher));
                    final EditText editText = d.findViewById(R.id.report_message);
                    editText.setLayoutParams(buttonLayoutParams);
                    editText.setHint(resources.getString(R.string.hint_add_voucher));
                    final Button btnAdd = d.findViewById(R.id.report_now);
                    btnAdd.setText(resources.getString(R.string.add_string));
                    int textColor = resources.getColor(R.color.pdlg_color_white);
                    btnAdd.setTextColor(textColor);
                    btnAdd.setBackgroundDrawable(PopUpMsg.makeSelector(VoucherBookConfirmationActivity.this, resources.getColor(R.color.brametor_accent_color)));
                    btnAdd.setLayoutParams(buttonLayoutParams);
                    // Enables the add button only while the trimmed text is non-empty; before the
                    // first edit the button keeps whatever state the layout gives it.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!editText.getText().toString().trim().equals("")) {
                                btnAdd.setEnabled(true);
                            } else {
                                btnAdd.setEnabled(false);
                            }
                        }
                    });
                    btnAdd.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Checked again on click, because the watcher has not run until the
                            // user types; whitespace-only input shows the email_validation_dialog
                            // error.
                            if (editText.getText().toString().trim().equals("")) {
                                editText.setError(getResources().getString(R.string.email_validation_dialog));
                            } else {
                                d.dismiss();
                                // The untrimmed text is sent, even though the checks above trim
                                // it.
                                sendPromoseCode(editText.getText().toString());
                            }
                        }
                    });
                    Button closeButton = d.findViewById(R.id.close_report);
                    closeButton.setText(resources.getString(R.string.close));
                    closeButton.setTextColor(textColor);
                    closeButton.setBackgroundDrawable(PopUpMsg.makeSelector(VoucherBookConfirmationActivity.this, resources.getColor(R.color.button_dismiss)));
                    closeButton.setLayoutParams(buttonLayoutParams);
                    closeButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            d.dismiss();
                        }
                    });
                    d.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers a new code with the server. On success the reply's items replace voucherArray and
     * init redraws the list. A success with no items, or any failure, shows an alert, with
     * network_problem standing in for a null message.
     */
    private void sendPromoseCode(final String promoseCode) {
        try {
            new AddPromoseCode(this, true) {
                @Override
                public void OnApiResult(int responseCode, int successCode, String msg) {
                    String tag = "checkSuccessCode";
                    if (successCode == 1) {
                        Log.e(tag, "yeah");
                        Log.e("checkPromocodes", JsonUtil.toJson(getItems()));
                        if (getItems() != null) {
                            voucherArray = getItems().getItems();
                            init();
                        } else {
                            PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    } else {
                        if (msg == null) {
                            PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        } else {
                            PopUpMsg.DialogServerMsg(VoucherBookConfirmationActivity.this, getString(R.string.alert), msg);
                        }
                    }
                }
            }.callApi(promoseCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills shareText and displayText for the invite card. Failures and null replies are ignored
     * and leave both texts as they were, so the next successful load asks again.
     */
    private void getTextFromServer(String referralCode) {
        try {
            new InviteMessageTask(this, false) {
                @Override
                public void OnApiResult(int responseCode, int status, String msg) {
                    if (status == 1) {
                        inviteMessageInfo = getItems();
                        if (inviteMessageInfo != null) {
                            displayText = inviteMessageInfo.getDisplayText();
                            shareText = inviteMessageInfo.getShareText();
                        }
                    }
                }
            }.callApi(referralCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every menu item, the Up arrow included, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Static flag on MyApplication, raised on every back exit, whether by key or by the Up
        // arrow, before the activity finishes.
        MyApplication.fromVoucher = true;
        // The reverse animations mirror the anim_in and anim_out pair this screen uses when it
        // opens other screens.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
        super.onBackPressed();
    }
}
