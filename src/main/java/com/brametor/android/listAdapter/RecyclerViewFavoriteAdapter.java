/*
 * Shows favorite businesses as cards in a RecyclerView, followed by one extra footer row that
 * opens the business search in favorites-only mode. Positions below items.size() bind a card from
 * the Item's ServiceInfo, and the position equal to items.size() is the footer. When the
 * RecyclerView uses a GridLayoutManager, a scroll listener asks the OnLoadMoreListener for more
 * data near the end, then makes no further request until setLoaded() is called. Liking is handed
 * to the subclass's setLike, while unliking calls UnLikeBusonessTask and, on success, updates the
 * model and calls setUnLike.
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
import com.brametor.android.Activities.BrowseBusinessSearchActivity;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.ServiceInfo;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.OpenBiz.Services;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Subclasses supply setLike and setUnLike, which run after the adapter has already switched the
 * heart icon. The Context passed in must be an Activity, because binding casts it to read the
 * display size.
 */
public abstract class RecyclerViewFavoriteAdapter extends RecyclerView.Adapter implements ConstantUtil {

    public MyApplication globV;
    public Context ctx;

    /**
     * How close the last visible position may come to the end before a load is requested; see the
     * check in onScrolled.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is requested until the owner calls setLoaded(); while it is
     * true, scrolling requests nothing.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Held by reference, so getItemCount and getItemViewType read the caller's list size on every
     * call, and items the caller adds show up after a notify call.
     */
    private ArrayList<Item> items;

    /**
     * VIEW_ITEM marks a business card; VIEW_PROG marks the single trailing footer row, which is
     * inflated from see_all_row_3.
     */
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;


    /**
     * The RecyclerView must already have its layout manager set. The load-more listener is
     * attached only when that manager is a GridLayoutManager, so with any other manager onLoadMore
     * is never called.
     */
    public RecyclerViewFavoriteAdapter(ArrayList<Item> items, RecyclerView recyclerView, Context context) {

        this.items = items;
        ctx = context;

        // The application object must be MyApplication, or this cast throws.
        globV = (MyApplication) ctx.getApplicationContext();


        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {

            final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            try {
                                super.onScrolled(recyclerView, dx, dy);
                                // The layout manager's count includes the footer, so it is
                                // items.size() + 1.
                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager
                                        .findLastVisibleItemPosition();


                                try
                                {
                                        // Fresco's in-memory caches are cleared whenever the last
                                        // visible position is a multiple of 100 (0, 100, 200 and
                                        // so on). This can run on several scroll events in a row
                                        // while that same position stays last.
                                        if(lastVisibleItem % 100 == 0 ){
                                    Fresco.getImagePipeline().clearMemoryCaches();

                                        }

                                }

                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // With 30 items the count is 31, so a load is requested once the
                                // last visible position reaches 21, because 31 <= 21 + 10.
                                if (!loading
                                        && totalItemCount <= (lastVisibleItem
                                        + visibleThreshold)) {
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    loading = true;
                                }
                            }
                            catch (Exception e) {
                                // Any exception in the scroll check is logged and dropped, so a
                                // failed check does not stop scrolling.
                                Log.e("IndexOutOfBounds", String.valueOf(e));
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position from items.size() onward is the footer; given getItemCount, that is
        // exactly one position.
        return (position < items.size()) ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_layout, parent, false);
            vh = new BrowseRequestViewHolders(v);
        } else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.see_all_row_3, parent, false);

            vh = new SeeAllViewHolders(v);
        }

        return vh;
    }

    /**
     * Card binding uses two layers of try. A failure in the inner block skips the remaining text,
     * rating, image and click setup, but the price and heart below are still bound. A failure in
     * the outer block skips the rest of the card.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof BrowseRequestViewHolders) {

            try {

                final ServiceInfo info = items.get(position).getServiceInfo();
                final Services theirService = info.getServices();
                ArrayList<ServiceLocation> serviceLocation=info.getServiceLocation();
                try {
                    ((BrowseRequestViewHolders) holder).username.setText(info.getUserInfo().getUsername());

                    ((BrowseRequestViewHolders) holder).biz_desc.setText(Html.fromHtml(info.getUserServiceDescription()));
                    ((BrowseRequestViewHolders) holder).biz_main_cat.setText(theirService.getServiceName());

                    ((BrowseRequestViewHolders) holder).biz_category.setText(info.getUserServiceName());
                    String distanceTxt = "";
                    // Only the first location's distance is shown. An empty location list shows
                    // no distance.
                    float distance = serviceLocation.isEmpty() ? 0 : serviceLocation.get(0).getDistance();
                    // Distances under 1 are shown in metres, rounded down to a hundred with a
                    // floor of 100: 0.456 becomes 456 and then 400 M, 0.95 becomes 900 M, exactly
                    // 0.9 gives 800 M, and 0.15 gives 100 M. From 1 upward the value is truncated,
                    // so 2.7 shows 2 KM.
                    if (distance < 1) {
                        int distTemp = (int) (distance * 1000);
                        if (distTemp > 900) {
                            distTemp = 900;
                        } else if (distTemp > 800) {
                            distTemp = 800;
                        } else if (distTemp > 700) {
                            distTemp = 700;
                        } else if (distTemp > 600) {
                            distTemp = 600;
                        } else if (distTemp > 500) {
                            distTemp = 500;
                        } else if (distTemp > 400) {
                            distTemp = 400;
                        } else if (distTemp > 300) {
                            distTemp = 300;
                        } else if (distTemp > 200) {
                            distTemp = 200;
                        } else {
                            distTemp = 100;
                        }
                        distanceTxt = String.valueOf(distTemp) + " M";
                    } else {
                        distanceTxt = String.valueOf((int) distance) + " KM";
                    }
                    ((BrowseRequestViewHolders) holder).distance.setText(serviceLocation.isEmpty() ? "" : distanceTxt);


                    // Before Lollipop the rating bar's LayerDrawable is tinted by hand: layer 2
                    // yellow, layers 1 and 0 light gray.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    {
                        LayerDrawable stars = (LayerDrawable) ((BrowseRequestViewHolders) holder).business_rating.getProgressDrawable();
                        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                        stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
                        stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);


                    }


                    ((BrowseRequestViewHolders) holder).business_rating.setRating(info.getRating().intValue());

                    // The rating is truncated before it is shown and checked, so 3.7 shows three
                    // stars and any value under 1 hides the bar entirely.
                    if (info.getRating().intValue() == 0) {
                        ((BrowseRequestViewHolders) holder).business_rating.setVisibility(View.GONE);
                    } else {
                        ((BrowseRequestViewHolders) holder).business_rating.setVisibility(View.VISIBLE);
                    }

                    // ctx is cast to Activity to read the window's display width. The cover image
                    // is sized to a square of half that width minus 10 px, for example 530 by 530
                    // on a 1080 px wide screen.
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // The same size is passed to ImageUtils.getController for the first service
                    // image, and an empty image list sets the controller to null. The avatar is
                    // requested at 60 by 60 and given ImageUtils' rounding parameters.
                    int screenWidth = displaymetrics.widthPixels;
                    ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().height = (screenWidth/2) - 10;
                    ((BrowseRequestViewHolders) holder).biz_image.getLayoutParams().width = (screenWidth/2) - 10;
                    ((BrowseRequestViewHolders) holder).biz_image.requestLayout();

                    ((BrowseRequestViewHolders) holder).biz_image.setController(info.getServiceImage().isEmpty() ? null : ImageUtils.getController(((BrowseRequestViewHolders) holder).biz_image,info.getServiceImage().get(0).getHref(),(screenWidth/2) - 10,(screenWidth/2) - 10));
                    ((BrowseRequestViewHolders) holder).image.setController(ImageUtils.getController(((BrowseRequestViewHolders) holder).image,info.getAvatarImage(),60,60));
                    ((BrowseRequestViewHolders) holder).image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

                    ((BrowseRequestViewHolders) holder).card_view.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {

                            // The selected service id is handed over through a static field on
                            // MyApplication. The owner id, service name, rates and favorite flag
                            // travel as intent extras.
                            MyApplication.userServiceId = String.valueOf(info.getId());
                            Intent intent = new Intent(ctx, PublicBusinessDetailsActivity.class);
                            intent.putExtra("XUUID", info.getUserInfo().getId());
                            intent.putExtra("CURRENT_SERVICE_NAME", theirService.getServiceName());
                            intent.putExtra("SERVICE_RATES_EXPLORE", info.getServiceRates());
                            intent.putExtra("ISFAVORITE", info.getIsFavorite());
                            // FLAG_ACTIVITY_SINGLE_TOP reuses the details activity when it is
                            // already on top instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            ctx.startActivity(intent);


                        }

                    });



                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Null or empty rates hide the price view with INVISIBLE, which keeps its space in
                // the layout.
                if (info.getServiceRates() != null && !info.getServiceRates().equals("")) {
                    ((BrowseRequestViewHolders) holder).rates.setVisibility(View.VISIBLE);
                    ((BrowseRequestViewHolders) holder).rates.setText(info.getServiceRates());
                } else {
                    ((BrowseRequestViewHolders) holder).rates.setVisibility(View.INVISIBLE);
                }

                // Only the values 1 and 0 set the heart; any other value leaves the recycled
                // view's previous icon and visibility in place.
                if (info.getIsFavorite() == 1) {
                    ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                    ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));

                } else if(info.getIsFavorite() == 0) {
                    ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                    ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));
                }




                ((BrowseRequestViewHolders) holder).like_filled.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        Log.e("checkLike" , "yeah like this");

                        // The tap branches on the model's current flag. A value of 1 sends an
                        // unlike request and changes nothing until it succeeds. A value of 0
                        // switches to the filled heart at once, lets the subclass act through
                        // setLike, and then records the like in the model.
                        if (info.getIsFavorite()==1){
                            Log.e("whatDoYouWant" , "Unlike");
                            unLike(info.getId(),"0",position,holder);
                        } else if (info.getIsFavorite()==0){
                            Log.e("whatDoYouWant" , "like");

                            ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                            ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_filled));
                            setLike(position);
                            info.setIsFavorite(1);
                            // Rebinding every row makes all cards redraw from their current flags.
                            notifyDataSetChanged();

                        }

                    }
                });


            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            ((SeeAllViewHolders) holder).see_all.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    Log.e("checkClick", "yeah click");

                    // The static flag is set before the search activity starts, so it is already
                    // in place when that activity runs.
                    MyApplication.onlyFavorite = true;

                    Intent intent = new Intent(ctx, BrowseBusinessSearchActivity.class);
                    ctx.startActivity(intent);
                }
            });
        }


    }

    /**
     * Must be called by the owner after a load finishes; until then no further onLoadMore call is
     * made.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {

        // One more than the item count, for the footer; an empty list still shows the footer
        // alone.
        return items.size() + 1;
    }

    /**
     * May be set after construction. A load triggered while the listener is null is skipped, but
     * it still sets the loading flag, so later loads wait for setLoaded().
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Sends the service id as a string together with isLike, and the reply arrives in OnApiResult.
     * Status 1 with code 200 marks the item unliked and calls setUnLike. Status 1 with code 400
     * and a message shows that message with a yes button, which sends the same request again with
     * "1". Any other reply shows the server message, or a network-problem alert when there is no
     * message.
     */
    private void unLike(final int serviceId, String isLike, final int position, final RecyclerView.ViewHolder holder)
    {
        try
        {

            new UnLikeBusonessTask(ctx, true)
            {
                @Override
                public void OnApiResult(int code, int status, String apiString) {

                    if(status == 1 && code == 200 )
                    {
                        ((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
                        ((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));

                        // The model is updated by position, so position must still refer to the
                        // same item when the reply arrives.
                        items.get(position).getServiceInfo().setIsFavorite(0);
                        notifyDataSetChanged();

                        // setUnLike runs only after a successful reply and after the icon and
                        // model have changed. In the like path, by contrast, setLike runs before
                        // the model flag is set.
                        setUnLike(position);

                    }
                    else if(status == 1 && code == 400  && apiString!=null) {

                        final PrettyDialog  prettyDialog = PopUpMsg.showDialogCustome(ctx, ctx.getResources().getString(R.string.note), apiString);

                        prettyDialog
                                .addButton(
                                        ctx.getResources().getString(R.string.yes),
                                        R.color.pdlg_color_white,
                                        R.color.brametor_accent_color,
                                        new PrettyDialogCallback() {

                                            @Override
                                            public void onClick() {

                                                unLike(serviceId,"1",position,holder);
                                                prettyDialog.dismiss();

                                            }
                                        }).addButton(ctx.getResources().getString(R.string.not_now),
                                R.color.pdlg_color_white,
                                R.color.button_dismiss,
                                new PrettyDialogCallback() {

                                    @Override
                                    public void onClick() {
                                        prettyDialog.dismiss();
                                    }
                                }).show();

                    }
                    else if(apiString!=null)
                    {

                        PopUpMsg.DialogServerMsg(ctx, ctx.getResources().getString(R.string.alert), apiString);

                    }

                    else
                    {

                        PopUpMsg.DialogServerMsg(ctx,
                                ctx.getResources().getString(R.string.alert),
                                ctx.getResources().getString(R.string.network_problem));

                    }

                }

            }.callApi(String.valueOf(serviceId),isLike);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Hooks for the subclass, given the position the tapped card was bound with.
     */
    public abstract void setLike(int pos);
    public abstract void setUnLike(int pos);





    /**
     * Holds a card's views, looked up once for each inflated cardview_layout.
     */
    public static class BrowseRequestViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private EmojiTextView biz_category, username, biz_main_cat,biz_desc,distance;
        private SimpleDraweeView biz_image,image,like_filled;
        private EmojiTextView rates;
        private RatingBar business_rating;
        private CardView card_view;
        private ProgressBar imageProgressBar;

        private String[] imageURL;

        private BrowseRequestViewHolders(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            biz_category = (EmojiTextView) itemView.findViewById(R.id.biz_category);
            username     =  (EmojiTextView)                itemView.findViewById(R.id.user_name);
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

    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView see_all;

        private SeeAllViewHolders(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);


            see_all = (CardView) itemView.findViewById(R.id.card_view2);
        }


        @Override
        public void onClick(View v) {

        }
    }
}
