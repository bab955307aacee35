/*
 * Backs a RecyclerView inbox of request conversations kept in a shared list of Items. A null entry
 * is drawn as a progress row, and every other entry as a message row with avatar, preview, status
 * and time. More items load through a NestedScrollView listener: it calls the OnLoadMoreListener
 * once the view is scrolled to the bottom, then waits for setLoaded before it fires again. Row
 * checkboxes feed a SparseBooleanArray of selected positions, and every selection change calls the
 * abstract checkCheckBox and redraws the list. The book again button fetches the offer through
 * GetOfferTask2, and on success a dialog fills static MyApplication fields and starts the next
 * activity.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveRequestInbox.Items;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Subclasses must implement checkCheckBox, which is told whether any row is selected, and
 * openItem, which is called with the bound position when a row is tapped.
 */
public abstract class InboxRecyclerViewAdapter2 extends RecyclerView.Adapter implements ConstantUtil{

    /**
     * Set through setOnLoadMoreListener; while null, reaching the bottom still sets loading, so no
     * load is requested until setLoaded runs.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading = false;
    private int visibleThreshold = 10;

    private int lastVisibleItem,totalItemCount;
    public final static int VIEW_PROG = 0;
    /**
     * Held by reference, so changes the owner makes to this list appear after a notify call; a
     * null element stands for the progress footer.
     */
    private ArrayList<Items> mMessages;
    public Context ctx;
    /**
     * Keys are adapter positions mapped to true; unselected positions are deleted rather than
     * stored as false, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private SparseBooleanArray messageIds = new SparseBooleanArray();
    public final static int VIEW_ITEM = 1;
    /**
     * Read only while binding, so after setCheckBoxVisibility a notify call is needed before rows
     * show or hide their checkbox.
     */
    private boolean visibility = false;

    public MyApplication globV;

    public InboxRecyclerViewAdapter2(ArrayList<Items> mMessages, final NestedScrollView nestedScrollView, Context context) {
        this.mMessages = mMessages;
        ctx = context;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
        // Requires the application object to be a MyApplication, otherwise the cast throws
        // ClassCastException in the constructor.
        globV = (MyApplication)ctx.getApplicationContext();
        if(nestedScrollView!=null){
            try {
                nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView2, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try{
                            // load more once scrolled down to the bottom of the last child
                            if(nestedScrollView2.getChildAt(nestedScrollView2.getChildCount() - 1) != null) {
                                // The bottom threshold is the last child's height minus the
                                // viewport height: a 2000 px child in an 800 px view counts
                                // scrollY of 1200 or more as bottom, and scrollY > oldScrollY
                                // limits this to downward scrolls.
                                if (scrollY >= (nestedScrollView2.getChildAt(nestedScrollView2.getChildCount() - 1).getMeasuredHeight() - nestedScrollView2.getMeasuredHeight())
                                        && scrollY > oldScrollY) {
                                    if (!loading) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        // Set even when no listener exists, so each further
                                        // request needs setLoaded first; the log below still runs
                                        // on every bottom reach.
                                        loading = true;
                                    }
                                    Log.e("checkLoad", "yeah Load Task Recycler");
                                }
                            }
                        }catch (Exception e){
                            // Exceptions from reading or measuring children are logged and
                            // swallowed, so they do not propagate out of the scroll callback.
                            Log.e("IndexOutOfBounds",String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public int getCount(){
        return mMessages.size();
    }

    /**
     * Compares the item sender's id with DbUtils.getUuid(); onBindViewHolder calls it only for
     * unread items because its && short-circuits, creating a new DbUtils each time.
     */
    private boolean isMine(Items item){
        DbUtils db = new DbUtils();
        String perlId = db.getUuid();
        String itemUid = item.getUserInfo().getId();
        if(itemUid.equals(perlId)){
            return true;
        }else{
            return false;
        }
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending key order, the same list getSelectedItems
     * builds.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> items =
                new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
    public SparseBooleanArray getMessageIds() {
        return messageIds;
    }

    /**
     * With obj true the position's selection is flipped; with obj false selectView gets the
     * current state, so the set is unchanged, but check and the full redraw still run.
     */
    public void toggleSelection(int position, boolean obj) {
        if (obj) {
            selectView(position, !mSelectedItemsIds.get(position));
        } else {
            selectView(position, mSelectedItemsIds.get(position));
        }

    }

    /**
     * The set is updated first, then the subclass is told through check, then every row is
     * rebound.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        check();
        notifyDataSetChanged();
    }

    /**
     * The hmm array is freshly allocated and thus all false, so checkCheckBox(true) runs once per
     * selected position, e.g. twice for two selections; with none selected, checkCheckBox(false)
     * runs once.
     */
    public void check(){
        boolean[] hmm = new boolean[mSelectedItemsIds.size()];
        for(int i=0;i<mSelectedItemsIds.size();i++){
            if(!hmm[i]){
                checkCheckBox(true);
            }

        }
        if(mSelectedItemsIds.size()==0){
            checkCheckBox(false);
        }
    }

    /**
     * Only the position set is cleared; checkCheckBox is not called and each Items keeps its own
     * isSelected flag, which is what binding uses to check the box.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Items getData(int position){
        return mMessages.get(position);
    }
    public void remove(TaskItems data) {
        mMessages.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Sets the item's read flag to 1 and redraws, which removes the unread highlight applied in
     * onBindViewHolder.
     */
    public void setUnread(int position){
        mMessages.get(position).setRead(1);
        notifyDataSetChanged();
    }
    /**
     * Decrements the global unread counter only while the item's read flag is not 1, so it must
     * run before setUnread; afterwards the check sees 1 and skips the decrement.
     */
    public void CheckRead(int position){
        if(mMessages.get(position).getRead()!=1){
            MyApplication.callOnResumeBadge = true;
            MyApplication.unReadReqMsg--;
        }
    }

    public void setCheckBoxVisibility(boolean visibility){
        this.visibility = visibility;
    }

    public boolean getCheckBoxVisibility(){
        return visibility;
    }

    public abstract void checkCheckBox(boolean check);

    @Override
    public int getItemViewType(int position) {
        if(mMessages.size()!=0 && position<(mMessages.size())) {
            return mMessages.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }else{
            Log.e("whereAreYou","im here");
            return VIEW_PROG;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inbox_row, parent, false);
            vh = new InboxRecyclerViewHolders2(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_add_space, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof InboxRecyclerViewHolders2) {
            final Items items = mMessages.get(position);
            final InboxRecyclerViewHolders2 holders = (InboxRecyclerViewHolders2) holder;
            // Hidden for every row; unread state is shown through the background color further
            // down.
            holders.new_message_indicator.setVisibility(View.GONE);
            // Cleared before setChecked so that restoring a recycled row's checked state does not
            // fire the listener left from the previous row.
            holders.checkBoxChat.setOnCheckedChangeListener(null);
            holders.checkBoxChat.setChecked(items.getIsSelected());
            if (visibility) {
                holders.checkBoxChat.setVisibility(View.VISIBLE);
            } else {
                holders.checkBoxChat.setVisibility(View.GONE);
            }
            holders.checkBoxChat
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // For acceptance 3 with completion 0 the selection is refused:
                            // toggleSelection(position, false) leaves the set unchanged but
                            // requests a redraw, the item flag is set false so the rebind unchecks
                            // the box, and a dialog explains why.
                            if (items.getRequestInfo().getAcceptanceStatus() == 3
                                    && items.getRequestInfo()
                                    .getCompletionStatus() == 0) {
                                toggleSelection(position, false);
                                items.setIsSelected(false);
                                popupDelete(ctx.getString(R.string.job_deleted));
                            }
                            else {
                                // Otherwise the position's membership in the set is flipped, and
                                // the item's own flag follows the checkbox state.
                                toggleSelection(position, true);
                                items.setIsSelected(isChecked);
                            }
                        }
                    });


            // Media messages show an icon glyph in gray, which renders through the icon font set
            // on this view in the holder; the content type comparison ignores case, and text
            // content goes through EmojiUtil.decode.
            if(items.getContentType().toLowerCase().equals("image")){
                holders.inbox_msg.setText(" "+ctx.getResources().getString(R.string.fa_camera_icon));
                holders.inbox_msg.setTextColor(Color.GRAY);
            }else if(items.getContentType().toLowerCase().equals("video")){
                holders.inbox_msg.setText(" "+ctx.getResources().getString(R.string.icon_video_camera));
                holders.inbox_msg.setTextColor(Color.GRAY);
            }else {
                holders.inbox_msg.setText(EmojiUtil.decode(items.getContent()));
            }

            //Glide  ImageView.
            try {
                // Loads a circular 96 by 96 avatar with a placeholder; if that call throws, a
                // Fresco controller from ImageUtils loads the same URL into the same view with
                // rounding applied.
                CallGlide.GlideHavePlaceOverCircle(ctx, items.getUserInfo().getAvatarImage(), 96, 96, ((InboxRecyclerViewHolders2) holder).inbox_avatar, R.drawable.default_loader_rounded);
            }catch (Exception e){
                e.printStackTrace();
                ((InboxRecyclerViewHolders2) holder).inbox_avatar
                        .getHierarchy()
                        .setRoundingParams(ImageUtils.getRoundedImage());
                ((InboxRecyclerViewHolders2) holder).inbox_avatar
                        .setController(ImageUtils.getController(((InboxRecyclerViewHolders2) holder).inbox_avatar, items.getUserInfo().getAvatarImage(), 96, 96));
            }
            holders.inbox_username.setText(EmojiUtil.decode(items.getUserInfo().getUsername()));

            holders.inbox_items.setText(items.getRequestInfo().getUserServiceName());
            // Each status sets the text, its color and the book again button's visibility; a value
            // outside 0 to 7 leaves these views untouched.
            switch (items.getRequestInfo().getAcceptanceStatus()) {
                case 0: //OPEN
                    holders.inbox_status
                            .setText(ctx.getString(R.string.job_list__status_open));

                    holders.inbox_status.setTextColor(Color.parseColor("#64bfff"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 1: //PENDING
                    holders.inbox_status.setText(ctx.getString(R.string.job_list__status_pending));
                    holders.inbox_status.setTextColor(Color.parseColor("#ffba00"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 2: //DECLINED
                    holders.inbox_status.setText(ctx.getString(R.string.your_declined));
                    holders.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 3:
                    if (items.getRequestInfo().getCompletionStatus() == 0) {  //IN PROGRESS
                        holders.inbox_status.setText(ctx.getString(R.string.job_list__status_in_progress));
                        holders.inbox_status.setTextColor(Color.parseColor("#4996cc"));
                        holders.bookAgain.setVisibility(View.VISIBLE);
                        // Book again is shown for completion 0 and 1 only; under status 3 any
                        // other completion value sets nothing here.
                        holders.bookAgain.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                Log.e("checkClick","yeahClick");
                                // Takes the seventh piece of the href split on '/' as the response
                                // id, e.g. a/b/c/d/e/f/g yields g; an href with fewer than seven
                                // pieces throws here.
                                MyApplication.selectedResponseID = items.getHref().split("/")[6];
                                MyApplication.requestID = String.valueOf(items.getRequestInfo().getId());
                                getStory(items);
                            }
                        });
                    } else if (items.getRequestInfo().getCompletionStatus() == 1) { //COMPLETED
                        holders.inbox_status.setText(ctx.getString(R.string.job_list__status_completed));
                        holders.inbox_status.setTextColor(Color.parseColor("#4ebb65"));
                        holders.bookAgain.setVisibility(View.VISIBLE);
                        holders.bookAgain.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                Log.e("checkClick","yeahClick");
                                MyApplication.selectedResponseID = items.getHref().split("/")[6];
                                MyApplication.requestID = String.valueOf(items.getRequestInfo().getId());
                                getStory(items);
                            }
                        });
                    }
                    break;
                // Statuses 4, 5 and 6 all show the same text and color with the button hidden.
                case 4:
                    holders.inbox_status.setText(ctx.getString(R.string.job_status_no_more));
                    holders.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 5:
                    holders.inbox_status.setText(ctx.getString(R.string.job_status_no_more));
                    holders.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 6:
                    holders.inbox_status.setText(ctx.getString(R.string.job_status_no_more));
                    holders.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
                case 7:
                    holders.inbox_status.setText(ctx.getString(R.string.your_declined));
                    holders.inbox_status.setTextColor(Color.parseColor("#ff3b30"));
                    holders.bookAgain.setVisibility(View.GONE);
                    break;
            }

            // Only unread rows sent by someone else are highlighted; the user's own messages stay
            // white even when unread.
            if ((items.getRead() == 0) && !isMine(items)) {
                holders.inbox_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.rapidfy_highlight));
                holders.chat_inbox.setBackgroundColor(ctx.getResources().getColor(R.color.rapidfy_highlight));
            } else {

                holders.inbox_row_bg.setBackgroundColor(ctx.getResources().getColor(R.color.white));
                holders.chat_inbox.setBackgroundColor(ctx.getResources().getColor(R.color.white));
            }

            holders.inbox_row_bg.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Hands the subclass the position captured when this row was bound.
                    InboxRecyclerViewAdapter2.this.openItem(position);
                }
            });
            // Converts the created date with the pattern yyyy/MM/dd HH:mm:ss and shows its
            // difference from the current date through DateUtils.
            holders.inbox_time.setText(DateUtils.getDifferenceSimple(ctx, DateUtils.convertToNormalTimezone(items.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
        }else{
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Runs GetOfferTask2 and handles the reply in OnApiResult, where only statusCode 1 counts as
     * success.
     */
    private void getStory(final Items item) {
        try {
            new GetOfferTask2(ctx, true){

                @Override
                public void OnApiResult(int taskResult, int statusCode, String errorMessage) {

                    if(statusCode == 1) {

                        String header = null;

                        try{
                            // The service name fills the book_again_message format string; any
                            // exception while building it, including a null in this chain, skips
                            // the dialog without a message.
                            String mainHeader = getResponseItems().getServiceInfo().getUserServiceName();

                            String temp;
                            temp = ctx.getResources().getString(R.string.book_again_message);

                            header = String.format(temp, mainHeader);

                            popupOpenRequest( item, header, getResponseItems());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }else {
                        // The server's message is preferred; without one, the generic network
                        // problem text is shown.
                        if(errorMessage!=null){
                            PopUpMsg.DialogServerMsg(ctx,ctx.getString(R.string.alert),errorMessage);
                        }else{
                            PopUpMsg.DialogServerMsg(ctx,ctx.getString(R.string.alert),ctx.getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offers a button that opens the support chat and one that dismisses; an exception while
     * building the dialog is printed and nothing is shown.
     */
    private void popupDelete(String message){
        try{
            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(ctx.getString(R.string.note))
                    .setMessage(message)
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }
                    )
                    .addButton(
                            ctx.getString(R.string.contact_support2),                     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    //Contact Support

                                    ctx.startActivity(new Intent(ctx,
                                            SupportChatUser.class));

                                    pDialog.dismiss();

                                }
                            }

                    )
                    .addButton(
                            ctx.getString(R.string.not_now),                     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }

                    )
                    .show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Three choices: same service reuses the earlier request description, different service starts
     * category selection keyed on the inbox item's id, and close only dismisses.
     */
    private void popupOpenRequest(final Items item, String message, final ResponseItems responseItems) {

        try {

            final PrettyDialog pDialog = new PrettyDialog(ctx);
            pDialog.setTitle(ctx.getResources().getString(R.string.tips))
                    .setMessage(message)
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }
                    )
                    .addButton(
                            ctx.getResources().getString(R.string.btn_same_service),                     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    try {
                                        String stroyDesc = null;
                                        // These static flags are set before any activity starts
                                        // and stay set even when none starts.
                                        MyApplication.BookAgain = true;
                                        MyApplication.changeTitleButtonBookAgain = true;
                                        MyApplication.ChangeDates = false;
                                        stroyDesc = responseItems.getRequestInfo().getRequestDescriptionJson();
                                        // Takes the first subcategory's id; an empty list throws
                                        // here, the catch absorbs it, and the flags already set
                                        // remain.
                                        MyApplication.RequestItemID = responseItems.getServiceInfo().getServices().getSubCategory().get(0).getId();
                                        MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                                        MyApplication.ServiceUserID = responseItems.getServiceInfo().getId();
                                        MyApplication.makeRequest = true;
                                        MyApplication.sourceServiceUserId = responseItems.getServiceInfo().getId();
                                        // StoryActivity3 opens only for a non-null, non-empty
                                        // description JSON; otherwise the dialog just closes.
                                        if (stroyDesc != null && !stroyDesc.equals("")) {
                                            Intent categoryIntent = new Intent(ctx, StoryActivity3.class);
                                            MyApplication.fromRequestChat = true;
                                            categoryIntent.putExtra("REQUEST_INFO_BOOK_AGAIN", responseItems.getRequestInfo());
                                            categoryIntent.putExtra("EDIT_REQUEST", false);
                                            categoryIntent.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems.getServiceInfo().getServiceImage().get(0).getHref());
                                            ctx.startActivity(categoryIntent);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Placed after the try, so the dialog closes whether or not an
                                    // activity started or an exception occurred.
                                    pDialog.dismiss();

                                }
                            }

                    )
                    .addButton(
                            ctx.getResources().getString(R.string.btn_different_service),                     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.brametor_accent_color,  // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    // Uses the inbox item's own id, not the service info id, for
                                    // all three service-user fields.
                                    MyApplication.userServiceId = "" + item.getId();
                                    MyApplication.makeRequest = true;
                                    MyApplication.OnlyThis = true;
                                    MyApplication.showPopUpOnlythis = true;
                                    MyApplication.ServiceUserID = "" + item.getId();
                                    MyApplication.sourceServiceUserId = "" + item.getId();
                                    Intent intent = new Intent(ctx, RequestCategoryActivity.class);
                                    intent.putExtra("REQUESTCOUNT", 0);
                                    intent.putExtra("CREATE_REQUEST_NOT_FAVORTIE", true);

                                    // Reads the first service image's href; an empty image list
                                    // throws here.
                                    intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", responseItems.getServiceInfo().getServiceImage().get(0).getHref());
                                    ctx.startActivity(intent);


                                    pDialog.dismiss();

                                }
                            }

                    )
                    .addButton(
                            ctx.getResources().getString(R.string.close),                     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.button_dismiss,  // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }

                    )
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from a row's click listener with the position bound at that time.
     */
    public abstract void openItem(int position);

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    /**
     * The owner must call this after each load finishes; until then the scroll listener ignores
     * further bottom reaches.
     */
    public void setLoaded() {
        loading = false;
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the spinner for null list entries; binding only sets it to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1_addSpace);
        }
    }

    /**
     * Looks up the row's views once per inflation so that binding does not search the view tree
     * again.
     */
    public static class InboxRecyclerViewHolders2 extends RecyclerView.ViewHolder {
        LinearLayout inbox_row_bg,chat_inbox;
        SimpleDraweeView inbox_avatar;
        TextView inbox_username;
        TextView inbox_msg,inbox_status,inbox_items;
        TextView inbox_time;
        ImageView new_message_indicator;
        CheckBox checkBoxChat;
        Button bookAgain;

        private InboxRecyclerViewHolders2(View itemView) {
            super(itemView);
            inbox_row_bg = (LinearLayout) itemView.findViewById(R.id.inbox_row_bg);
            chat_inbox = (LinearLayout) itemView.findViewById(R.id.chat_inbox);
            inbox_avatar = (SimpleDraweeView) itemView.findViewById(R.id.inbox_avatar);

            new_message_indicator = (ImageView) itemView.findViewById(R.id.new_message_indicator);


            inbox_username = (TextView) itemView.findViewById(R.id.inbox_username);
            inbox_msg = (TextView) itemView.findViewById(R.id.inbox_msg);

            inbox_items = (TextView)itemView.findViewById(R.id.inbox_items);
            inbox_status = (TextView)itemView.findViewById(R.id.inbox_status);
            inbox_time = (TextView) itemView.findViewById(R.id.inbox_time);

            checkBoxChat = (CheckBox) itemView.findViewById(R.id.checkbox_chat);
            bookAgain = (Button) itemView.findViewById(R.id.btn_book_again);

            // Resolves the theme's selectableItemBackground; getResourceId returns 0 when the
            // attribute cannot be resolved.
            TypedArray a = itemView.getContext().obtainStyledAttributes(new int[] {R.attr.selectableItemBackground});
            int backgroundResource = a.getResourceId(0, 0);
            // onBindViewHolder later calls setBackgroundColor on this same view, which replaces
            // this drawable with a plain color.
            inbox_row_bg.setBackgroundResource(backgroundResource);

            // The Font Awesome typeface lets the camera and video glyph strings set in
            // onBindViewHolder render as icons in inbox_msg.
            Typeface font = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
            FontManager.markAsIconContainer(itemView.findViewById(R.id.inbox_msg), font);
        }
    }
}
