/*
 * Binds a list of service listings to grid cards in a RecyclerView and adds an endless-scroll
 * trigger that asks a listener for more rows near the end. Each non-null ServiceInfo becomes a
 * card with user, description, categories, a bucketed distance, rating, rates and a favourite
 * toggle; a null entry gives a progress row instead. When the scroll listener fires the load-more
 * callback it sets the shared loading flag, and the owner must call setLoaded after adding rows
 * before another load is requested. Liking updates the row at once and calls the subclass's
 * setLike, while unliking goes through a server task, possibly a confirmation dialog, and then
 * setUnLike.
 */
package com.brametor.android.listAdapter.ListingSearchAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.ListingSearch.items.ServiceInfo;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Abstract so the owning screen supplies setLike and setUnLike; the list passed in is kept by
 * reference and read on every bind and count, so the owner's later changes show after a notify
 * call.
 */
public abstract class RecyclerViewListingSearchLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {

    private ArrayList<ServiceInfo> items;
    public Context ctx;
    public MyApplication globV;
    public final static int VIEW_ITEM = 1;
    public final static int VIEW_PROG = 0;

    /**
     * Number of positions before the end at which loading starts: with 40 items and position 30
     * last visible, 40 <= 30 + 10 holds and a load is requested.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Guards against repeated load requests while scrolling; it is set true on each trigger and
     * cleared only by setLoaded.
     */
    private boolean loading= false;
    private OnLoadMoreListener onLoadMoreListener;

    private long mLastClickTime=0;

    public RecyclerViewListingSearchLoadMoreAdapter(ArrayList<ServiceInfo> items, RecyclerView rv, Context ctx) {

        this.items = items;
        this.ctx = ctx;
        globV = (MyApplication) ctx.getApplicationContext();

        // The scroll listener is attached only for a GridLayoutManager, so with any other layout
        // manager no load-more callback ever fires.
        if(rv.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager linearLayoutManager = (GridLayoutManager) rv.getLayoutManager();

            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);


                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                        try{
                            // Position 0 and every hundredth position clear Fresco's in-memory
                            // image caches on each scroll event while they are the last visible
                            // item; a failure here is logged and does not stop the load check
                            // below.
                            if(lastVisibleItem % 100 == 0){
                                    Fresco.getImagePipeline().clearMemoryCaches();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }



                        // loading is set even when no listener is registered, so a listener added
                        // later gets no call until setLoaded is called.
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }

                    catch (Exception e) {
                        // Exceptions from the layout manager queries are logged and swallowed, so
                        // scrolling carries on.
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                       e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress row: position 5 holding null, or any position past the
        // list's end, maps to VIEW_PROG, and an empty list always reports VIEW_PROG.
        return items.size()==0 ? VIEW_PROG : (position < items.size() && items.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // Any view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_layout, parent, false);

            vh = new ListingSearchViewHolders(v);

        } else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);

        }
        return vh;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ListingSearchViewHolders) {
            final ServiceInfo info = items.get(position);
            ArrayList<ServiceLocation> surl = info.getServiceLocation();

            // An exception anywhere in this block abandons the remaining card fields, including
            // the click handler, but rates and favourite state below are still bound.
            try {

                ((ListingSearchViewHolders) holder).username.setText(info.getUserInfo().getUsername());
                ((ListingSearchViewHolders) holder).biz_desc.setText(Html.fromHtml(info.getUserServiceDescription()));
                ((ListingSearchViewHolders) holder).biz_main_cat.setText(info.getParentServiceName());
                ((ListingSearchViewHolders) holder).biz_category.setText(info.getUserServiceName());
                String te="";
                // Only the first service location's distance is shown, so an empty location list
                // leaves the distance blank.
                if(!surl.isEmpty()) {
                float dis = surl.get(0).getDistance();

                // Distances under 1 km are shown in metres, rounded down to hundreds (at least 100 M)
                if(dis < 1)
                {
                     // Example: 0.73 km becomes 730, which passes the over-700 test and shows 700
                     // M; exactly 0.2 km gives 200, fails every strict test and shows 100 M.
                     int  dddd = (int)(dis*1000);
                    int ddd = 200;
                    if(dddd > 900) {
                        ddd = 900;
                    }
                    else if(dddd > 800){
                        ddd = 800;
                    }
                    else if(dddd > 700){
                        ddd = 700;
                    }
                    else if(dddd > 600)
                        ddd = 600;
                    else if(dddd > 500)
                        ddd = 500;
                    else if(dddd > 400)
                        ddd = 400;
                    else if(dddd > 300)
                        ddd = 300;
                    else if(dddd > 200)
                        ddd = 200;

                    else if(dddd <= 200){
                        ddd = 100;
                    }
                    te = String.valueOf(ddd) +" M";
                }

                else
                {

                    // Distances of 1 km or more are truncated, so 2.9 shows as 2 KM.
                    te = String.valueOf((int)dis)+" KM";
                }
                }
                ((ListingSearchViewHolders) holder).distance.setText(te);


                // Before API 21 the rating bar's layered drawable is tinted by hand: layer 2, the
                // filled stars, yellow, and layers 1 and 0 light grey.
                if (Build.VERSION.SDK_INT < 21) {
                    LayerDrawable stars = (LayerDrawable) ((ListingSearchViewHolders) holder).business_rating.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                }

                ((ListingSearchViewHolders) holder).business_rating.setRating(info.getRating().intValue());
                // Ratings are truncated for display, so 0.8 hides the bar just as 0 does.
                if(info.getRating().intValue() == 0)
                    ((ListingSearchViewHolders) holder).business_rating.setVisibility(View.GONE);
                else
                    ((ListingSearchViewHolders) holder).business_rating.setVisibility(View.VISIBLE);


                // ctx must be an Activity; otherwise the cast throws and the catch below skips the
                // image sizing, both images and the card click handler.
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // The cover image is a square of half the screen width less 10 px, so a 1080 px
                // screen gives 530 by 530, and the same size is requested from the image loader.
                int width = metrics.widthPixels;


                ((ListingSearchViewHolders) holder).biz_image.getLayoutParams().height = width / 2 -10;
                ((ListingSearchViewHolders) holder).biz_image.getLayoutParams().width = width / 2 -10;
                ((ListingSearchViewHolders) holder).biz_image.requestLayout();

                // With no service images the href is empty; the same value is passed to the
                // details screen as its header image.
                final String headerHref = info.getServiceImage().isEmpty() ? "" : info.getServiceImage().get(0).getHref();
                ((ListingSearchViewHolders) holder).biz_image.setController(ImageUtils.getController(((ListingSearchViewHolders) holder).biz_image,  headerHref,width/2-10,width/2-10));
                ((ListingSearchViewHolders) holder).image.setController(ImageUtils.getController(((ListingSearchViewHolders) holder).image,  info.getUserInfo().getAvatarImage(),60,60));

                ((ListingSearchViewHolders) holder).image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());


                ((ListingSearchViewHolders) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {

                        // The listing id is written to a static field on MyApplication rather than
                        // sent as an intent extra.
                        MyApplication.userServiceId = String.valueOf(info.getListingId());
                        Intent intent = new Intent(ctx, PublicBusinessDetailsActivity.class);
                        intent.putExtra("XUUID", info.getUserInfo().getId());
                        intent.putExtra("CURRENT_SERVICE_NAME", info.getParentServiceName());
                        intent.putExtra("SERVICE_RATES_EXPLORE", info.getServiceRates());
                        intent.putExtra("ISFAVORITE", info.getIsFavorite());
                        intent.putExtra("HEADER_IMAGE_LISTING_REQUEST",headerHref);

                        // SINGLE_TOP reuses a details activity already at the top of the task
                        // instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


                        ctx.startActivity(intent);
                    }
                });



            } catch (Exception e) {
               e.printStackTrace();
            }

            // Missing or empty rates hide the field with INVISIBLE, which keeps its space in the
            // layout.
            if (info.getServiceRates()!=null&&!info.getServiceRates().equals("")) {
                ((ListingSearchViewHolders) holder).rates.setVisibility(View.VISIBLE);
                ((ListingSearchViewHolders) holder).rates.setText(info.getServiceRates());
            } else
                ((ListingSearchViewHolders) holder).rates.setVisibility(View.INVISIBLE);


            // Only favourite values 1 and 0 set the icon; any other value leaves whatever icon the
            // recycled view last showed.
            if(info.getIsFavorite()==1){
                ((ListingSearchViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                ((ListingSearchViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));
            }

            else if(info.getIsFavorite()==0){
                ((ListingSearchViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                ((ListingSearchViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));
            }

            ((ListingSearchViewHolders) holder).like_filled.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    Log.e("checkLike","yeah like this");
                    // Unliking waits for the server with confirm "0"; the icon changes only once
                    // the task reports success.
                    if (info.getIsFavorite() == 1) {
                        Log.e("whatDoYouWant", "Unlike");
                        unLike(info.getListingId(),"0",position,holder);

                    } else if (info.getIsFavorite() == 0) {
                        Log.e("whatDoYouWant", "like");
                        ((ListingSearchViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                        ((ListingSearchViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));
                        // Liking updates the icon and the model at once with no server call here;
                        // setLike receives the bound position before the model flag becomes 1.
                        setLike(position);
                        info.setIsFavorite(1);
                        notifyDataSetChanged();

                    }
                }
            });
        }
        else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Subclass hooks called after a like or a successful unlike, with the adapter position that
     * was bound to the row.
     */
    public abstract void setLike(int position);
    public abstract void setUnLike(int position);

    /**
     * Holds the card's views; the row's own click listener does nothing, so taps are handled by
     * the card_view listener set in onBindViewHolder.
     */
    public static class ListingSearchViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EmojiTextView biz_category,username, biz_main_cat,biz_desc, rates;
        private EmojiTextView distance;
        private SimpleDraweeView biz_image, like_filled, image;
        private RatingBar business_rating;
        private CardView card_view;

        private ListingSearchViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            biz_category = (EmojiTextView) itemView.findViewById(R.id.biz_category);
            username = (EmojiTextView) itemView.findViewById(R.id.user_name);
            biz_main_cat = (EmojiTextView) itemView.findViewById(R.id.biz_main_cat);
            biz_desc = (EmojiTextView) itemView.findViewById(R.id.biz_desc);
            distance = (EmojiTextView) itemView.findViewById(R.id.distance);
            rates = (EmojiTextView) itemView.findViewById(R.id.price);

            image = itemView.findViewById(R.id.image);


            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            card_view = (CardView)itemView.findViewById(R.id.card_view);
            // The favourite toggle is an image view whose icon is set as its background.
            like_filled = (SimpleDraweeView)itemView.findViewById(R.id.like_filled);
        }

        @Override
        public void onClick(View v){
        }
    }

    /**
     * Progress rows show only a spinner, which onBindViewHolder sets to indeterminate on each
     * bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The owner calls this after new rows arrive or a load ends; until then no further load-more
     * request is made.
     */
    public void setLoaded() {
        loading = false;
    }
    @Override
    public int getItemCount() {
        // Null placeholders are counted too, so a progress row takes up a real position.
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }





    /**
     * Calls the unlike task for the listing; confirm is "0" on the first attempt and "1" when
     * repeated from the confirmation dialog.
     */
    private void unLike(final int serviceId, final String confirm, final int position, final RecyclerView.ViewHolder itemRowHolder){
        try {

            new UnLikeBusonessTask(ctx,true){
                @Override
                public void OnApiResult(int statusCode,int resultCode,String msg){
                    // Success is result 1 with any status except 400: it clears the favourite
                    // flag, refreshes the list and then tells the subclass.
                    if(resultCode==1 && statusCode!=400) {
                        ((ListingSearchViewHolders) itemRowHolder).like_filled.setVisibility(View.VISIBLE);
                        ((ListingSearchViewHolders) itemRowHolder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));
                        items.get(position).setIsFavorite(0);
                        notifyDataSetChanged();
                        setUnLike(position);
                    }
                    else if(resultCode == 1 && statusCode==400){
                        if(msg!=null) {
                            final PrettyDialog dialog = PopUpMsg.showDialogCustome(ctx, ctx.getResources().getString(R.string.note), msg);
                            dialog
                                    .addButton(ctx.getResources().getString(R.string.yes),
                                            R.color.pdlg_color_white,
                                            R.color.brametor_accent_color,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    unLike(serviceId, "1", position, itemRowHolder);
                                                    dialog.dismiss();
                                                }
                                            })
                                    .addButton(ctx.getResources().getString(R.string.not_now),
                                            R.color.pdlg_color_white,
                                            R.color.button_dismiss,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    dialog.dismiss();
                                                }

                                            })
                                    .show();
                        }
                    }
                    else{
                        // Any other outcome shows the server message, or the network-problem text
                        // when none came back.
                        if(msg!=null){
                            PopUpMsg.DialogServerMsg(ctx,ctx.getResources().getString(R.string.alert),msg);
                        }else{
                            PopUpMsg.DialogServerMsg(ctx,ctx.getResources().getString(R.string.alert), ctx.getResources().getString(R.string.network_problem));
                        }
                    }

                }
            }.callApi(String.valueOf(serviceId),confirm);

        }

        catch (Exception e){
            // A failure while starting the task is only logged, leaving the icon and flag
            // unchanged.
            e.printStackTrace();
        }

    }



}
