/*
 * Binds a paged list of voucher items to cards in a RecyclerView, and shows a null entry in the
 * list as a loading row with a spinner. The constructor puts a scroll listener on grid layouts. It
 * calls the load-more listener once the last visible position comes within ten of the item count,
 * then sets a loading flag that stays set until setLoaded is called. Binding fills each card's
 * name, minimum spend, discount, image and expiry, and attaches a click action chosen by the
 * useNow flag and the item's type string. A click either goes to the abstract setUseNow supplied
 * by a subclass, opens a localized how-to page in a TipsWindow, or starts a plain-text share
 * intent.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.Promo.Items;
import com.brametor.android.task.EarnCreditSharesTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.TipsWindow;
import com.brametor.android.views.EmojiTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply setUseNow. It receives the clicked position, the item's reference code and a
 * flag: true for type "3" items, and false for other items that passed the expiry check.
 */
public abstract class RecyclerViewVoucherBookConfirmationAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Returned by getItemViewType: VIEW_ITEM for a real item, VIEW_PROG for a null slot.
     * onCreateViewHolder switches on these values.
     */
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    public Context ctx;
    String[] currency_id;
    String[] currency_symbol;
    String[] currency_code;
    public MyApplication globV;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show up here after
     * the usual notify calls. Positions index straight into it.
     */
    private ArrayList<Items> items;
    /**
     * Rows before the end at which loading fires. Example: with 50 rows, reaching last visible
     * position 40 triggers, because 50 <= 40 + 10.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Blocks repeat triggers while a page is loading. Only setLoaded clears it, so the owner must
     * call setLoaded after each page arrives, or onLoadMore is not called again.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    private String currency;
    /**
     * Chooses which of the two click handlers binding attaches to each card.
     */
    private boolean useNow;
    /**
     * The how-to click handler compares lang with "zh" and script with "Hans". A null lang throws
     * into the handler's catch, which opens the English page. A null script opens the tw page.
     */
    String lang;
    String script;
    /**
     * Only a GridLayoutManager gets the scroll listener. With any other layout manager, this
     * adapter never calls the load-more listener.
     */
    public RecyclerViewVoucherBookConfirmationAdapter(ArrayList<Items> items, RecyclerView recyclerView, boolean useNow, Context ctx, String lang, String script) {

        this.items = items;
        this.ctx = ctx;
        this.useNow = useNow;
        this.lang = lang;
        this.script = script;
        globV = (MyApplication) ctx.getApplicationContext();

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        // The count comes from the layout manager, so any null placeholder rows
                        // are included.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        try {
                            // Clears Fresco's in-memory image caches whenever the last visible
                            // position is a multiple of 100 (0, 100, 200 ...). This happens on
                            // every scroll event while such a row stays last. A position of -1
                            // (nothing visible) gives -1 % 100 = -1 and does not clear.
                            if (lastVisibleItem % 100 == 0) {
                                Fresco.getImagePipeline().clearMemoryCaches();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Example: totalItemCount 30 and lastVisibleItem 21 give 30 <= 31, so
                        // loading fires. At lastVisibleItem 19, 30 <= 29 is false, so nothing
                        // happens.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so a listener added later
                            // still has to wait for setLoaded before it gets its first call.
                            loading = true;
                        }
                    } catch (Exception e) {
                        // Every exception from the scroll handling is logged under this tag,
                        // whatever its real type, and scrolling continues.
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null slot becomes a progress row. The list may hold several nulls, and each is shown
        // as a spinner.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_custome, parent, false);

            // The adapter's own ctx, not the parent's context, goes to the holder, which uses it
            // to load the icon typeface.
            vh = new VoucherViewHolders(v, ctx);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            vh = new ProgressVoucherViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof VoucherViewHolders) {

            try {
                // The cast to Activity throws if ctx is any other Context. The outer catch then
                // skips all binding for this row, and a recycled holder shows its earlier content.
                DisplayMetrics displayMetrics = new DisplayMetrics();

                ((Activity) ctx).getWindowManager().getDefaultDisplay()
                        .getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;


                // For type "3", a discount value of exactly the string "0" hides the value panel.
                // A value such as "0.00" does not match and still shows it. The minimum spend is
                // formatted through the promotion_min_spend string without a currency.
                if (items.get(position).getType().equals("3")) {
                    if (items.get(position).getDiscountValue().equals("0"))
                        ((VoucherViewHolders) holder).value_voucher.setVisibility(View.GONE);
                    else
                        ((VoucherViewHolders) holder).value_voucher.setVisibility(View.VISIBLE);

                    ((VoucherViewHolders) holder).nameCode.setText(items.get(position).getName());
                    ((VoucherViewHolders) holder).minSpend.setText(String.format(ctx.getString(R.string.promotion_min_spend), items.get(position).getMinSpend()));
                } else {
                    ((VoucherViewHolders) holder).value_voucher.setVisibility(View.VISIBLE);
                    ((VoucherViewHolders) holder).nameCode.setText(items.get(position).getName());
                    // Double.valueOf accepts decimals such as "10.50". A null value throws here,
                    // the outer catch ends binding for this row, and a recycled holder keeps its
                    // earlier content.
                    double spend = Double.valueOf(items.get(position).getMinSpend());

                    // Example: "0" or "0.00" parses to 0 and hides the line. "25" shows the
                    // voucher_min_spend text, then the currency label from CurrencyUtil, a space
                    // and "25".
                    if (spend > 0) {
                        ((VoucherViewHolders) holder).minSpend.setVisibility(View.VISIBLE);
                        ((VoucherViewHolders) holder).minSpend.setText(ctx.getString(R.string.voucher_min_spend) + CurrencyUtil.getCurrencyPlusId(ctx, "" + items.get(position).getCurrencyId()) + " " + items.get(position).getMinSpend());
                    } else
                        ((VoucherViewHolders) holder).minSpend.setVisibility(View.GONE);
                }
                // A positive percent shows a percentage through the number_percent string. Zero or
                // less shows the currency label, a space and the raw discount value.
                if (items.get(position).getDiscountPercent() > 0) {
                    try {
                        // For currency id "229" the displayed number is 100 minus the stored
                        // percent: 20 shows 80. Every other id shows 20 as stored. A failure here
                        // only leaves valueDiscount unchanged.
                        if (items.get(position).getCurrencyId().equals("229"))
                            ((VoucherViewHolders) holder).valueDiscount.setText(String.format(ctx.getResources().getString(R.string.number_percent), String.valueOf(100 - items.get(position).getDiscountPercent())));
                        else
                            ((VoucherViewHolders) holder).valueDiscount.setText(String.format(ctx.getResources().getString(R.string.number_percent), String.valueOf(items.get(position).getDiscountPercent())));

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else
                    ((VoucherViewHolders) holder).valueDiscount.setText(CurrencyUtil.getCurrencyPlusId(ctx, "" + items.get(position).getCurrencyId()) + " " + items.get(position).getDiscountValue());


                ((VoucherViewHolders) holder).biz_image.setImageURI(items.get(position).getImage());

                // Binding replaces the card's click listener each time. The listener captures the
                // position at bind time and reads items at that index when clicked.
                if (useNow) {
                    ((VoucherViewHolders) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            Log.e("checkTransfer", "okay use now");
                            try {
                                // Type "3" skips the expiry check and goes straight to setUseNow
                                // with true.
                                if (items.get(position).getType().equals("3")) {
                                    setUseNow(position, items.get(position).getReferenceCode(), true);
                                } else {
                                    // The expiry string must match this exact pattern and is read
                                    // in the device's default time zone. A parse error or null
                                    // date is caught silently, and the click does nothing.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date d1 = format.parse(items.get(position).getExpiryDate());
                                    Date d2 = new Date();
                                    // Expired means the expiry instant is strictly before now. An
                                    // expiry equal to the current millisecond still counts as
                                    // valid.
                                    boolean expired = d1.before(d2);

                                    if (expired) {
                                        PopUpMsg.msgWithOkButtonNew2(ctx, ctx.getString(R.string.alert), ctx.getString(R.string.expired_voucher));
                                        // Expired
                                    } else {
                                        setUseNow(position, items.get(position).getReferenceCode(), false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else
                    ((VoucherViewHolders) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            Log.e("checkTransfer", "okay transfer");
                            // Type "1" opens a bundled HTML page: lang "zh" with script "Hans"
                            // opens the cn file, any other "zh" opens the tw file, and every other
                            // language opens the en file.
                            if (items.get(position).getType().equals("1")) {
                                try {
                                    if (lang.equals("zh")) {
                                        try {
                                            if (script.equals("Hans")) {
                                                TipsWindow.setWebView(ctx, "file:///android_asset/html/how_to_use_voucher(cn).html", ctx.getResources().getString(R.string.voucher_title), false);

                                            } else {
                                                TipsWindow.setWebView(ctx, "file:///android_asset/html/how_to_use_voucher(tw).html", ctx.getResources().getString(R.string.voucher_title), false);

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            TipsWindow.setWebView(ctx, "file:///android_asset/html/how_to_use_voucher(tw).html", ctx.getResources().getString(R.string.voucher_title), false);
                                        }


                                    } else {

                                        TipsWindow.setWebView(ctx, "file:///android_asset/html/how_to_use_voucher(en).html", ctx.getResources().getString(R.string.voucher_title), false);

                                    }
                                } catch (Exception e) {
                                    TipsWindow.setWebView(ctx, "file:///android_asset/html/how_to_use_voucher(en).html", ctx.getResources().getString(R.string.voucher_title), false);

                                    e.printStackTrace();
                                }

                            } else if (items.get(position).getType().equals("2")) {

                                // Type "2" shares the promo code. With useNow false, types other
                                // than "1", "2" and "3" get a handler that does nothing.
                                shareToOthers(position);


                            } else if (items.get(position).getType().equals("3")) {
                                setUseNow(position, items.get(position).getReferenceCode(), true);

                            }
                        }
                    });
                try {

                    // The app locale chooses the date pattern: zh and zhTw use "yyyyMMMMdd", the
                    // rest use "dd LLL yy". If the first call throws, the catch retries with "dd
                    // LLL yy", and a second failure reaches the outer catch.
                    if (globV.getMyLocale().equals("zh") || globV.getMyLocale().equals("zhTw"))
                        ((VoucherViewHolders) holder).expiry.setText(String.format(ctx.getString(R.string.expiry), DateUtils.convertToNormalTimezone2(items.get(position).getExpiryDate(), "yyyyMMMMdd")));

                    else
                        ((VoucherViewHolders) holder).expiry.setText(String.format(ctx.getString(R.string.expiry), DateUtils.convertToNormalTimezone2(items.get(position).getExpiryDate(), "dd LLL yy")));

                } catch (Exception e) {
                    e.printStackTrace();

                    ((VoucherViewHolders) holder).expiry.setText(String.format(ctx.getString(R.string.expiry), DateUtils.convertToNormalTimezone2(items.get(position).getExpiryDate(), "dd LLL yy")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressVoucherViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Builds the share text from the item's currency, discount value, applicable services and
     * reference code, then hands it to a plain-text send intent. The switch only decides whether
     * the formatted resource string replaces the built-in English message.
     */
    private void shareToOthers(final int position) {
        // Stored in a field but rebuilt on every call, so each share uses the clicked item's
        // currency.
        currency = CurrencyUtil.getCurrencyPlusId(ctx, items.get(position).getCurrencyId());

        // Kept only when no branch below replaces it: the "ru" case, or the default case when the
        // system language is not Chinese.
        String shareBody = "Hi! Get " + currency + " " + items.get(position).getDiscountValue() + " discount off " + items.get(position).getApplicableServices() + " services with PAWPAL. \n" + "Download APP" + " www.pawpal.example/app and use promo code " + items.get(position).getReferenceCode() + ".";

        // A null app locale makes this string switch throw NullPointerException. The type "2"
        // click handler has no catch around this call.
        switch (globV.getMyLocale()) {
            case "en":
                // Every listed case formats the same share_promo_code_message resource with four
                // arguments in this order: currency, discount value, services, reference code. The
                // wording comes from the resource that Android resolves for ctx.
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "de":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "fr":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "ru":
                // Russian keeps the default English message
                break;
            case "ja":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "pt":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "sk":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "th":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "zh":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "zhTw":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "it":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            case "cs":
                shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                break;
            default:
                String lang;
                String script;
                // API 24 and above read language and script from the first entry of the system
                // locale list. Older releases use the legacy locale field for the language and
                // take the script from Locale.getDefault() through LocaleUtility.
                if (Build.VERSION.SDK_INT >= 24) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                } else {
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }

                // Both script branches format the same resource. The hard-coded Chinese-language
                // text in the catch is used only when that formatting throws.
                if (lang.equals("zh")) {
                    try {
                        if (script.equals("Hans"))//cn
                            shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                        else {

                            shareBody = String.format(ctx.getResources().getString(R.string.share_promo_code_message), currency, items.get(position).getDiscountValue(), items.get(position).getApplicableServices(), items.get(position).getReferenceCode());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        shareBody = "嗨！立即享有 PawPal 優惠折扣 " + currency + " " + items.get(position).getDiscountValue() + " " + items.get(position).getApplicableServices() + "，下載 PawPal" + "並使用優惠代碼 " + items.get(position).getReferenceCode() + " 即刻索取優惠";

                    }
                }
                Log.e("checkCurrency", shareBody);


                break;


        }
        Log.e("checkCurrency", shareBody);


        // No chooser is wrapped around the intent. If no app accepts ACTION_SEND for text/plain,
        // startActivity throws ActivityNotFoundException.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        ctx.startActivity(sharingIntent);


    }

    /**
     * Passes the id to EarnCreditSharesTask and only logs the response string. The status and
     * request code are ignored.
     */
    private void shareReport(String id) {

        new EarnCreditSharesTask(ctx, false) {
            @Override
            public void OnApiResult(int status, int requestCode, String response) {
                Log.e("shareReport", response);
            }
        }.callApi(id);
    }

    /**
     * Called on the UI thread from the card click handlers. The implementation decides what "use"
     * means for the reference code.
     */
    public abstract void setUseNow(int position, String referenceCode, boolean use);

    /**
     * Re-arms the scroll trigger. The next scroll that passes the threshold calls onLoadMore
     * again.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Includes null placeholder rows, so a list holding only one null shows a single spinner.
        return items.size();
    }

    /**
     * May be set to null or replaced at any time. The scroll handler checks for null before each
     * call.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private long mLastClickTime = 0;

    /**
     * Static, so it holds no adapter reference. Each view is looked up once at creation and reused
     * on every bind.
     */
    public static class VoucherViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EmojiTextView nameCode;
        private EmojiTextView minSpend;
        private EmojiTextView valueDiscount;
        private SimpleDraweeView biz_image;
        private ProgressBar imageProgressBar;
        private CardView card_view;
        private EmojiTextView expiry;
        private RelativeLayout value_voucher;

        private VoucherViewHolders(View itemView, Context ctx) {
            super(itemView);
            // Clicks on the whole item go to this holder. The card's actual action is the listener
            // that binding sets on card_view.
            itemView.setOnClickListener(this);
            nameCode = (EmojiTextView) itemView.findViewById(R.id.name_code);
            minSpend = (EmojiTextView) itemView.findViewById(R.id.min_spend);
            valueDiscount = (EmojiTextView) itemView.findViewById(R.id.value_discount);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            imageProgressBar = (ProgressBar) itemView.findViewById(R.id.image_progress);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            value_voucher = (RelativeLayout) itemView.findViewById(R.id.value_voucher);

            expiry = (EmojiTextView) itemView.findViewById(R.id.expiry);

            // The typeface is loaded from the bundled asset and applied to value_discount once, at
            // holder creation, not on each bind.
            Typeface font = FontManager.getTypeface(ctx, "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.value_discount), font);

        }

        @Override
        public void onClick(View v) {


        }
    }

    /**
     * Holds only the spinner shown for null entries. Binding only sets it to indeterminate.
     */
    public static class ProgressVoucherViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressVoucherViewHolder(View v) {
            super(v);
            // The progress_item layout must contain progressBar1. Otherwise progressBar is null,
            // and binding a null entry throws outside any catch.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
