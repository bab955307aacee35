/*
 * Binds a list of business items into a RecyclerView as cards, with a spinner row for null or
 * missing entries, and asks for more data as the user nears the end of the list. The constructor
 * attaches a scroll listener that fires the OnLoadMoreListener once per load cycle, and the host
 * must call setLoaded when new items arrive to allow the next request. onBindViewHolder fills each
 * card from the item's ServiceInfo, sizes the cover image from the screen width, and opens a
 * details screen on tap. The like button hands the actual like or unlike work to the subclass
 * through setLike and setUnLike, then updates the item and rebinds every row.
 */
package com.brametor.android.listAdapter;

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
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.ServiceInfo;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.OpenBiz.Services;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

public abstract class RecyclerViewBusinessLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil{

	/**
	 * The caller's list is held by reference, not copied, so items the caller adds or removes show
	 * up here once it notifies the adapter.
	 */
	private ArrayList<Item> items;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    /**
     * How many rows before the end a load is requested: with 30 items, a load fires once the last
     * visible position reaches 20.
     */
    private int visibleThreshold = 10;
    /**
     * Both are refreshed from the layout manager on every scroll event and only read inside the
     * scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true when a load is requested, so further scrolling cannot fire more requests until
     * setLoaded clears it.
     */
    private boolean loading = false;
    /**
     * Cast to Activity when binding to read the display metrics, so this must be an Activity
     * context for images to be sized.
     */
    public Context ctx;
    public MyApplication globV;
    private long mLastClickTime = 0;
    private OnLoadMoreListener onLoadMoreListener;

    public RecyclerViewBusinessLoadMoreAdapter(ArrayList<Item> items, RecyclerView recyclerView, Context context) {
        this.items = items;
        this.ctx = context;
        // The cast fails with a ClassCastException unless the application class is MyApplication.
        globV = (MyApplication) ctx.getApplicationContext();

        // Load-more detection is attached only for a GridLayoutManager; with any other layout
        // manager onLoadMore is never called.
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager){

        final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView,
                                           int dx, int dy) {
                        try {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager
                                    .getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();

                            try{
                                // Also true at position 0, so scrolling back to the top clears the
                                // Fresco memory cache as well.
                                if (lastVisibleItem % 100 == 0) {
                                    // Clear the image memory cache every 100 items
                                    Fresco.getImagePipeline().clearMemoryCaches();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Example: totalItemCount 30, lastVisibleItem 20, so 30 <= 20 + 10 and
                            // a load fires.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so loading stays
                                // blocked until setLoaded is called.
                                loading = true;
                            }
                        } catch (Exception e) {
                            // Any exception in the scroll handling is logged under this tag and
                            // swallowed, so scrolling goes on.
                            Log.e("IndexOutOfBounds", String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                });

        }
    }

    /**
     * Each special item has a specific view type, this method is used to determine the row type
     *
     * @param position The position of the item within the adapter's data set
     * @return One of the row types: VIEW_ITEM or VIEW_PROG
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list or an out-of-range position is treated as a progress row.
        if(items.size() == 0 || position >= items.size()){
            Log.e ("whereAreYou", "im here");
            return VIEW_PROG;

        }else{
            // A null entry in the list is drawn as a progress row, so the spinner can sit in the
            // data list as a null item.
            return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }
    }

    /**
     * Any view type other than VIEW_ITEM gets the progress layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_layout, parent, false);
            vh = new BrowseRequestViewHolders(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BrowseRequestViewHolders) {

            // Reached only for item rows, whose entry getItemViewType found non-null.
            final ServiceInfo info = items.get(position).getServiceInfo();
            final Services theirService = info.getServices();
            final ArrayList<ServiceLocation> serviceLocation = info.getServiceLocation();

            // Any exception here stops the rest of this block, and the remaining views keep
            // whatever a recycled holder showed before. Possible causes include an empty location
            // list or a context that is not an Activity. Rates and the
            // favourite icon below are still set.
            try {
                ((BrowseRequestViewHolders) holder).username.setText(info.getUserInfo().getUsername());
                ((BrowseRequestViewHolders) holder).biz_desc.setText(Html.fromHtml(info.getUserServiceDescription()));
                ((BrowseRequestViewHolders) holder).biz_main_cat.setText(theirService.getServiceName());
                ((BrowseRequestViewHolders) holder).biz_category.setText(info.getUserServiceName());

                // Only the first location is used; distances under 1 are shown as metres rounded
                // down to a hundred, otherwise as whole kilometres.
                float distance = serviceLocation.get(0).getDistance();
                int out;
                String finalValue;

                if (distance < 1)
                {
                    int v = (int) (distance * 1000);
                    // Example: 0.95 gives v = 950 and "900 M"; 0.35 gives 350 and "300 M"; any v
                    // of 200 or less, including 0, gives "100 M".
                    if(v > 900){
                        out = 900;
                    }else if(v > 800){
                        out = 800;
                    }else if(v > 700){
                        out = 700;
                    }else if(v > 600){
                        out = 600;
                    }else if(v > 500){
                        out = 500;
                    }else if(v > 400){
                        out = 400;
                    }else if(v > 300){
                        out = 300;
                    }else if(v > 200){
                        out = 200;
                    }else{
                        out = 100;
                    }
                    finalValue = String.valueOf(out) +" M";
                }
                else
                {
                    // The cast truncates, so 2.7 shows as "2 KM".
                    finalValue = String.valueOf((int) distance) +" KM";
                }
                ((BrowseRequestViewHolders) holder).distance.setText(finalValue);

                // Before Lollipop the star colours are set by hand on the rating bar's layers:
                // layer 2 is the filled progress, layers 1 and 0 the secondary progress and
                // background.
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
                    LayerDrawable stars = (LayerDrawable) ((BrowseRequestViewHolders) holder).business_rating.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                    stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                }

                // A missing rating counts as 0, and intValue drops the fraction, so 3.8 shows
                // three stars.
                int rating = info.getRating() != null ? info.getRating().intValue() : 0;
                ((BrowseRequestViewHolders) holder).business_rating.setRating(rating);

                // Explicit both ways because holders are recycled; an unrated business hides the
                // bar and frees its space.
                if(rating == 0){
                    ((BrowseRequestViewHolders) holder).business_rating.setVisibility(View.GONE);
                }else{
                    ((BrowseRequestViewHolders) holder).business_rating.setVisibility(View.VISIBLE);
                }

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // The screen width is used to make a square image half the screen wide less 10 px,
                // e.g. 1080 px gives 530 by 530.
                int height = displaymetrics.widthPixels;

                ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().height = (height/2) -10;
                ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().width  = (height/2) -10 ;
                ((BrowseRequestViewHolders) holder).biz_image.requestLayout();
                // With no service image the controller is set to null, so a recycled holder does
                // not keep the previous business's picture.
                if (info.getServiceImage() != null && !info.getServiceImage().isEmpty()) {
                    ((BrowseRequestViewHolders) holder).biz_image.setController(
                            ImageUtils.getController(((BrowseRequestViewHolders) holder).biz_image, info.getServiceImage().get(0).getHref(), (height/2) -10, (height/2) -10));
                } else {
                    ((BrowseRequestViewHolders) holder).biz_image.setController(null);
                }

                ((BrowseRequestViewHolders) holder).image.setController(
                        ImageUtils.getController(((BrowseRequestViewHolders) holder).image, info.getAvatarImage(), 60, 60));
                ((BrowseRequestViewHolders) holder).image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

                ((BrowseRequestViewHolders) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        // The service id goes into the static field on MyApplication before the
                        // activity starts, alongside the extras on the intent.
                        MyApplication.userServiceId = String.valueOf(info.getId());
                        Intent goToBizList = new Intent(ctx, PublicBusinessDetailsActivity.class);
                        goToBizList.putExtra("XUUID", info.getUserInfo().getId());
                        goToBizList.putExtra("CURRENT_SERVICE_NAME", theirService.getServiceName());
                        goToBizList.putExtra("SERVICE_RATES_EXPLORE", info.getServiceRates());
                        goToBizList.putExtra("ISFAVORITE", info.getIsFavorite());
                        // SINGLE_TOP reuses the details activity if it is already at the top of
                        // the stack instead of stacking a second copy.
                        goToBizList.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        ctx.startActivity(goToBizList);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Done outside the try block so it still runs if the block above failed; INVISIBLE
            // keeps the price's space in the layout.
            if(info.getServiceRates() != null && !info.getServiceRates().equals("")){

                ((BrowseRequestViewHolders) holder).rates.setVisibility(View.VISIBLE);
                ((BrowseRequestViewHolders) holder).rates.setText(info.getServiceRates());

            }else{
                ((BrowseRequestViewHolders) holder).rates.setVisibility(View.INVISIBLE);

            }

            // A favourite value other than 0 or 1 leaves the icon as the recycled holder last set
            // it.
            if(info.getIsFavorite() == 1){
                ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));

            }else if(info.getIsFavorite() == 0){
                ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));

            }

            ((BrowseRequestViewHolders) holder).like_filled.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Log.e("checkLike", "yeah like this");

                    // The icon changes right away, then the subclass is told with the position
                    // captured at bind time, and the local flag flips so the rebind that follows
                    // shows the same state.
                    if(info.getIsFavorite() == 1){

                        Log.e("whatDoYouWant", "Unlike");
                        ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                        ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));
                        setUnLike(position);
                        info.setIsFavorite(0);

                        // Rebinds every row, which also refreshes this click listener with the
                        // current position and flag.
                        notifyDataSetChanged();

                    }else if(info.getIsFavorite() == 0){

                        Log.e("whatDoYouWant", "like");
                        ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                        ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));
                        setLike(position);
                        info.setIsFavorite(1);

                        notifyDataSetChanged();
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Implemented by the subclass to carry out the unlike or like for the item at the given
     * adapter position; the adapter has already updated the local favourite flag by then.
     */
    public abstract void setUnLike(int position);
    public abstract void setLike(int position);

    /**
     * Must be called after each load-more request finishes, or the scroll listener will never
     * request another page.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null placeholder entries too, since they are shown as progress rows.
        return items.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Looks up each card's child views once at creation so binding does not search the view tree
     * again.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        private EmojiTextView biz_category;
        private EmojiTextView username;
        private EmojiTextView biz_main_cat;
        private EmojiTextView biz_desc;
        private EmojiTextView distance;
        private EmojiTextView rates;
        private String[] imageURL;
        private SimpleDraweeView image;
        private SimpleDraweeView biz_image;
        private RatingBar business_rating;
        private CardView card_view;
        private SimpleDraweeView like_filled;
        private ProgressBar imageProgressBar;

        private BrowseRequestViewHolders(View itemView) {
            super(itemView);
            // The whole row's click handler does nothing; taps that open details go through the
            // card_view listener set when binding.
            itemView.setOnClickListener(this);

            biz_category = (EmojiTextView) itemView.findViewById(R.id.biz_category);
            username = (EmojiTextView) itemView.findViewById(R.id.user_name);
            biz_main_cat = (EmojiTextView) itemView.findViewById(R.id.biz_main_cat);
            biz_desc = (EmojiTextView) itemView.findViewById(R.id.biz_desc);
            distance = (EmojiTextView) itemView.findViewById(R.id.distance);
            rates = (EmojiTextView) itemView.findViewById(R.id.price);
            image = (SimpleDraweeView) itemView.findViewById(R.id.image);
            biz_image = (SimpleDraweeView) itemView.findViewById(R.id.biz_image);
            business_rating = (RatingBar) itemView.findViewById(R.id.business_rating);
            imageProgressBar = (ProgressBar) itemView.findViewById(R.id.image_progress);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
            like_filled = (SimpleDraweeView) itemView.findViewById(R.id.like_filled);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Holds the spinner shown for null or out-of-range entries; binding only sets it to
     * indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }

    }
}
