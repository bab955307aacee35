/*
 * Adapter that shows a feed of wall posts in a RecyclerView and asks for more posts as the user
 * scrolls near the end. The constructor adds a scroll listener to a LinearLayoutManager; it fires
 * OnLoadMoreListener once and then sets a loading flag, and the caller must clear that flag with
 * setLoaded after adding the next page. Entries in the shared items list pick the row type: a null
 * entry becomes a progress row and any other entry becomes a post card. Binding fills each card
 * and sets click handlers that open the detail, profile, likers and comment screens or an options
 * dialog (report, Facebook share, detail). Some handlers pass data to the next screen through
 * static fields on MyApplication instead of intent extras.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.CommentActivity;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.Activities.WhoLikeWall;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;
import java.util.StringTokenizer;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Row types come from the entries themselves: a null entry in items gives VIEW_PROG, any other
 * entry gives VIEW_ITEM.
 */
public class RViewWallOfPetLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    /**
     * Kept as the reference the caller passed in, not a copy, so the caller can append posts or
     * null progress markers and then notify this adapter.
     */
    ArrayList<Item> items;
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;

    //  total number of cells
    private int totalItemCount ;

    // the visible item count that will enable Loading Method
    private int visibleThreshold = 1;
    /**
     * Adapter position of the last visible row, refreshed on every scroll event and compared with
     * totalItemCount to decide when to load more.
     */
    private int lastVisibleItem;

    //  flag for request state
    private boolean loading;
    /**
     * May be null; the scroll check still sets loading in that case, so later scrolls ask for
     * nothing until setLoaded is called.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Used to start activities, build dialogs and read the display size. Inflation uses the parent
     * view's context instead.
     */
    public Activity ctx;
    /**
     * Passed to the report popup; reportDialog fetches it again from the activity if it is null.
     */
    public MyApplication globV;
    private boolean isLiked;

    /**
     * When false, every card hides its owner avatar block.
     */
    private boolean isShowAvatar = false;

    /**
     * The scroll listener is only added when the layout manager is a LinearLayoutManager
     * (GridLayoutManager counts, since it extends it). With any other manager the adapter still
     * binds rows but never asks for more.
     */
    public RViewWallOfPetLoadMoreAdapter(ArrayList<Item> items, RecyclerView recyclerView, Activity act, final boolean isShowAvatar) {
        this.items = items;
        this.isShowAvatar = isShowAvatar;
        this.ctx = act;
        globV = (MyApplication) ctx.getApplicationContext();

        // Sets up the Facebook SDK before the ShareDialog is built, so fbShare can show the dialog
        // later without further setup.
        FacebookSdk.sdkInitialize(ctx);
        shareDialog = new ShareDialog(ctx);


        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);
                        // This count includes null progress entries, because the layout manager
                        // counts every adapter position.
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        try {
                            // Clears Fresco's in-memory image caches whenever the last visible
                            // position is a multiple of 50, for example at 0, 50 or 100. A failure
                            // here is only printed, so the load check below still runs.
                            if (lastVisibleItem % 50 == 0) {
                                Fresco.getImagePipeline().clearMemoryCaches();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Example: with 20 rows and a threshold of 1, the load fires once the last
                        // visible position reaches 19. Because loading is checked first, further
                        // scrolling calls onLoadMore again only after setLoaded.
                        if (!loading && lastVisibleItem >= totalItemCount - visibleThreshold) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }


                    }catch(Exception ex){
                        Log.e("IndexOutOfBounds", String.valueOf(ex));
                        ex.printStackTrace();

                    }
                }

            });


        }
    }

    @Override
    public int getItemCount() {
        // Counts null progress entries as rows too.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a load is pending and the row shows a spinner in place of a post.
        int viewType = items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            //  Inflate the layout according to the view type
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_of_pet_staggered_card, parent, false);
            vh = new WallOfPawsHolder(view);

        } else {
            // Progress rows use their own layout and are bound only to set the spinner to
            // indeterminate.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_add_space, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The whole card bind is inside one try block. An exception on any post field leaves the
        // rest of this card unbound, and the recycled view keeps whatever it showed before.
        if (holder instanceof WallOfPawsHolder) {
            try {
                final Item item = items.get(position);
                // Builds the image list from each media entry's file path, in media order, for the
                // slider adapter and the single image below.
                final ArrayList<ImageModel> imageList = new ArrayList<>();
                for (int i = 0; i < item.getMediaInfo().size(); i++) {
                    imageList.add(new ImageModel(item.getMediaInfo().get(i).getFilePath(), ""));
                }

                // The screen width is measured on every bind and used to make the single image a
                // square almost as wide as the screen.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                final int screenWidth = displaymetrics.widthPixels;


                if (imageList.size() < 1) {
                    ((WallOfPawsHolder) holder).single_image.setVisibility(View.GONE);
                    ((WallOfPawsHolder) holder).slider_image.setVisibility(View.VISIBLE);

                    GlideImageAdapter adapter = new GlideImageAdapter(ctx, imageList, true, false) {
                        @Override
                        public void onClickListener(int position) {
                            ArrayList<com.brametor.android.model.GetPet.MediaInfo> data = item.getMediaInfo();

                            // The detail screen receives media as PersonalItemsInfo.MediaInfo, so
                            // each GetPet media entry is copied field by field (id, content type,
                            // created time, file path) into that type.
                            ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> personalItemInfoList = new ArrayList<>();

                            for(int i=0; i<data.size(); i++){
                                com.brametor.android.model.PersonalItemsInfo.MediaInfo info = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                                info.setId(data.get(i).getId());
                                info.setContentType(data.get(i).getContentType());
                                info.setCreatedTime(data.get(i).getCreatedTime());
                                info.setFilePath(data.get(i).getFilePath());
                                personalItemInfoList.add(info);
                            }


                                Intent intent = new Intent(RViewWallOfPetLoadMoreAdapter.this.ctx, AddPetOrAboutMeActivity.class);
                                intent.putExtra("STORY", item.getItemDescription());
                                intent.putExtra("PET_IMAGE", personalItemInfoList);
                                intent.putExtra("PET_ID", item.getId());
                                intent.putExtra("LIKE_COMMENT", item);
                                intent.putExtra("USER_INFO", item.getUserInfo());
                                intent.putExtra("EDIT_PHOTOS", false);
                                intent.putExtra("REPORT_OR_SHARE_WALL", true);
                            intent.putExtra("SHOW_ADD_PET", true);

                            RViewWallOfPetLoadMoreAdapter.this.ctx.startActivity(intent);
                            RViewWallOfPetLoadMoreAdapter.this.ctx.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);


                        }
                    };
                    ((WallOfPawsHolder) holder).imageViewPager.setAdapter(adapter);
                    ((WallOfPawsHolder) holder).indicator.setViewPager(((WallOfPawsHolder) holder).imageViewPager);

                    // Registers the indicator's observer so its dots follow any change to the
                    // slider adapter's page count.
                    adapter.registerDataSetObserver(((WallOfPawsHolder) holder).indicator.getDataSetObserver());
                }

                else {
                    ((WallOfPawsHolder) holder).single_image.setVisibility(View.VISIBLE);
                    ((WallOfPawsHolder) holder).slider_image.setVisibility(View.GONE);

                    // Shows how many more images there are beyond the first. Example: 3 media
                    // entries give "+2"; with one entry the counter is hidden.
                    if (item.getMediaInfo().size() > 1) {
                        ((WallOfPawsHolder) holder).image_counter.setText("+" + (item.getMediaInfo().size() - 1));
                        ((WallOfPawsHolder) holder).image_counter.setVisibility(View.VISIBLE);
                    } else {
                        ((WallOfPawsHolder) holder).image_counter.setVisibility(View.GONE);
                    }


                    ((WallOfPawsHolder) holder).single_image.getLayoutParams().height = screenWidth - 10;
                    ((WallOfPawsHolder) holder).single_image.getLayoutParams().width = screenWidth - 10;
                    ((WallOfPawsHolder) holder).single_image.setController(ImageUtils.getController(((WallOfPawsHolder) holder).single_image, imageList.get(0).getName(), screenWidth - 10, screenWidth - 10));

                    ((WallOfPawsHolder) holder).single_image.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            ArrayList<com.brametor.android.model.GetPet.MediaInfo> data = item.getMediaInfo();

                            ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> personalItemInfoList = new ArrayList<>();

                            for(int i=0; i<data.size(); i++){
                                com.brametor.android.model.PersonalItemsInfo.MediaInfo info = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                                info.setId(data.get(i).getId());
                                info.setContentType(data.get(i).getContentType());
                                info.setCreatedTime(data.get(i).getCreatedTime());
                                info.setFilePath(data.get(i).getFilePath());
                                personalItemInfoList.add(info);
                            }

                            // Same extras as the slider's click path, including SHOW_ADD_PET,
                            // followed by the same enter and exit animations.
                            Intent i2 = new Intent(ctx, AddPetOrAboutMeActivity.class);
                            i2.putExtra("STORY", item.getItemDescription());
                            i2.putExtra("PET_IMAGE", personalItemInfoList);
                            i2.putExtra("PET_ID", item.getId());
                            i2.putExtra("LIKE_COMMENT", item);
                            i2.putExtra("USER_INFO", item.getUserInfo());
                            i2.putExtra("EDIT_PHOTOS", false);
                            i2.putExtra("REPORT_OR_SHARE_WALL", true);
                            i2.putExtra("SHOW_ADD_PET", true);

                            ctx.startActivity(i2);
                            ctx.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }
                    });
                }

                // Both branches set visibility explicitly so a recycled card does not keep the
                // previous setting.
                if(isShowAvatar){
                    ((WallOfPawsHolder) holder).avatar_layout.setVisibility(View.VISIBLE);
                }else{
                    ((WallOfPawsHolder) holder).avatar_layout.setVisibility(View.GONE);
                }

                ((WallOfPawsHolder) holder).owner_avatar.setController(ImageUtils.getController(((WallOfPawsHolder) holder).owner_avatar, item.getUserInfo().getAvatarImage(), 100, 100));
                ((WallOfPawsHolder) holder).owner_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());


                ((WallOfPawsHolder) holder).title.setText(item.getTitle());
                ((WallOfPawsHolder) holder).date.setText(item.getMediaInfo().isEmpty() ? "" : DateUtils.convertToNormalTimezone2(item.getMediaInfo().get(0).getCreatedTime(), "LLL d, yyyy"));


                // First word of the decoded owner name
                String mContent = EmojiUtil.decode(item.getSubtitle());
                StringTokenizer tokens = new StringTokenizer(mContent, " ");
                // An empty or all-space subtitle gives an empty first name, so binding continues
                // with the name, counts and click handlers.
                String first = tokens.hasMoreTokens() ? tokens.nextToken() : "";


                ((WallOfPawsHolder) holder).owner_name.setText(String.format(ctx.getString(R.string.wall_my_friend), first));

                ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), item.getTotalLikes()));
                ((WallOfPawsHolder) holder).comment_count.setText(String.format(ctx.getString(R.string.wall_comment_count), item.getTotalComments()));

                ((WallOfPawsHolder) holder).owner_avatar.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The profile screen gets the user id through this static field, not an
                        // intent extra, and each tap overwrites it.
                        MyApplication.publicUuid = item.getUserInfo().getId();
                        Intent intent = new Intent(ctx, PublicUserDetailsActivity.class);
                        intent.putExtra("NOT_SHOW_ABOUT_USER", true);
                        // NEW_TASK is set even though ctx is an Activity; the intent starts from
                        // the adapter's activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                });

                ((WallOfPawsHolder) holder).more_layout.setOnClickListener(new OnSingleClickListener() {
                    // Tapping the "more" area has the same effect as tapping the avatar, by firing
                    // its click handler.
                    @Override
                    public void onSingleClick(View v) {
                        ((WallOfPawsHolder) holder).owner_avatar.performClick();
                    }
                });


                // Only 0 counts as not liked; any other value shows the pressed icon.
                if (item.getIsLiked() == 0)
                    ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
                else
                    ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);

                ((WallOfPawsHolder) holder).like_btn.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Sets a static flag on MyApplication to record that a like changed the
                        // wall.
                        MyApplication.updateWall = true;
                        // The like is applied locally at once. Example: totalLikes "4" and isLiked
                        // 0 give tcl 5, isLiked 1, the pressed icon and the label showing 5. A
                        // non-numeric total makes parseInt throw here, outside the bind's try
                        // block.
                        int tcl = Integer.parseInt(item.getTotalLikes());
                        if (item.getIsLiked() == 1) {
                            tcl--;
                            item.setIsLiked(0);
                            ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
                            ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), ""+tcl));
                        } else {
                            tcl++;
                            item.setIsLiked(1);
                            ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);
                            ((WallOfPawsHolder) holder).like_count.setText(String.format(ctx.getString(R.string.wall_total_likes), ""+tcl));
                        }

                        // The server call starts after the local change; callLike does not undo
                        // the change if the request fails.
                        callLike(""+item.getId());


                        // The new count is written back to the item so a later rebind of this row
                        // shows it and the likers check below sees it.
                        item.setTotalLikes(""+tcl);
                    }
                });

                ((WallOfPawsHolder) holder).like_count.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The likers screen opens only when the stored count is not the string
                        // "0". The post id is passed through a static field on MyApplication.
                        if(!item.getTotalLikes().equals("0")){
                            Intent i3 = new Intent(ctx, WhoLikeWall.class);
                            MyApplication.WallId = String.valueOf(item.getId());
                            ctx.startActivity(i3);
                        }
                    }
                });

                ((WallOfPawsHolder) holder).comment_count.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The row's current adapter position is read at tap time and stored in a
                        // static field before the comment screen opens.
                        MyApplication.wallPostPosition = holder.getAdapterPosition();
                        Intent i = new Intent(ctx, CommentActivity.class);
                        i.putExtra("COMMENT_UUID", item.getUserInfo().getId());
                        i.putExtra("POST_ID", String.valueOf(item.getId()));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);
                    }
                });

                ((WallOfPawsHolder) holder).comment_btn.setOnClickListener(new OnSingleClickListener() {
                    // The comment icon reuses the comment count's click handler.
                    @Override
                    public void onSingleClick(View v) {
                        ((WallOfPawsHolder) holder).comment_count.performClick();
                    }
                });

                ((WallOfPawsHolder) holder).option_btn.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The position is the one captured when this card was bound, and
                        // wallDetail later reads items at that index.
                        optionlongClick(item, position);
                    }
                });

            }catch (Exception e){
                e.printStackTrace();

            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    private int visibleItemCount;
    private int pastVisibleItems;


    /**
     * Holds the card views looked up once per inflated card, so binding does not search the view
     * tree again.
     */
    private static class WallOfPawsHolder extends RecyclerView.ViewHolder {
        private ViewPager imageViewPager;
        private RelativeLayout slider_image;
        private SimpleDraweeView single_image;
        private me.relex.circleindicator.CircleIndicator indicator;
        private ProgressBar imageProgressBar;
        private SimpleDraweeView owner_avatar;
        private EmojiTextView owner_name;
        private TextView image_counter, date;
        private EmojiTextView title;
        private TextView like_count;
        private TextView comment_count;
        private ImageView like_btn;
        private LinearLayout avatar_layout;
        private LinearLayout more_layout;
        private ImageView comment_btn, option_btn;

        private WallOfPawsHolder(View convertView) {
            super(convertView);

            imageViewPager = (ViewPager)convertView.findViewById(R.id.image_slider);
            slider_image = (RelativeLayout)convertView.findViewById(R.id.slider_image);
            single_image = (SimpleDraweeView)convertView.findViewById(R.id.single_image);
            indicator = (me.relex.circleindicator.CircleIndicator) convertView.findViewById(R.id.indicator);
            imageProgressBar = (ProgressBar)convertView.findViewById(R.id.image_progress);
            owner_avatar = (SimpleDraweeView)convertView.findViewById(R.id.owner_avatar);
            owner_name = (EmojiTextView)convertView.findViewById(R.id.owner_name);
            image_counter = (TextView)convertView.findViewById(R.id.image_counter);
            date = (TextView)convertView.findViewById(R.id.date);
            title = (EmojiTextView) convertView.findViewById(R.id.title);
            like_count = (TextView) convertView.findViewById(R.id.like_count);
            comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            like_btn = (ImageView)convertView.findViewById(R.id.like_btn);
            comment_btn = (ImageView)convertView.findViewById(R.id.comment_btn);
            option_btn = (ImageView) convertView.findViewById(R.id.option_btn);
            avatar_layout = (LinearLayout)convertView.findViewById(R.id.avatar_layout);
            more_layout = (LinearLayout)convertView.findViewById(R.id.more_layout);

            //Font awesome icon
            Typeface iconFont = FontManager.getTypeface(convertView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(convertView.findViewById(R.id.like_count), iconFont);
            FontManager.markAsIconContainer(convertView.findViewById(R.id.comment_count), iconFont);
        }
    }

    private static class ButtonViewHolder extends RecyclerView.ViewHolder {
        private Button add_pet_btn;

        private ButtonViewHolder(View convertView) {
            super(convertView);
            add_pet_btn = (Button)convertView.findViewById(R.id.add_pet);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1_addSpace);
        }
    }

    //  method to set the flag off
    public void setLoaded() {
        // The caller must call this after each page is added; until then the scroll listener will
        // not ask for more.
        loading = false;
    }

    //  call back to data through the use of interface
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Can be set after construction; the scroll listener reads the field each time it fires.
        this.onLoadMoreListener = onLoadMoreListener;
    }

    String url = "https://wall-share.example/app";
    ShareDialog shareDialog;
    /**
     * Shows a three-button dialog for a post: report, share on Facebook and open details. Each
     * button runs its action and then dismisses the dialog.
     */
    private void optionlongClick(final Item userItem, final int pos){
        final PrettyDialog pDialog = new PrettyDialog(ctx);
        // The icon's click callback does nothing, so tapping the icon leaves the dialog open.
        pDialog.setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
            @Override
            public void onClick() {

            }
        })
                .addButton(
                        ctx.getString(R.string.report),     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.brametor_accent_color,  // button background color
                        new PrettyDialogCallback() {  // button OnClick listener
                            @Override
                            public void onClick() {
                                // Reports the post owner's id together with the post id.
                                reportDialog(ctx, userItem.getUserInfo().getId(), userItem.getId());

                                // Dismiss
                                pDialog.dismiss();
                            }
                        }
                )
                .addButton(
                        ctx.getString(R.string.share_on_facebook),
                        R.color.pdlg_color_white,
                        R.color.brametor_accent_color,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // Shares the post title and a fixed message, using the first media
                                // file path as the preview image and the url field as the link.
                                fbShare(userItem.getTitle(),"Please checkout my wall", userItem.getMediaInfo().get(0).getFilePath(), url);

                                pDialog.dismiss();
                            }
                        }
                ).addButton(
                ctx.getString(R.string.wall_detail),     // button text
                R.color.pdlg_color_white,  // button text color
                R.color.brametor_accent_color,  // button background color
                new PrettyDialogCallback() {  // button OnClick listener
                    @Override
                    public void onClick() {
                        // Opens the detail screen using the position captured for this card.
                        wallDetail(pos);

                        // Dismiss
                        pDialog.dismiss();
                    }
                }
        )
                .show();
    }

    /**
     * Builds the same detail intent as tapping the card, but without the SHOW_ADD_PET extra and
     * without the transition animation. Any exception, such as a bad index, is only printed.
     */
    private void wallDetail(int pos){
        try{
            ArrayList<com.brametor.android.model.GetPet.MediaInfo> data = items.get(pos).getMediaInfo();

            ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> personalItemInfoList = new ArrayList<>();

            for(int i=0; i<data.size(); i++){
                com.brametor.android.model.PersonalItemsInfo.MediaInfo info = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                info.setId(data.get(i).getId());
                info.setContentType(data.get(i).getContentType());
                info.setCreatedTime(data.get(i).getCreatedTime());
                info.setFilePath(data.get(i).getFilePath());
                personalItemInfoList.add(info);
            }

            Intent intent = new Intent(ctx, AddPetOrAboutMeActivity.class);
            intent.putExtra("STORY", items.get(pos).getItemDescription());
            intent.putExtra("PET_IMAGE", personalItemInfoList);
            intent.putExtra("PET_ID", items.get(pos).getId());
            intent.putExtra("LIKE_COMMENT", items.get(pos));
            intent.putExtra("USER_INFO", items.get(pos).getUserInfo());
            intent.putExtra("EDIT_PHOTOS", false);
            intent.putExtra("REPORT_OR_SHARE_WALL", true);

            ctx.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a Facebook link share whose quote is the title and the content on two lines, then
     * shows it with the dialog created in the constructor.
     */
    public  void fbShare(String title, String content, String imageUrl, String url){
        ShareLinkContent fbContent = new ShareLinkContent.Builder()
                .setQuote(title+"\n"+content)
                .setImageUrl(Uri.parse(imageUrl))
                .setContentUrl(Uri.parse(url))
                .build();

        // Uses the ShareDialog created in the constructor after the SDK was set up.
        shareDialog.show(fbContent);
    }

    /**
     * Opens the report popup for a wall post, passing the "wall" type, the true flag and the
     * application object. If globV is null it is first reloaded from the given activity, and any
     * exception is only printed.
     */
    public void reportDialog(Activity act, String commentOwnerUUID, int Id){
        try {
            if(globV != null) {
                PopUpMsg.customeReport(act, act.getResources().getString(R.string.report), act.getResources().getString(R.string.report_alert_message), commentOwnerUUID, Id, true, "wall", globV);
            }else{
                globV = (MyApplication) act.getApplicationContext();
                PopUpMsg.customeReport(act, act.getResources().getString(R.string.report), act.getResources().getString(R.string.report_alert_message), commentOwnerUUID, Id, true, "wall", globV);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends a report through SendUserReportTask. Error code 1 counts as success and shows a toast;
     * any other code shows the server's message, or a network problem message when the server gave
     * none.
     */
    private void reportCommentTask(Context context, String uuid, String message) {
        new SendUserReportTask(context, true) {
            @Override
            public void OnApiResult(int apiId, int errorCode, String erroMsg) {
                if (errorCode == 1) {
                    RapidLogger.e("REPORT", "report success");
                    Toast.makeText(ctx, "Report sent", Toast.LENGTH_SHORT).show();
                } else {
                    if (erroMsg != null) {
                        PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), erroMsg);

                    } else {
                        PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), ctx.getString(R.string.network_problem));
                    }
                }
            }
        }.callApi(uuid, message);
    }


    /**
     * Sends the like or unlike for a post id. Only error code 0 is acted on, and only by logging;
     * other results are ignored and the local like state stays as the user set it.
     */
    private void callLike(String WallId){
        new GetLikeTask(ctx, false) {
            @Override
            public void OnApiResult(int apiId, int errorCode, String erroMsg) {
                if (errorCode == 0) {
                    RapidLogger.e("LIKE", "yes");

                }
            }
        }.callApi(WallId);
    }
}
