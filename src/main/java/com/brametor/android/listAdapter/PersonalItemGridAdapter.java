/*
 * Shows a user's posts as a RecyclerView of square image tiles with a title, a like count and a
 * comment count, and shows null entries as a progress row. When the RecyclerView uses a
 * LinearLayoutManager, a scroll listener calls the OnLoadMoreListener once the last item is
 * visible. It then sets loading, which blocks further calls until the owner adds data and calls
 * setLoaded. Tapping a tile opens AddPetOrAboutMeActivity with the post's media copied into
 * PersonalItemsInfo models. The like button updates the item and its counter before sending
 * GetLikeTask, and the comment icon and count open CommentActivity. An options dialog leads to the
 * detail screen, a Facebook link share, or a report dialog that sends through SendUserReportTask.
 */
package com.brametor.android.listAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.Activities.AddPetOrAboutMeActivity;
import com.brametor.android.Activities.CommentActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.MediaInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.task.SendUserReportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class PersonalItemGridAdapter extends RecyclerView.Adapter implements ConstantUtil {
    ArrayList<Item> items;
    public Activity ctx;
    public MyApplication globV;
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_BUTTON = 2;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount, visibleItemCount, pastVisibleItems, previousTotal = 0;
    /**
     * True from the moment a load-more fires until setLoaded resets it, so repeated scroll events
     * cannot request the same page again.
     */
    private boolean loading = false;
    ShareDialog shareDialog;
    /**
     * Link used as the content URL of every Facebook share.
     */
    String url = "https://share.example/app";
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLiked;

    public PersonalItemGridAdapter(ArrayList<Item> items, RecyclerView recyclerView,
                                   final Activity ctx) {
        this.items = items;
        this.ctx = ctx;

        globV = (MyApplication) ctx.getApplicationContext();
        // The Facebook SDK is initialized before the ShareDialog is built for the same activity,
        // and fbShare later shows that dialog.
        FacebookSdk.sdkInitialize(this.ctx);
        shareDialog = new ShareDialog(this.ctx);

        // GridLayoutManager subclasses LinearLayoutManager, so grids also get the listener. Any
        // other layout manager gets no load-more handling at all.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        Log.e("Total", "" + (lastVisibleItem + visibleThreshold));
                        Log.e("lastvisible", "" + lastVisibleItem );
                        Log.e("TotalItemCount", "" + totalItemCount);
                        try {
                            // Positions 0, 50, 100 and so on clear Fresco's memory caches on every
                            // scroll event while they are the last visible item. A failure here is
                            // printed and does not stop the load-more check.
                            if (lastVisibleItem % 50 == 0) {
                                Fresco.getImagePipeline().clearMemoryCaches();
                                Log.e("fresco", "memory cache cleared");

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Fires when the last visible index reaches the final position, for
                        // example index 19 with 20 items. Loading is set even when no listener is
                        // registered, so nothing fires again until setLoaded.
                        if (!loading && (lastVisibleItem) >= totalItemCount-1) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            loading = true;
                        }
                    }catch (Exception e){
                        // Any exception in the scroll handling is logged and swallowed, so
                        // scrolling goes on.
                        Log.e("IndexOutOfBounds", String.valueOf(e));
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a progress row, and every other entry becomes a post tile.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_personal_wall, parent, false);
            vh = new WallOfPawsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WallOfPawsHolder) {
            try {
                final Item item = items.get(position);
                // Every media path is collected, but the tile shows only the first one.
                final ArrayList<ImageModel> multiImages = new ArrayList<>();

                for (int i = 0; i < item.getMediaInfo().size(); i++) {
                    multiImages.add(new ImageModel(item.getMediaInfo().get(i).getFilePath(), ""));
                }

                DisplayMetrics displayMetrics = new DisplayMetrics();
                // The screen width comes from the activity's display, which is why ctx is an
                // Activity and not a plain Context.
                ctx.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                // Tiles are square at half the screen width minus 10 px; a 1080 px screen gives
                // 530 px. A post with no media has its image cleared, and the rest of the card
                // is still bound.
                int width = displayMetrics.widthPixels;

                ((WallOfPawsHolder) holder).single_image.setVisibility(View.VISIBLE);
                ((WallOfPawsHolder) holder).single_image.getLayoutParams().height=width/2-10;
                ((WallOfPawsHolder) holder).single_image.getLayoutParams().width=width/2-10;
                // The null controller for empty media stops a recycled tile from showing the
                // previous post's image.
                if (!multiImages.isEmpty()) {
                    ((WallOfPawsHolder) holder).single_image.setController(ImageUtils.getController(((WallOfPawsHolder) holder).single_image,multiImages.get(0).getName(),width/2-10,width/2-10));
                } else {
                    ((WallOfPawsHolder) holder).single_image.setController(null);
                }

                ((WallOfPawsHolder) holder).single_image.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                    // Each GetPet.MediaInfo is copied into the PersonalItemsInfo type carried as
                    // PET_IMAGE. Only id, content type, created time and file path are copied.
                    ArrayList<MediaInfo> mediaInfo = item.getMediaInfo();
                    ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> array_ImageModel = new ArrayList<>();

                    for (int i = 0; i < mediaInfo.size() ; i++) {

                        com.brametor.android.model.PersonalItemsInfo.MediaInfo imageModel = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
                        imageModel.setId(mediaInfo.get(i).getId());
                        imageModel.setContentType(mediaInfo.get(i).getContentType());
                        imageModel.setCreatedTime(mediaInfo.get(i).getCreatedTime());
                        imageModel.setFilePath(mediaInfo.get(i).getFilePath());

                        array_ImageModel.add(imageModel);
                    }

                        // Unlike wallDetail, this launch also passes the whole item as
                        // LIKE_COMMENT and its user info as USER_INFO.
                        Intent intent = new Intent(ctx, AddPetOrAboutMeActivity.class);
                        intent.putExtra("STORY", item.getItemDescription());
                        intent.putExtra("PET_IMAGE", array_ImageModel);
                        intent.putExtra("PET_ID", item.getId());
                        intent.putExtra("LIKE_COMMENT", item);
                        intent.putExtra("USER_INFO", item.getUserInfo());
                        intent.putExtra("EDIT_PHOTOS", false);

                        ctx.startActivity(intent);
                    }
                });

                ((WallOfPawsHolder) holder).title.setText(item.getTitle());
                ((WallOfPawsHolder) holder).like_count.setText(item.getTotalLikes());
                ((WallOfPawsHolder) holder).comment_count.setText(item.getTotalComments());

                // An isLiked of 0 shows the unpressed icon, and any other value shows the pressed
                // one.
                if (item.getIsLiked()==0){
                    ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
                }else{
                    ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);
                }
                ((WallOfPawsHolder) holder).like_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count changes locally before the server call. With 5 likes and
                        // isLiked 1, the count becomes 4 and isLiked becomes 0; with isLiked 0,
                        // they become 6 and 1.
                        int m = Integer.parseInt(item.getTotalLikes());
                       if (item.getIsLiked() == 1){
                           m-=1;
                           item.setIsLiked(0);
                           ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_not_pressed);
                           ((WallOfPawsHolder) holder).like_count.setText(""+m);
                       } else {
                           m+=1;
                           item.setIsLiked(1);
                           ((WallOfPawsHolder) holder).like_btn.setImageResource(R.drawable.like_pressed);
                           ((WallOfPawsHolder) holder).like_count.setText(""+m);
                       }
                        // The same request is sent for both like and unlike. The new total is
                        // written back to the item so a later rebind shows it.
                        callLike(""+item.getId());
                        item.setTotalLikes(""+m);
                    }
                });
                ((WallOfPawsHolder) holder).comment_count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current adapter position is stored in the static
                        // MyApplication.wallPostPosition before CommentActivity starts.
                        // getAdapterPosition gives the present index even if items moved after
                        // this card was bound.
                        MyApplication.wallPostPosition = holder.getAdapterPosition();
                        Intent intent = new Intent(ctx, CommentActivity.class);
                        // COMMENT_UUID carries the post owner's user id, and the post id is sent
                        // as a string.
                        intent.putExtra("COMMENT_UUID", item.getUserInfo().getId());
                        intent.putExtra("POST_ID", String.valueOf(item.getId()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(intent);
                    }
                });
                ((WallOfPawsHolder) holder).comment_btn.setOnClickListener(new View.OnClickListener() {
                    // The icon reuses the count view's handler through performClick, so both open
                    // the same comment screen.
                    @Override
                    public void onClick(View view) {
                        ((WallOfPawsHolder) holder).comment_count.performClick();
                    }
                });
            } catch (Exception ex) {
                // A failure anywhere in binding is printed and leaves the card partly bound, for
                // example with its image set but stale counts.
                ex.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Sends a like request for postId. The UI has already changed before this call, and the
     * callback only logs when responseCode is 0.
     */
    private void callLike(String postId){
        new GetLikeTask(ctx,false){
            @Override
            public void OnApiResult(int requestCode,int responseCode, String result){
                if (responseCode==0){
                    RapidLogger.e("LIKE","yes");
                }
            }
        }.callApi(postId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The owner must call this after adding new items, or load-more stays blocked after its first
     * trigger.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * May be set after construction, because the scroll handler checks for a null listener on each
     * trigger.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Row for null entries; it holds the spinner that binding sets to indeterminate.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder that looks up an add_pet button in its view.
     */
    private static class ButtonViewHolder extends RecyclerView.ViewHolder {

        private Button add_pet_btn;

        private ButtonViewHolder(View v) {
            super(v);
            add_pet_btn = (Button) v.findViewById(R.id.add_pet);
        }
    }

    /**
     * Caches the tile's views. The constructor also passes both count views to
     * FontManager.markAsIconContainer with the Font Awesome typeface loaded from assets.
     */
    private static class WallOfPawsHolder extends RecyclerView.ViewHolder {

        private TextView comment_count, like_count, title;
        private SimpleDraweeView single_image;
        private ImageView like_btn, comment_btn;

        private WallOfPawsHolder(View v) {
            super(v);
            single_image = (SimpleDraweeView) v.findViewById(R.id.one_image);
            title = (TextView) v.findViewById(R.id.title);
            like_count = (TextView) v.findViewById(R.id.like_count);
            comment_count = (TextView) v.findViewById(R.id.comment_count);
            like_btn = (ImageView) v.findViewById(R.id.like_btn);
            comment_btn = (ImageView) v.findViewById(R.id.comment_btn);

            Typeface iconFont = FontManager.getTypeface(v.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(v.findViewById(R.id.like_count), iconFont);
            FontManager.markAsIconContainer(v.findViewById(R.id.comment_count), iconFont);
        }
    }

    /**
     * Shows a three-option dialog for a post. The choice is found by comparing its label with the
     * string resources, and anything that is neither report nor share falls through to wallDetail
     * with pos.
     */
    private void optionlongClick(final Item userItem , final int pos) {


        final CharSequence[] options = {this.ctx.getString(R.string.wall_detail) , this.ctx.getString(R.string.share_on_facebook),this.ctx.getString(R.string.report)};

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,5);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (options[which].equals(PersonalItemGridAdapter.this.ctx.getString(R.string.report))) {
                    reportDialog(ctx,userItem.getUserInfo().getId() , userItem.getId());
                } else if (options[which].equals(PersonalItemGridAdapter.this.ctx.getString(R.string.share_on_facebook))) {

                    // The share image is the first media item's path, so the post needs at least
                    // one media entry.
                    fbShare(userItem.getTitle(), "Please checkout my wall", userItem.getMediaInfo().get(0).getFilePath(), url);
                } else {
                    wallDetail(pos);

                }

            }
        });

        builder.show();

    }

    /**
     * Opens the detail screen for the item at position with the same copied media list as a tile
     * tap, but without the LIKE_COMMENT and USER_INFO extras.
     */
    private void wallDetail(int position){

        ArrayList<MediaInfo> mediaInfo = this.items.get(position).getMediaInfo();
        ArrayList<com.brametor.android.model.PersonalItemsInfo.MediaInfo> array_ImageModel = new ArrayList<>();

        for (int i = 0; i < mediaInfo.size() ; i++) {

            com.brametor.android.model.PersonalItemsInfo.MediaInfo imageModel = new com.brametor.android.model.PersonalItemsInfo.MediaInfo();
            imageModel.setId(mediaInfo.get(i).getId());
            imageModel.setContentType(mediaInfo.get(i).getContentType());
            imageModel.setCreatedTime(mediaInfo.get(i).getCreatedTime());
            imageModel.setFilePath(mediaInfo.get(i).getFilePath());

            array_ImageModel.add(imageModel);
        }

        Intent intent = new Intent(ctx, AddPetOrAboutMeActivity.class);
        intent.putExtra("STORY", this.items.get(position).getItemDescription());
        intent.putExtra("PET_IMAGE", array_ImageModel);
        intent.putExtra("PET_ID", this.items.get(position).getId());
        intent.putExtra("EDIT_PHOTOS", false);

        ctx.startActivity(intent);
    }


    /**
     * Builds a link share whose quote is the title and the message separated by a newline, then
     * shows it in the dialog created in the constructor.
     */
    public void fbShare(String title, String msg, String image_url, String url) {

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setQuote(title + "\n" + msg)
                .setImageUrl(Uri.parse(image_url))
                .setContentUrl(Uri.parse(url))
                .build();

        shareDialog.show(content);
    }

    /**
     * The report is sent only when the text box is non-empty, and it is prefixed with the post id.
     * For example, post 42 with "spam" gives "[wall 42]spam". xUUID is passed on to the task
     * unchanged.
     */
    public void reportDialog(final Context ctx, final String xUUID , final int postId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.dialog_report, null);
        final EditText ed = (EditText) dialogLayout.findViewById(R.id.report_text);

        builder.setView(dialogLayout);
        builder.setPositiveButton(ctx.getString(R.string.report), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (!ed.getText().toString().equals("")) {

                    String report = new StringBuilder().append("[wall ").append(postId).append("]").append(ed.getText().toString()).toString();
                    reportCommentTask(ctx ,report , xUUID);
                }

            }
        });


        // The handler does nothing; the button still closes the dialog by the builder's default
        // behavior.
        builder.setNegativeButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * A responseCode of 1 counts as success and shows a toast on the adapter's activity. Any other
     * code shows the server's result, or the network problem text when result is null.
     */
    private void reportCommentTask(final Context context,String report, String xUUID) {
        new SendUserReportTask(context,true){
            @Override
            public void OnApiResult(int requestCode,int responseCode, String result){
                if (responseCode==1){

                    RapidLogger.e("REPORT","report success");

                    Toast.makeText(ctx,"Report sent",Toast.LENGTH_SHORT).show();




                }else{

                    if (result!=null){
                        PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), result);
                    }else{
                        PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), ctx.getString(R.string.network_problem));

                    }

                }
            }
        }.callApi(report,xUUID);
    }
}
