/*
 * Backs a RecyclerView chat screen. getItemViewType sorts each message into sender, receiver,
 * image or title rows, onCreateViewHolder inflates a matching holder, and onBindViewHolder fills
 * it with decoded text, images, times and day headers. The message list is read live from the
 * caller's list, and one footer row follows it; that footer is a progress spinner or a date line
 * depending on isLoadEarlierMsgs. A scroll listener installed by the constructor calls onLoadMore
 * once when the last row comes into view, then stays silent until setLoaded is called. Two span
 * helpers style message text: one colours a marked section and bolds name prefixes, the other only
 * bolds prefixes.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveMessage.Items;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.EmojiUtil2;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConstantUtil {
    /**
     * Stored by reference, not copied. Changes the caller makes to this list show up on the next
     * bind, and every type decision and binding reads it directly.
     */
    private List<Items> userMessagesList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Compared with each message's user id in getItemViewType to decide whether a row belongs to
     * the current user (sender rows) or to anyone else (receiver rows).
     */
    private String userId;
    /**
     * Refreshed on every scroll event from the layout manager and read only inside that same
     * listener.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int visibleThreshold = 10;
    /**
     * Guards against repeated onLoadMore calls. The scroll listener sets it to true when it fires,
     * and only setLoaded clears it. The caller must call setLoaded after each load, or no further
     * load is ever triggered.
     */
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Decides what the footer row is: true gives the progress row, false gives the date row. While
     * true, it also hides the date row's text.
     */
    private boolean isLoadEarlierMsgs;

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder. Each code maps to one layout and one holder class there.
     */
    private static final int ROW_TYPE_LOAD_EARLIER_MESSAGES = 0;
    private static final int ROW_TYPE_SENDER = 1;
    private static final int ROW_TYPE_SENDER_IMAGE = 2;
    private static final int ROW_TYPE_RECEIVER = 3;
    private static final int ROW_TYPE_RECEIVER_IMAGE = 4;
    private static final int ROW_TYPE_TITLE = 5;
    private static final int ROW_TYPE_DATE = 6;

    /**
     * The RecyclerView must already have its layout manager set when the adapter is built. If the
     * manager is missing or is not a LinearLayoutManager, the instanceof check fails and no
     * load-more listener is installed.
     */
    public SupportChatListAdapter(Context context, String userId, List<Items> userMessagesList,
                                  RecyclerView mRecyclerView) {
        this.mContext = context;
        this.userMessagesList = userMessagesList;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.userId = userId;


        // Load more
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            mRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            try {
                                super.onScrolled(recyclerView, dx, dy);
                                // The item count includes the footer row, so it is always one more
                                // than the number of messages.
                                totalItemCount = linearLayoutManager
                                        .getItemCount();
                                lastVisibleItem = linearLayoutManager
                                        .findLastVisibleItemPosition();
                                // Fires when the last visible position reaches the final adapter
                                // position. With 20 messages the count is 21, so showing position
                                // 20 (the footer) triggers it. The flag is set even when no
                                // listener is registered, so a listener attached later still waits
                                // for setLoaded.
                                if (!loading
                                        && lastVisibleItem >= totalItemCount - 1) {
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                    loading = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    /**
     * Re-arms the scroll trigger. Call it once the load started by onLoadMore has finished.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Each type inflates its own layout without attaching it to the parent. The trailing null is
     * reached only for a type outside the seven codes, which getItemViewType never returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                return new ProgressViewHolder(mLayoutInflater.inflate(R.layout.progress_item, parent, false));
            case ROW_TYPE_SENDER:
                return new SenderMsgViewHolder(mLayoutInflater.inflate(R.layout.row_type_sender, parent, false));
            case ROW_TYPE_SENDER_IMAGE:
                return new SenderImgViewHolder(mLayoutInflater.inflate(R.layout.row_type_sender_image, parent, false));
            case ROW_TYPE_RECEIVER:
                return new ReceiverMsgViewHolder(mLayoutInflater.inflate(R.layout.row_type_receiver, parent, false));
            case ROW_TYPE_RECEIVER_IMAGE:
                return new ReceiverImgViewHolder(mLayoutInflater.inflate(R.layout.row_type_receiver_image, parent, false));
            case ROW_TYPE_TITLE:
                return new TitleViewHolder(mLayoutInflater.inflate(R.layout.row_type_title, parent, false));
            case ROW_TYPE_DATE:
                return new DateViewHolder(mLayoutInflater.inflate(R.layout.row_type_date, parent, false));

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Starts as today's date because the footer position has no message. For real messages it
        // is replaced by the message's own day, formatted as month, day and year, the value the
        // day-header comparisons use.
        String date = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());
        if (position < userMessagesList.size()) {
            date = DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "MMM dd, yyyy");
        }
        // Date of the following item; defaults to today when it has none
        String datePrv = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());
        switch (getItemViewType(position)) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                ProgressViewHolder vh = (ProgressViewHolder) holder;

                // The spinner is shown only while earlier messages are loading and is hidden
                // otherwise, so a recycled footer never keeps a stale spinner.
                if (isLoadEarlierMsgs) {
                    vh.progressBar.setVisibility(View.VISIBLE);
                } else {
                    vh.progressBar.setVisibility(View.GONE);
                }
                break;
            case ROW_TYPE_SENDER:

                SenderMsgViewHolder senderMsgViewHolder = (SenderMsgViewHolder) holder;
                String decodedTxt="";
                // The choice between EmojiUtil2 for multi-line content and EmojiUtil for
                // single-line content is made on the raw content, before decoding.
                if(userMessagesList.get(position).getContent().toString().contains("\n")){
                   decodedTxt = EmojiUtil2.decode(userMessagesList.get(position).getContent());
                }else{
                     decodedTxt = EmojiUtil.decode(userMessagesList.get(position).getContent());
                }
                // A case-insensitive match on the marker phrase turns the row into a link.
                // addClickablePart colours the section between the two markers, and the listener
                // on the whole TextView opens RapidShopActivity, because the span's own onClick
                // does nothing.
                if(decodedTxt.toLowerCase().contains("**hire to show**")){
                    senderMsgViewHolder.msg.setText(addClickablePart("*w", "m*", mContext, decodedTxt, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));
                    senderMsgViewHolder.msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, RapidShopActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }else{
                    senderMsgViewHolder.msg.setText(decodedTxt);
                    // Clearing the listener matters because holders are recycled. A holder that
                    // last showed a marked message would otherwise keep opening RapidShopActivity
                    // on tap.
                    senderMsgViewHolder.msg.setOnClickListener(null);
                }

                // A message still in the "sending" state shows a placeholder instead of its time,
                // and the day-header logic is skipped for it.
                if (userMessagesList.get(position).getContentType().equals("sending")) {
                    senderMsgViewHolder.time.setText("Sending...");
                } else {
                    senderMsgViewHolder.time.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "h:mm a"));
                    // The day header shows only when this message's day differs from the day of
                    // the item at position + 1. For example, if positions 4 and 5 fall on the same
                    // day, position 4 hides its header; if they differ, position 4 shows its own
                    // day. The last message never shows one.
                    if (position < userMessagesList.size() - 1) {
                        // If the next message has no created date, datePrv keeps the default
                        // computed at the top of the method, and that default is what gets
                        // compared.
                        if (userMessagesList.get(position + 1).getCreatedDate() != null) {
                            datePrv = DateUtils.convertToNormalTimezone(userMessagesList.get(position + 1).getCreatedDate(), "MMM dd, yyyy");
                        }
                        if (datePrv.equals(date)) {
                            senderMsgViewHolder.date.setVisibility(View.GONE);
                        } else {
                            senderMsgViewHolder.date.setText(date);
                            senderMsgViewHolder.date.setVisibility(View.VISIBLE);
                        }
                    } else {
                        senderMsgViewHolder.date.setVisibility(View.GONE);
                    }
                }
                break;
            case ROW_TYPE_SENDER_IMAGE:
                SenderImgViewHolder senderImgViewHolder = (SenderImgViewHolder) holder;

                // The pending image comes from the app-wide MyApplication.chatImageBitmap, scaled
                // through getResizedBitmap with 400. If that bitmap is null, the ImageView is not
                // updated and keeps whatever it last showed.
                if (userMessagesList.get(position).getContentType().equals("sending")) {
                    if (MyApplication.chatImageBitmap != null)
                        senderImgViewHolder.img.setImageBitmap(ImageProcessingUtil.getResizedBitmap(MyApplication.chatImageBitmap, 400));
                    senderImgViewHolder.time.setText("Sending...");
                } else {
                    // NO_CACHE skips Picasso's memory-cache lookup, so each bind loads the image
                    // again instead of reusing an in-memory copy. The placeholder shows until the
                    // load completes.
                    Picasso.with(mContext)
                            .load(userMessagesList.get(position).getContent())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.default_loader)
                            .into(senderImgViewHolder.img);
                    senderImgViewHolder.time.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "h:mm a"));
                    senderImgViewHolder.img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is read from the holder at click time, not captured at
                            // bind time, so the URL follows the item if rows have shifted since
                            // binding. The app-wide updateMessageList flag is cleared before the
                            // viewer opens. Any failure is only printed.
                            try {
                                MyApplication.updateMessageList = false;
                                Intent intent = new Intent(mContext, ChatImageViewerActivity.class);
                                intent.putExtra("PHOTO_TYPE", "chat_image");
                                intent.putExtra("PHOTO_URL", userMessagesList.get(holder.getAdapterPosition()).getContent());
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                // mContext is not an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if (position < userMessagesList.size() - 1) {
                        if (userMessagesList.get(position + 1).getCreatedDate() != null) {
                            datePrv = DateUtils.convertToNormalTimezone(userMessagesList.get(position + 1).getCreatedDate(), "MMM dd, yyyy");
                        }

                        if (datePrv.equals(date)) {
                            senderImgViewHolder.date.setVisibility(View.GONE);
                        } else {
                            senderImgViewHolder.date.setText(date);
                            senderImgViewHolder.date.setVisibility(View.VISIBLE);
                        }
                    } else {
                        senderImgViewHolder.date.setVisibility(View.GONE);
                    }
                }
                break;
            case ROW_TYPE_RECEIVER:
                ReceiverMsgViewHolder receiverMsgViewHolder = (ReceiverMsgViewHolder) holder;
                String decodedTxtU="";
                // The sender's name is prepended as "[name]: " before decoding so that addBoldText
                // can find and bold it. A fixed fallback name is used when the username is null or
                // empty, or when building or decoding the text throws. The decoder is again chosen
                // by whether the raw content has a line break.
                if(userMessagesList.get(position).getContent().toString().contains("\n")){
                    if(userMessagesList.get(position).getUserInfo().getUsername() != null && !userMessagesList.get(position).getUserInfo().getUsername().equals("")){
                        try{
                            decodedTxtU = "[" + userMessagesList.get(position).getUserInfo().getUsername() + "]: " + userMessagesList.get(position).getContent();
                            decodedTxtU = EmojiUtil2.decode(decodedTxtU);
                        }catch (Exception e){
                            e.printStackTrace();
                            decodedTxtU = "[ Mara ]: " + userMessagesList.get(position).getContent();
                            decodedTxtU = EmojiUtil2.decode(decodedTxtU);
                        }

                    }else{
                        decodedTxtU = "[ Mara ]: " + userMessagesList.get(position).getContent();
                        decodedTxtU = EmojiUtil2.decode(decodedTxtU);
                    }
                }else{
                    if(userMessagesList.get(position).getUserInfo().getUsername() != null && !userMessagesList.get(position).getUserInfo().getUsername().equals("")){
                        try{
                            decodedTxtU = "[" + userMessagesList.get(position).getUserInfo().getUsername() + "]: " + userMessagesList.get(position).getContent();
                            decodedTxtU = EmojiUtil.decode(decodedTxtU);
                        }catch (Exception e){
                            e.printStackTrace();
                            decodedTxtU = "[ Mara ]: " + userMessagesList.get(position).getContent();
                            decodedTxtU = EmojiUtil.decode(decodedTxtU);
                        }
                    }else{
                        decodedTxtU = "[ Mara ]: " + userMessagesList.get(position).getContent();
                        decodedTxtU = EmojiUtil.decode(decodedTxtU);
                    }
                }
                // A message from another user carrying the marker phrase gets the same coloured
                // section and RapidShopActivity link as a sender row.
                if(decodedTxtU.toLowerCase().contains("**hire to show**")){

                    receiverMsgViewHolder.msg.setText(addClickablePart("*w", "m*", mContext, decodedTxtU, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));
                    receiverMsgViewHolder.msg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, RapidShopActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                }else{
                    // With "[" and "]: " as bounds, addBoldText bolds each span from a bracket
                    // through the following colon and space, which is the name prefix added above.
                    receiverMsgViewHolder.msg.setText(addBoldText("[", "]: ", mContext, decodedTxtU));
                    // Cleared for the same recycling reason as in sender rows.
                    receiverMsgViewHolder.msg.setOnClickListener(null);
                }

                receiverMsgViewHolder.time.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "h:mm a"));
                if (position < userMessagesList.size() - 1) {
                    if (userMessagesList.get(position + 1).getCreatedDate() != null) {
                        datePrv = DateUtils.convertToNormalTimezone(userMessagesList.get(position + 1).getCreatedDate(), "MMM dd, yyyy");
                    }
                    if (datePrv.equals(date)) {
                        receiverMsgViewHolder.date.setVisibility(View.GONE);
                    } else {
                        receiverMsgViewHolder.date.setText(date);
                        receiverMsgViewHolder.date.setVisibility(View.VISIBLE);
                    }
                } else {
                    receiverMsgViewHolder.date.setVisibility(View.GONE);
                }
                // The name is already inline in the message text, so the separate name view is
                // always hidden for text rows.
                receiverMsgViewHolder.nameUser.setVisibility(View.GONE);
                break;
            case ROW_TYPE_RECEIVER_IMAGE:
                ReceiverImgViewHolder receiverImgViewHolder = (ReceiverImgViewHolder) holder;
                // Receiver images have no "sending" state. They always load the content as a URL,
                // with the same cache policy, placeholder and click-to-view behaviour as sent
                // images.
                Picasso.with(mContext)
                        .load(userMessagesList.get(position).getContent())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.default_loader)
                        .into(receiverImgViewHolder.img);
                receiverImgViewHolder.time.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "h:mm a"));
                receiverImgViewHolder.img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            MyApplication.updateMessageList = false;
                            Intent intent = new Intent(mContext, ChatImageViewerActivity.class);
                            intent.putExtra("PHOTO_TYPE", "chat_image");
                            intent.putExtra("PHOTO_URL", userMessagesList.get(holder.getAdapterPosition()).getContent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The day header follows the same next-item comparison as text rows.
                if (position < userMessagesList.size() - 1) {
                    if (userMessagesList.get(position + 1).getCreatedDate() != null) {
                        datePrv = DateUtils.convertToNormalTimezone(userMessagesList.get(position + 1).getCreatedDate(), "MMM dd, yyyy");
                    }
                    if (datePrv.equals(date)) {
                        receiverImgViewHolder.date.setVisibility(View.GONE);
                    } else {
                        receiverImgViewHolder.date.setText(date);
                        receiverImgViewHolder.date.setVisibility(View.VISIBLE);
                    }

                } else {
                    receiverImgViewHolder.date.setVisibility(View.GONE);

                }
                // Image rows have no text to carry the name, so it goes into nameUser instead,
                // with the same fixed fallback used by text rows.
                if(userMessagesList.get(position).getUserInfo().getUsername() != null && !userMessagesList.get(position).getUserInfo().getUsername().equals("")){
                    try{
                        receiverImgViewHolder.nameUser.setText(userMessagesList.get(position).getUserInfo().getUsername());
                    }catch (Exception e){
                        e.printStackTrace();
                        receiverImgViewHolder.nameUser.setText("Mara");
                    }

                }else{
                    receiverImgViewHolder.nameUser.setText("Mara");
                }
                break;
            case ROW_TYPE_TITLE:
                TitleViewHolder msgViewHolder = (TitleViewHolder) holder;
                // Content containing "type" is parsed as a JSON object; any other content only
                // hides the price. Any JSONException jumps past the remaining lines, so the time
                // is not set on that bind. This covers content that merely contains the word
                // without being JSON, and a missing "offerAmount" or "offerCurrency" key.
                try {
                    if (userMessagesList.get(position).getContent().contains("type")) {
                        JSONObject jsonObj = new JSONObject(userMessagesList.get(position).getContent());
                        if (jsonObj.getInt("type") == 1) {
                            // Only a type 1 object styles the title. A title holding both brackets
                            // only has its colour set here; its text is written only when a "hint"
                            // key is present, otherwise the view keeps its previous text.
                            if (jsonObj.getString("title").contains("[") && jsonObj.getString("title").contains("]")) {
                                msgViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
                            } else {
                                msgViewHolder.title.setTextColor(Color.parseColor("#39b54a"));
                                msgViewHolder.title.setText(jsonObj.getString("title") + " ");
                            }
                            if (jsonObj.has("hint")) {
                                if (jsonObj.getString("hint") != null) {
                                    msgViewHolder.title.setTextColor(Color.parseColor("#39b54a"));
                                    msgViewHolder.title.setText(jsonObj.getString("title") + " ");
                                }
                            }
                            if (jsonObj.has("subtitle")) {
                                if (jsonObj.getString("subtitle") != null) {
                                    msgViewHolder.title_subtitle.setVisibility(View.VISIBLE);
                                    msgViewHolder.title_subtitle.setText(jsonObj.getString("subtitle"));
                                } else {
                                    msgViewHolder.title_subtitle.setVisibility(View.GONE);
                                }
                            }
                        }
                        // offerAmount is compared as a string, so only exactly "0" hides the
                        // price. Any other value, such as "0.00", shows the currency followed by
                        // the amount formatted by CurrencyUtil.offerAmountDefault.
                        if (!jsonObj.getString("offerAmount").equals("0")) {
                            msgViewHolder.price.setTextColor(Color.parseColor("#39b54a"));
                            msgViewHolder.price.setText(jsonObj.getString("offerCurrency") + " " + CurrencyUtil.offerAmountDefault(jsonObj.getString("offerAmount")));
                            msgViewHolder.price.setVisibility(View.VISIBLE);
                        }else{
                            msgViewHolder.price.setVisibility(View.GONE);
                        }


                    } else {
                        msgViewHolder.price.setVisibility(View.GONE);
                    }
                    // Title rows show a full date and time in one line instead of the separate
                    // time and day header used by chat rows.
                    msgViewHolder.time.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position).getCreatedDate(), "MMMM dd, yyyy, h:mm a"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ROW_TYPE_DATE:
                final DateViewHolder dateViewHolder = (DateViewHolder) holder;
                // Position 0 here means the list is empty, so there is no previous message to
                // read. Otherwise position - 1 is the last message, and this footer shows that
                // message's day.
                if (isLoadEarlierMsgs || position == 0) {
                    dateViewHolder.date.setVisibility(View.GONE);
                } else {
                    dateViewHolder.date.setVisibility(View.VISIBLE);
                    dateViewHolder.date.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(position - 1).getCreatedDate(), "MMM dd, yyyy"));
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        // One extra row beyond the messages: the footer at position size. An empty list therefore
        // still has one row.
        return userMessagesList.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the list are classified by owner and content type. The footer position
        // is classified by isLoadEarlierMsgs alone.
        if (position < userMessagesList.size()) {
            if (userMessagesList.get(position).getUserInfo().getId().equals(userId)) {
                // Both checks ignore case. Only the current user's messages can be "sending" or
                // "sendimage", and each counts like its finished form. A text whose content holds
                // both '[' and ']' anywhere, in any order (for example "a]b[c"), becomes a title
                // row.
                if (userMessagesList.get(position).getContentType().equalsIgnoreCase("text") ||  userMessagesList.get(position).getContentType().equalsIgnoreCase("sending") ) {
                    if (userMessagesList.get(position).getContent().contains("[") && userMessagesList.get(position).getContent().contains("]") ) {
                        return ROW_TYPE_TITLE;
                    } else {
                        return ROW_TYPE_SENDER;
                    }
                } else if (userMessagesList.get(position).getContentType().equalsIgnoreCase("image") || userMessagesList.get(position).getContentType().equalsIgnoreCase("sendimage")) {
                    return ROW_TYPE_SENDER_IMAGE;
                } else {
                    // Any other content type from the current user is bound as a title row, which
                    // tries to read it as JSON.
                    return ROW_TYPE_TITLE;
                }
            } else {
                // Messages from others use only the plain "text" and "image" types; everything
                // else, and bracketed text, becomes a title row as above.
                if (userMessagesList.get(position).getContentType().equalsIgnoreCase("text") ) {
                    if (userMessagesList.get(position).getContent().contains("[") && userMessagesList.get(position).getContent().contains("]") ) {
                        return ROW_TYPE_TITLE;
                    } else {
                        return ROW_TYPE_RECEIVER;
                    }
                } else if (userMessagesList.get(position).getContentType().equalsIgnoreCase("image")) {
                    return ROW_TYPE_RECEIVER_IMAGE;
                } else {
                    return ROW_TYPE_TITLE;
                }
            }
        } else {
            if (isLoadEarlierMsgs) {
                return ROW_TYPE_LOAD_EARLIER_MESSAGES;
            } else {
                return ROW_TYPE_DATE;
            }
        }

    }

    /**
     * Only the flag changes here. The footer's type, spinner and date visibility follow it the
     * next time that row is queried and bound.
     */
    public void setLoadEarlierMsgs(boolean loadEarlierMsgs) {
        isLoadEarlierMsgs = loadEarlierMsgs;
    }

    /**
     * Builds a styled copy of the text. Each section from a starttxt occurrence to the end of the
     * following endtxt gets a non-underlined clickable span and the given colour, and bracketed
     * name prefixes are bolded. The act and intent arguments are not read by the spans.
     */
    private SpannableStringBuilder addClickablePart(String starttxt, String endtxt, Context act, String searchTxtInCaseUCantPositonYourSpan, String highlightColor, final Intent myIntent) {
        String completeString = searchTxtInCaseUCantPositonYourSpan;

        SpannableStringBuilder str = new SpannableStringBuilder(
                completeString);

        int start, end;
        int startlen = starttxt.length();
        int endlen = endtxt.length();
        // A one-character end marker keeps length 1 only if it is "]"; any other one-character or
        // empty marker adds 0, so the span stops just before it. Longer markers, such as the
        // two-character one passed by the binders, add their full length.
        if(endlen <= 1){
            if(endtxt.equals("]")){
                endlen = 1;
            } else {
                endlen = 0;
            }
        }
        start = completeString.indexOf(starttxt);
        while (start != -1) {
            // For "ab*wXm*c" with the binders' markers, start is 2, "m*" is found at 5, and end is
            // 7, so the span covers "*wXm*" and the next search begins at 7.
            end = completeString.indexOf(endtxt, start) + endlen;
            String sub = completeString.substring(start, end);

            // The span's onClick is empty, so taps are handled by the TextView's own listener set
            // in onBindViewHolder. updateDrawState removes the default link underline.
            ClickableSpan myClickableSpan = new ClickableSpan() {
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };
            // Flag 0 is passed here, while the colour span uses SPAN_EXCLUSIVE_EXCLUSIVE. Both
            // cover the same start to end range.
            str.setSpan(myClickableSpan, start, end, 0);
            ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor(highlightColor));
            str.setSpan(color, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Bold every "[name]: " prefix
            if(str.toString().contains("[") && str.toString().contains("]: ")){
                // The inner loop reuses start as its cursor and walks every "[" that still has a
                // "]: " after it. Because boldEnd adds endlen (2 with the binders' markers), each
                // bold stops after the colon but before the space. The loop exits with start at
                // -1, and the outer search then restarts from end.
                int boldStart = completeString.indexOf("[");
                int boldEnd;
                while (start != -1) {
                    boldEnd = completeString.indexOf("]: ", boldStart) + endlen;
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    str.setSpan(boldSpan, boldStart, boldEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = completeString.indexOf("[", boldEnd);
                    // Stops the walk at a "[" with no "]: " anywhere after it, so indexOf never
                    // returns -1 for boldEnd inside the loop.
                    if (start != -1 && completeString.indexOf("]: ", start) == -1) {
                        start = -1;
                    }
                    boldStart = start;
                }

            }
            // The next marker is searched for after this section's end, so sections never overlap.
            start = completeString.indexOf(starttxt, end);

        }
        return str;
    }

    /**
     * Bolds each stretch from starttxt through the following endtxt, using the same end-length
     * rule as addClickablePart. For "[ab]: hi" with "[" and "]: ", start is 0, "]: " is found at
     * 3, end is 6, and "[ab]: " becomes bold; the search then resumes at 6.
     */
    private SpannableStringBuilder addBoldText(String starttxt, String endtxt, Context act, String searchTxtInCaseUCantPositonYourSpan) {
        String completeString = searchTxtInCaseUCantPositonYourSpan;

        SpannableStringBuilder str = new SpannableStringBuilder(
                completeString);

        int start, end;
        int startlen = starttxt.length();
        int endlen = endtxt.length();
        if(endlen <= 1){
            if(endtxt.equals("]")){
                endlen = 1;
            } else {
                endlen = 0;
            }
        }
        start = completeString.indexOf(starttxt);
        while (start != -1) {
            end = completeString.indexOf(endtxt, start) + endlen;

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            str.setSpan(boldSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = completeString.indexOf(starttxt, end);

        }

        return str;
    }

    /**
     * A one-method callback type that a screen can implement to be asked for earlier messages.
     */
    public interface LoadEarlierMessages {
        void onLoadEarlierMessages();
    }

    /**
     * Looks up the progress bar once when the holder is created, so each bind only toggles its
     * visibility.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Caches the text, time and day-header views of a sent message. The private constructor means
     * only this adapter creates these holders, although the class itself is public.
     */
    public static class SenderMsgViewHolder extends RecyclerView.ViewHolder {
        private TextView msg;
        private TextView time;
        private TextView date;


        private SenderMsgViewHolder(View view) {
            super(view);
            msg = (TextView) view.findViewById(R.id.textViewMessageSender);
            time = (TextView) view.findViewById(R.id.textViewTimeSender);
            date = (TextView) view.findViewById(R.id.display_date_sender);

        }
    }

    /**
     * Holds the received text row's views. nameUser is looked up but always hidden on bind,
     * because the name appears inside the message text.
     */
    public static class ReceiverMsgViewHolder extends RecyclerView.ViewHolder {
        private TextView msg;
        private TextView time;
        private TextView date;
        private TextView nameUser;

        private ReceiverMsgViewHolder(View view) {
            super(view);
            msg = (TextView) view.findViewById(R.id.textViewMessageReceive);
            time = (TextView) view.findViewById(R.id.textViewTimeReceive);
            date = (TextView) view.findViewById(R.id.display_date_receive);
            nameUser = (TextView) view.findViewById(R.id.display_name_receive_message);

        }
    }

    /**
     * Holds the title, price, time and subtitle views. The title and subtitle change only for JSON
     * content of type 1, while the price is shown or hidden on every bind that gets that far.
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView price;
        private TextView time;
        private TextView title_subtitle;

        private TitleViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title_desc);
            price = (TextView) view.findViewById(R.id.title_price);
            time = (TextView) view.findViewById(R.id.title_date);
            title_subtitle = (TextView) view.findViewById(R.id.title_subtitle);

        }
    }

    /**
     * Holds the sent image row's image, time and day header. The image click listener is attached
     * only once the message is no longer "sending".
     */
    private static class SenderImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView time;
        private TextView date;

        private SenderImgViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.imageViewMessageSender);
            time = (TextView) view.findViewById(R.id.textViewTimeSender);
            date = (TextView) view.findViewById(R.id.display_date_sender);

        }
    }

    /**
     * Holds the received image row's views, including the name label, which is shown here unlike
     * in received text rows.
     */
    private static class ReceiverImgViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView time;
        private TextView date;
        private TextView nameUser;

        private ReceiverImgViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.imageViewMessageReceive);
            time = (TextView) view.findViewById(R.id.textViewTimeReceive);
            date = (TextView) view.findViewById(R.id.display_date_receive);
            nameUser = (TextView) view.findViewById(R.id.display_name_receive_image);

        }
    }

    /**
     * The footer's single date view, hidden while earlier messages load or when the list is empty.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {
        private TextView date;

        private DateViewHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.display_date_initial);
        }
    }

}
