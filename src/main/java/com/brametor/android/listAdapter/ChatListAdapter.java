/*
 * Renders a chat history, held as a list of MessageTable rows, in a RecyclerView using nine row
 * layouts: the viewer's own and other users' text, image and video messages, title rows for
 * structured or bracketed content, and one extra trailing row that is either a spinner or a date
 * label. getItemViewType classifies each message by sender id, content type and bracket markers.
 * onBindViewHolder then decodes emoji text, styles it through addClickablePart and addBoldText,
 * shows a day label where the day changes, and wires taps to viewer activities or to popupMs. Much
 * of this depends on the static MyApplication inbox flags and on responseItems or taskItems.
 */
package com.brametor.android.listAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.BookingConfirmationActivity;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.Activities.ChatVideoViewerActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.fragments.Chat.taskChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.supportchat.SendSupportChat;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.EmojiUtil2;
import com.brametor.android.utilities.GlideApp;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one conversation. The constructor fixes the viewer's user id, the message
 * list and the offer or task data that the tap popups read. isLoadEarlierMsgs and the static
 * MyApplication flags decide how the trailing row and the tap handlers behave.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ConstantUtil {

    /**
     * View type of the trailing extra row while isLoadEarlierMsgs is true. It shows a progress bar
     * instead of a message.
     */
    private static final int ROW_TYPE_LOAD_EARLIER_MESSAGES = 0;

    /**
     * Own text messages: the message's user uuid equals userId and its content is either plain
     * text or carries a "[...]: " prefix.
     */
    private static final int ROW_TYPE_SENDER = 1;
    private static final int ROW_TYPE_SENDER_IMAGE = 2;

    /**
     * Other users' text messages, including content that carries a "[...]: " prefix.
     */
    private static final int ROW_TYPE_RECEIVER = 3;
    private static final int ROW_TYPE_RECEIVER_IMAGE = 4;

    /**
     * Rows for structured content: JSON holding a type field, bracketed text without a "]: "
     * prefix, or any content type that the other cases do not recognise.
     */
    private static final int ROW_TYPE_TITLE = 5;
    /**
     * Type of the trailing extra row when no earlier messages are loading. It shows the day of the
     * last message.
     */
    private static final int ROW_TYPE_DATE = 6;
    /**
     * Video rows show a 200 by 200 bitmap loaded through Glide and open the video viewer on tap.
     */
    private static final int ROW_TYPE_SENDER_VIDEO = 7;
    private static final int ROW_TYPE_RECEIVER_VIDEO = 8;

    /**
     * Held by reference, not copied, so the caller's later changes show up on the next bind.
     * Positions below size() index into it, and getItemCount adds one row beyond its end.
     */
    private List<MessageTable> userMessagesList;
    private Context mContext;
    private LoadEarlierMessages mLoadEarlierMessages;
    private LayoutInflater mLayoutInflater;
    /**
     * Decides whether the extra row at position size() is a spinner or a date label. It is set
     * only through setLoadEarlierMsgs.
     */
    private boolean isLoadEarlierMsgs;
    /**
     * Compared with each message's user uuid, both when classifying rows and when hiding the
     * viewer's own "BOOK" title rows.
     */
    private String userId;
    /**
     * Offer data for the request inbox. When it is null, several tap handlers and popupMs replace
     * it with MyApplication.responseItemsSave and keep the replacement in this field.
     */
    private ResponseItems responseItems;
    /**
     * Task data for the task inbox. The sender-side click-to-view handler replaces a null value
     * with MyApplication.taskItemsSave and keeps it.
     */
    private TaskItems taskItems;
    /**
     * Prefixed as a plain string, with no separator, to phone numbers both in popup text and in
     * the tel: URI that popupMs dials.
     */
    private String country_id;
    /**
     * Holds the most recently built popup. Its button handlers read this field when tapped and
     * dismiss whatever it holds at that moment.
     */
    Dialog dialog;

    /**
     * Supplies getMobileCountryId. A value equal to 1 selects the _us string variants in every tap
     * popup.
     */
    DbUtils dbUtils = new DbUtils();

    /**
     * Stores its arguments as given. The inflater is created once here from the context and reused
     * for every holder.
     */
    public ChatListAdapter(Context context, String userId,
                           List<MessageTable> userMessagesList,
                           ResponseItems responseItems, TaskItems taskItems,String country_id) {

        this.mContext = context;
        this.userMessagesList = userMessagesList;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.userId = userId;
        this.responseItems = responseItems;
        this.taskItems = taskItems;
        this.country_id = country_id;
    }

    /**
     * Maps each view type produced by getItemViewType to its layout and holder class. Each layout
     * is inflated against the parent without attaching, as RecyclerView expects.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                View vProgress = mLayoutInflater.inflate(R.layout.progress_item,
                        viewGroup, false);
                return new ProgressViewHolder(vProgress);
            case ROW_TYPE_SENDER:
                View v1 = mLayoutInflater.inflate(R.layout.row_type_sender,
                        viewGroup, false);
                return new SenderMsgViewHolder(v1);
            case ROW_TYPE_SENDER_IMAGE:
                View v2 = mLayoutInflater.inflate(
                        R.layout.row_type_sender_image, viewGroup, false);
                return new SenderImgViewHolder(v2);
            case ROW_TYPE_RECEIVER:
                View v3 = mLayoutInflater.inflate(R.layout.row_type_receiver,
                        viewGroup, false);
                return new ReceiverMsgViewHolder(v3);
            case ROW_TYPE_RECEIVER_IMAGE:
                View v4 = mLayoutInflater.inflate(
                        R.layout.row_type_receiver_image, viewGroup, false);
                return new ReceiverImgViewHolder(v4);
            case ROW_TYPE_TITLE:
                View v5 =  mLayoutInflater.inflate(
                        R.layout.row_type_title, viewGroup, false);
                return new TitleViewHolder(v5);
            case ROW_TYPE_DATE:
                View v6 = mLayoutInflater.inflate(
                        R.layout.row_type_date, viewGroup, false);
                return new DateViewHolder(v6);
            case ROW_TYPE_SENDER_VIDEO:
                View v7 = mLayoutInflater.inflate(
                        R.layout.row_type_sender_video, viewGroup, false);
                return new SenderVideoViewHolder(v7);
            case ROW_TYPE_RECEIVER_VIDEO:
                View v8 = mLayoutInflater.inflate(
                        R.layout.row_type_receiver_video, viewGroup, false);
                return new ReceiverVideoViewHolder(v8);
            default:
        }

        // getItemViewType only assigns the nine constants handled above, so this return is not
        // reached for this adapter's own rows.
        return null;
    }

    /**
     * Fills a holder for position i. Each case casts viewHolder to the class that
     * onCreateViewHolder built for the same type, so the two switches must stay in step when a
     * type is added or renamed.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

        // Today's date as formatted by DateUtils. It stands in for the next message's day when
        // that message has no creation date.
        String topTime = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());
        String strDisplayDate;

        // strDisplayDate is this row's day in "MMM dd, yyyy" form. The trailing extra row at i ==
        // size() has no message behind it, so it takes today's date instead.
        if (i < userMessagesList.size()) {
            strDisplayDate = DateUtils
                    .convertToNormalTimezone(userMessagesList.get(i)
                            .getCreatedDate(), "MMM dd, yyyy");
        } else {
            strDisplayDate = DateUtils.dateTimeConvert(DateUtils
                    .getCurrentDate());
        }

        // getItemViewType is recomputed here from the same position, so its result matches the
        // holder that RecyclerView created for this row.
        switch (getItemViewType(i)) {
            case ROW_TYPE_LOAD_EARLIER_MESSAGES:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) viewHolder;
                // The spinner's visibility follows the flag as it was at bind time. Changing the
                // flag alone does not rebind this row.
                if (isLoadEarlierMsgs) {
                    progressViewHolder.progressBar
                            .setVisibility(View.VISIBLE);
                } else {
                    progressViewHolder.progressBar
                            .setVisibility(View.GONE);
                }

                break;
            case ROW_TYPE_SENDER:
                SenderMsgViewHolder senderMsgViewHolder = (SenderMsgViewHolder) viewHolder;

                String message;

                // Content containing a line break is always decoded by EmojiUtil2. Single-line
                // content uses EmojiUtil unless it carries both a "[" and a "]: " marker, in which
                // case EmojiUtil2 is used as well.
                if (userMessagesList.get(i).getContent().toString().contains("\n")) {
                    Log.e("checkResult", "its using html");

                    // Every "[" becomes "(" and every "]: " becomes "): " before decoding, so
                    // "[name]: hi" is passed on as "(name): hi".
                    if ((userMessagesList.get(i).getContent().contains("[")) && (userMessagesList.get(i).getContent().contains("]: "))) {
                        message = EmojiUtil2.decode(userMessagesList.get(i).getContent().replace("[", "(").replace("]: ", "): "));
                    } else {
                        message = EmojiUtil2.decode(userMessagesList.get(i).getContent());
                    }
                } else {
                    Log.e("checkResult", "not html");
                    if ((userMessagesList.get(i).getContent().contains("[")) && (userMessagesList.get(i).getContent().contains("]: "))) {
                        message = EmojiUtil2.decode(userMessagesList.get(i).getContent().replace("[", "(").replace("]: ", "): "));
                    } else {
                        message = EmojiUtil.decode(userMessagesList.get(i).getContent());
                    }
                }

                // The marker test ignores case, but addClickablePart searches for the literal keys
                // "**b" and "w**". Only a lower-case run is therefore styled. Example: in "x
                // **book to view**" the span runs from index 2 to 18, the end of the text.
                if (message.toLowerCase().contains("**book to view**")) {
                    // In the request inbox the whole TextView receives the tap handler. The span's
                    // own onClick does nothing.
                    if (MyApplication.fromRequestInbox == true) {
                        senderMsgViewHolder.msg.setText(addClickablePart("**b", "w**",
                                mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));


                        ((SenderMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A country id of 1 selects the _us wording. Both wordings offer
                                // prepayment, learn more and later as the three buttons.
                                if (dbUtils.getMobileCountryId().equals(1)) {
                                    popupMs(mContext.getString(R.string.click_to_view_message_us), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                } else {
                                    popupMs(mContext.getString(R.string.click_to_view_message), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                }
                            }
                        });
                    } else if (MyApplication.fromTaskInbox == true) {
                        // In the task inbox the marker text is shown as it is, without a span.
                        senderMsgViewHolder.msg.setText(message);
                    }
                } else if (message.toLowerCase().contains("**click to view**")) {

                    // Exceptions thrown while building the text or the listener are caught and
                    // printed. The bind then continues with the time and date below.
                    try {
                        if (MyApplication.fromRequestInbox == true) {
                            ((SenderMsgViewHolder) viewHolder).msg.setText(addClickablePart("**c", "w**",
                                    mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));

                            ((SenderMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // A non-zero book status offers the call button. Zero offers
                                    // prepayment instead. Either way the message is the plain
                                    // click-to-view text, with no phone number added.
                                    if (null != responseItems) {
                                        if (responseItems.getBookStatus() != 0) {

                                            if (dbUtils.getMobileCountryId().equals(1)) {
                                                popupMs(mContext.getString(R.string.click_to_view_message_us), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                            } else {
                                                popupMs(mContext.getString(R.string.click_to_view_message), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                            }

                                        } else {
                                            if (dbUtils.getMobileCountryId().equals(1)) {
                                                popupMs(mContext.getString(R.string.click_to_view_message_us), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                            } else {
                                                popupMs(mContext.getString(R.string.click_to_view_message), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                            }

                                        }
                                    } else {
                                        // Falls back to the offer saved on MyApplication and keeps
                                        // it in the field, so later taps, popupMs and
                                        // getResponseItems all see the same object.
                                        responseItems = MyApplication.responseItemsSave;
                                        if (responseItems.getBookStatus() != 0) {

                                            if (dbUtils.getMobileCountryId().equals(1)) {
                                                popupMs(mContext.getString(R.string.click_to_view_message_us), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                            } else {
                                                popupMs(mContext.getString(R.string.click_to_view_message), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                            }

                                        } else {
                                            if (dbUtils.getMobileCountryId().equals(1)) {
                                                popupMs(mContext.getString(R.string.click_to_view_message_us), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                            } else {
                                                popupMs(mContext.getString(R.string.click_to_view_message), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                            }

                                        }

                                    }
                                }
                            });
                        } else if (MyApplication.fromTaskInbox == true) {
                            // The span and the listener are both set only when taskItems exists at
                            // bind time. Without it, the message is shown plain and any earlier
                            // listener is removed.
                            if (null != taskItems) {
                                Log.e("checktask",String.valueOf(taskItems));

                                ((SenderMsgViewHolder) viewHolder).msg.setText(addClickablePart("**c", "w**",
                                        mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));

                                ((SenderMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        if(null != taskItems) {
                                            // Non-empty requestor number and non-zero book status:
                                            // the call popup opens, with the number appended.
                                            // Non-empty number and zero status: nothing opens.
                                            // Empty number: the prepayment popup opens.
                                            if (!taskItems.getRequestInfo().getRequestorInfo().getMobileNum().equals("")) {
                                                if (taskItems.getBookStatus() != 0) {

                                                    if (dbUtils.getMobileCountryId().equals(1)) {
                                                        // The appended contact line is the emergency text,
                                                        // then country_id followed directly by the
                                                        // requestor's number, after a blank line.
                                                        popupMs(mContext.getString(R.string.click_to_view_message_us_task) + " \n\n" + mContext.getString(R.string.case_emergency_us)
                                                                        + " " + country_id + taskItems.getRequestInfo().getRequestorInfo().getMobileNum()
                                                                , mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                                    } else {
                                                        popupMs(mContext.getString(R.string.click_to_view_message_task), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                                    }

                                                }
                                            } else {
                                                if (dbUtils.getMobileCountryId().equals(1)) {
                                                    popupMs(mContext.getString(R.string.click_to_view_message_us_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                                } else {
                                                    popupMs(mContext.getString(R.string.click_to_view_message_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                                }

                                            }
                                        }else{
                                            // Makes the same decision as the branch above, but on
                                            // the task saved on MyApplication, which also replaces
                                            // the field for later taps.
                                            taskItems = MyApplication.taskItemsSave;
                                            if (!taskItems.getRequestInfo().getRequestorInfo().getMobileNum().equals("")) {
                                                if (taskItems.getBookStatus() != 0) {

                                                    if (dbUtils.getMobileCountryId().equals(1)) {
                                                        popupMs(mContext.getString(R.string.click_to_view_message_us_task) + " \n\n" + mContext.getString(R.string.case_emergency_us)
                                                                        + " " + country_id + taskItems.getRequestInfo().getRequestorInfo().getMobileNum()
                                                                , mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                                    } else {
                                                        popupMs(mContext.getString(R.string.click_to_view_message_task), mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                                    }

                                                }
                                            } else {
                                                if (dbUtils.getMobileCountryId().equals(1)) {
                                                    popupMs(mContext.getString(R.string.click_to_view_message_us_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                                } else {
                                                    popupMs(mContext.getString(R.string.click_to_view_message_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                                }

                                            }
                                        }
                                    }
                                });
                            } else {
                                ((SenderMsgViewHolder) viewHolder).msg.setText(message);
                                ((SenderMsgViewHolder) viewHolder).msg.setOnClickListener(null);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Plain messages remove any listener left over from a previous bind of this
                    // recycled holder, so tapping them opens no popup.
                    senderMsgViewHolder.msg.setText(message);
                    senderMsgViewHolder.msg.setOnClickListener(null);
                }

                // Only a content type that is exactly "sending" shows the placeholder time. Such
                // rows skip the day-label logic below.
                if (userMessagesList.get(i).getContentType().equals("sending")) {
                    senderMsgViewHolder.time.setText("Sending...");
                } else {
                    senderMsgViewHolder.time.setText(DateUtils
                            .convertToNormalTimezone(
                                    userMessagesList.get(i).getCreatedDate(),
                                    "h:mm a"));
                    // The day label appears only when the next message falls on a different day,
                    // comparing "MMM dd, yyyy" strings. A next message without a date is compared
                    // with today. Example: message i on day A and message i+1 on day B shows day A
                    // on row i. The last message, i == size() - 1, hides its label here.
                    if (i < (userMessagesList.size() - 1)) {
                        String tempDate = (userMessagesList.get(i + 1).
                                getCreatedDate() != null) ? DateUtils.
                                convertToNormalTimezone(
                                        userMessagesList.get(i + 1).getCreatedDate(),
                                        "MMM dd, yyyy") : topTime;

                        if (tempDate.equals(strDisplayDate))
                            senderMsgViewHolder.date.setVisibility(View.GONE);
                        else {
                            senderMsgViewHolder.date.setText(strDisplayDate);
                            senderMsgViewHolder.date.setVisibility(View.VISIBLE);

                        }
                    } else {

                        senderMsgViewHolder.date.setVisibility(View.GONE);

                    }
                }
                break;

            case ROW_TYPE_SENDER_IMAGE:
                SenderImgViewHolder senderImgViewHolder = (SenderImgViewHolder) viewHolder;

                // A row marked "sending" shows MyApplication.chatImageBitmap, resized by
                // ImageProcessingUtil to a height of 400, instead of fetching a URL. Without that
                // bitmap the image view is left as it was.
                if (userMessagesList.get(i).getContentType().equals("sending")) {
                    if (MyApplication.chatImageBitmap != null) {
                        int reqHeight = 400;

                        Bitmap PortImagePer = ImageProcessingUtil.getResizedBitmap(MyApplication.chatImageBitmap, reqHeight);
                        senderImgViewHolder.img.setImageBitmap(PortImagePer);
                    }

                    senderImgViewHolder.time.setText("Sending...");
                } else {
                    // Here the content holds the image URL. NO_CACHE makes Picasso skip the memory
                    // cache for both lookup and storage, and default_loader shows until the
                    // download completes.
                    Picasso.with(mContext)
                            .load(userMessagesList.get(i)
                                    .getContent())
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.default_loader)
                            .into(senderImgViewHolder.img);

                    senderImgViewHolder.time.setText(DateUtils
                            .convertToNormalTimezone(
                                    userMessagesList.get(i).getCreatedDate(),
                                    "h:mm a"));


                    ((SenderImgViewHolder) viewHolder).img
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        // Cleared on MyApplication before the viewer opens. The
                                        // flag is static, so other screens see the change.
                                        MyApplication.updateMessageList = false;

                                        Intent intent = new Intent(mContext,
                                                ChatImageViewerActivity.class);
                                        intent.putExtra("PHOTO_TYPE", "chat_image");
                                        // Reads the holder's adapter position at tap time rather
                                        // than the bind-time i, so the URL matches the row even
                                        // after insertions shift it. A holder with no position
                                        // makes get(-1) throw, and the catch prints the exception.
                                        intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                                        // NEW_TASK lets startActivity work even when mContext is
                                        // not an Activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext
                                                .startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                    if (i < (userMessagesList.size() - 1)) {
                        String tempDate = (userMessagesList.get(i + 1).
                                getCreatedDate() != null) ? DateUtils.
                                convertToNormalTimezone(
                                        userMessagesList.get(i + 1).getCreatedDate(),
                                        "MMM dd, yyyy") : topTime;

                        if (tempDate.equals(strDisplayDate))
                            senderImgViewHolder.date.setVisibility(View.GONE);
                        else {
                            senderImgViewHolder.date.setText(strDisplayDate);
                            senderImgViewHolder.date.setVisibility(View.VISIBLE);

                        }
                    } else {

                        senderImgViewHolder.date.setVisibility(View.GONE);

                    }

                }
                break;
            case ROW_TYPE_RECEIVER:

                // Other users' text is built with the sender's name in front as "[name]: " when a
                // non-empty username exists. Multi-line content goes through EmojiUtil2 and
                // single-line content through EmojiUtil, using decode2 for the prefixed form and
                // decode otherwise.
                final ReceiverMsgViewHolder receiverMsgViewHolder = (ReceiverMsgViewHolder) viewHolder;

                if (userMessagesList.get(i).getContent().toString().contains("\n")) {
                    Log.e("checkResult", "its using html");

                    if (userMessagesList.get(i).getUserInfo().getUsername() != null && !userMessagesList.get(i).getUserInfo().getUsername().equals("")) {
                        // This marker test uses "]:" without the trailing space, while the
                        // replacement still targets "]: ". Example: content "[a]: hi" from
                        // username "b" becomes "[b]: (a): hi", so only the new prefix stays
                        // bracketed for bolding.
                        if ((userMessagesList.get(i).getContent().contains("["))
                                && (userMessagesList.get(i).getContent().contains("]:"))) {
                            message = EmojiUtil2.decode2("[" + userMessagesList.get(i).getUserInfo().getUsername() + "]: " + userMessagesList.get(i).getContent().replace("[", "(").replace("]: ", "): "));
                        } else {
                            message = EmojiUtil2.decode2("[" + userMessagesList.get(i).getUserInfo().getUsername() + "]: " + userMessagesList.get(i).getContent());

                        }
                    } else {
                        message = EmojiUtil2.decode(userMessagesList.get(i).getContent());
                    }
                } else {
                    Log.e("checkResult", "not html");

                    if (userMessagesList.get(i).getUserInfo().getUsername() != null && !userMessagesList.get(i).getUserInfo().getUsername().equals("")) {
                        if ((userMessagesList.get(i).getContent().contains("["))
                                && (userMessagesList.get(i).getContent().contains("]:"))) {
                            message = EmojiUtil.decode2("[" + userMessagesList.get(i).getUserInfo().getUsername() + "]: " + userMessagesList.get(i).getContent().replace("[", "(").replace("]: ", "): "));
                        } else {
                            message = EmojiUtil.decode2("[" + userMessagesList.get(i).getUserInfo().getUsername() + "]: " + userMessagesList.get(i).getContent());

                        }
                    } else {
                        message = EmojiUtil.decode(userMessagesList.get(i).getContent());
                    }
                }

                // Request inbox: the tap popup always offers prepayment and appends the provider's
                // number with country_id, whatever the book status. Task inbox: only the sender
                // prefix is bolded, with no span.
                if (message.toLowerCase().contains("**book to view**")) {
                    if (MyApplication.fromRequestInbox == true) {
                        receiverMsgViewHolder.msg.setText(addClickablePart("**b", "w**",
                                mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));


                        ((ReceiverMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Swaps a null offer for the saved one before its phone number is
                                // read, and keeps it for later taps.
                                if (null == responseItems) {
                                    responseItems = MyApplication.responseItemsSave;
                                }
                                if (dbUtils.getMobileCountryId().equals(1)) {                   //For US Pop up
                                    popupMs(mContext.getString(R.string.click_to_view_message_us) + " " + mContext.getString(R.string.case_emergency_us) + " " + country_id
                                                    + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                            mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                } else {                                                           //For non-US countries pop up
                                    // Non-US text uses the case_emergency string in place of
                                    // case_emergency_us, followed by country_id and the provider's
                                    // number.
                                    popupMs(mContext.getString(R.string.click_to_view_message) + " " + mContext.getString(R.string.case_emergency)+ " " + country_id
                                                    + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                            mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                }
                            }
                        });
                    } else if (MyApplication.fromTaskInbox == true) {
                        receiverMsgViewHolder.msg.setText(addBoldText("[", "]: ", mContext, message));

                    }
                } else if (message.toLowerCase().contains("**click to view**")) {
                    // Request inbox on the receiving side: the run from "**c" to "w**" is styled,
                    // and the tap popup includes the provider's number.
                    if (MyApplication.fromRequestInbox == true) {
                        receiverMsgViewHolder.msg.setText(addClickablePart("**c", "w**",
                                mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));

                        ((ReceiverMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    // Non-zero book status: a call popup with the number after a
                                    // blank line. Zero: a prepayment popup with the number after a
                                    // single space. Exceptions from these lookups are caught and
                                    // printed, so a failed lookup opens no popup.
                                    if (responseItems.getBookStatus() != 0) {
                                        if (dbUtils.getMobileCountryId().equals(1)) {
                                            popupMs(mContext.getString(R.string.click_to_view_message_us) + " \n\n" + mContext.getString(R.string.case_emergency_us) + " " + country_id
                                                            + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                                    mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                        } else {
                                            popupMs(mContext.getString(R.string.click_to_view_message) + " \n\n" + mContext.getString(R.string.case_emergency) + " " + country_id
                                                            + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                                    mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));
                                        }
                                    } else {
                                        if (dbUtils.getMobileCountryId().equals(1)) {
                                            popupMs(mContext.getString(R.string.click_to_view_message_us) + " " + mContext.getString(R.string.case_emergency_us) + " " + country_id
                                                            + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                                    mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                        } else {
                                            popupMs(mContext.getString(R.string.click_to_view_message) + " " + mContext.getString(R.string.case_emergency) + " " + country_id
                                                            + responseItems.getServiceInfo().getUserInfo().getMobileNum(),
                                                    mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } else if (MyApplication.fromTaskInbox == true) {
                        // The span text and the listener are both set only when taskItems exists
                        // at bind time.
                        if (null != taskItems) {
                            Log.e("checktask",String.valueOf(taskItems));

                        receiverMsgViewHolder.msg.setText(addClickablePart("**c", "w**",
                                mContext, message, "#ff8026c2", new Intent(mContext, RapidShopActivity.class)));

                        ((ReceiverMsgViewHolder) viewHolder).msg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Works like the sender side but has no saved-task fallback. A
                                // non-empty number with non-zero book status shows the call popup
                                // with the number. A non-empty number with zero status shows
                                // nothing. An empty number shows prepayment.
                                if (!taskItems.getRequestInfo().getRequestorInfo().getMobileNum().equals("")) {
                                    if (taskItems.getBookStatus() != 0) {
                                        if (dbUtils.getMobileCountryId().equals(1)) {                   //For US Pop up
                                            popupMs(mContext.getString(R.string.click_to_view_message_us_task) + " \n\n" + mContext.getString(R.string.case_emergency_us) + " " + country_id
                                                            + taskItems.getRequestInfo().getRequestorInfo().getMobileNum(),
                                                    mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));

                                        } else {                                                           //For non-US countries pop up
                                            popupMs(mContext.getString(R.string.click_to_view_message_task) + " \n\n" + mContext.getString(R.string.case_emergency) + " " + country_id
                                                            + taskItems.getRequestInfo().getRequestorInfo().getMobileNum(),
                                                    mContext.getString(R.string.call_string), mContext.getString(R.string.learn_more), mContext.getString(R.string.not_now));
                                        }
                                    }
                                } else {
                                    if (dbUtils.getMobileCountryId().equals(1)) {
                                        popupMs(mContext.getString(R.string.click_to_view_message_us_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));

                                    } else {
                                        popupMs(mContext.getString(R.string.click_to_view_message_task), mContext.getString(R.string.prepayment_now), mContext.getString(R.string.learn_more), mContext.getString(R.string.later));
                                    }

                                }


                            }
                        });
                        }
                    }
                } else {
                    // Ordinary received messages get each "[...]: " run bolded by addBoldText, and
                    // any listener left from a previous bind is removed.
                    receiverMsgViewHolder.msg.setText(addBoldText("[", "]: ", mContext, message));
                    ((ReceiverMsgViewHolder) viewHolder).msg.setOnClickListener(null);
                }
                // The time is the message's creation time in "h:mm a" form, converted by
                // DateUtils.
                receiverMsgViewHolder.time.setText(DateUtils
                        .convertToNormalTimezone(
                                userMessagesList.get(i).getCreatedDate(),
                                "h:mm a"));

                // Uses the same day-label rule as the sender rows: shown only when the next
                // message's day differs, and hidden on the last message.
                if (i < (userMessagesList.size() - 1)) {
                    String tempDate = (userMessagesList.get(i + 1).
                            getCreatedDate() != null) ? DateUtils.
                            convertToNormalTimezone(
                                    userMessagesList.get(i + 1).getCreatedDate(),
                                    "MMM dd, yyyy") : topTime;

                    if (tempDate.equals(strDisplayDate))
                        receiverMsgViewHolder.date.setVisibility(View.GONE);
                    else {
                        receiverMsgViewHolder.date.setText(strDisplayDate);
                        receiverMsgViewHolder.date.setVisibility(View.VISIBLE);

                    }
                } else {

                    receiverMsgViewHolder.date.setVisibility(View.GONE);

                }

                ((ReceiverMsgViewHolder) viewHolder).nameUser.setVisibility(View.GONE);

                break;

            case ROW_TYPE_RECEIVER_IMAGE:

                final ReceiverImgViewHolder receiverImgViewHolder = (ReceiverImgViewHolder) viewHolder;
                // Received images are always fetched from the content URL with Picasso's memory
                // cache bypassed. Unlike the sender side, this case has no local "sending" state.
                Picasso.with(mContext)
                        .load(userMessagesList.get(i)
                                .getContent())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.default_loader).
                        into(receiverImgViewHolder.img);

                receiverImgViewHolder.time.setText(DateUtils
                        .convertToNormalTimezone(
                                userMessagesList.get(i).getCreatedDate(),
                                "h:mm a"));


                ((ReceiverImgViewHolder) viewHolder).img
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    // Cleared before the viewer opens, as on the sender image row.
                                    MyApplication.updateMessageList = false;
                                    Intent intent = new Intent(mContext,
                                            ChatImageViewerActivity.class);
                                    intent.putExtra("PHOTO_TYPE", "chat_image");
                                    // Uses the current adapter position, so the URL stays correct
                                    // when rows shift between bind and tap.
                                    intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext
                                            .startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                // Shows the day only where the next message's day differs. The last message hides
                // it.
                if (i < (userMessagesList.size() - 1)) {
                    String tempDate = (userMessagesList.get(i + 1).
                            getCreatedDate() != null) ? DateUtils.
                            convertToNormalTimezone(
                                    userMessagesList.get(i + 1).getCreatedDate(),
                                    "MMM dd, yyyy") : topTime;

                    if (tempDate.equals(strDisplayDate))
                        receiverImgViewHolder.date.setVisibility(View.GONE);
                    else {
                        receiverImgViewHolder.date.setText(strDisplayDate);
                        receiverImgViewHolder.date.setVisibility(View.VISIBLE);

                    }
                } else {

                    receiverImgViewHolder.date.setVisibility(View.GONE);

                }

                // The name label is filled only for a non-empty username. If setText throws, the
                // label is hidden instead.
                if (null != userMessagesList.get(i).getUserInfo().getUsername() && !userMessagesList.get(i).getUserInfo().getUsername().equals("")) {

                    try {
                        ((ReceiverImgViewHolder) viewHolder).nameUserImg.setText(userMessagesList.get(i).getUserInfo().getUsername());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((ReceiverImgViewHolder) viewHolder).nameUserImg.setVisibility(View.GONE);
                    }
                }

                break;

            case ROW_TYPE_TITLE:

                TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
                try {

                    // Any content containing the text "type" is parsed as JSON. Plain text that
                    // merely contains that word makes the parser throw, and the JSONException
                    // catch at the end skips the rest of this bind, including the time.
                    if (userMessagesList.get(i).getContent().contains("type")) {
                        JSONObject data = new JSONObject(userMessagesList.get(i).getContent());
                        // Type 1 is a titled card with an optional subtitle. Type 3 sets only the
                        // title text. Any other type leaves the title views as they were and goes
                        // on to the price.
                        if (data.getInt("type") == 1) {
                            // The viewer's own card whose title contains "BOOK" is hidden
                            // completely: title, subtitle and time.
                            if (userMessagesList.get(i).getUser_uuid().equals(userId) && data.getString("title").contains("BOOK")) {
                                titleViewHolder.title.setVisibility(View.GONE);
                                titleViewHolder.title_subtitle.setVisibility(View.GONE);
                                titleViewHolder.time.setVisibility(View.GONE);
                            } else {
                                titleViewHolder.title.setVisibility(View.VISIBLE);
                                titleViewHolder.time.setVisibility(View.VISIBLE);
                                // A bracketed title has its "[...]" run styled black, including
                                // the closing bracket, because an endkey of "]" gives keyLen 1.
                                // Example: "[Offer] sent" is styled from index 0 to 7.
                                if ((data.getString("title").contains("["))
                                        && (data.getString("title").contains("]"))) {
                                    titleViewHolder.title.setTextColor(mContext.getResources().getColor(R.color.black));
                                    titleViewHolder.title.setText(addClickablePart("[", "]",
                                            mContext, data.getString("title"), "#000000",null));
                                } else {
                                    // Only plain titles get the trailing space.
                                    titleViewHolder.title.setText(data.getString("title") + " ");
                                }

                                // Without a subtitle key, the subtitle is hidden. When the key
                                // exists, getString cannot return null here, so the null test
                                // passes and only the empty check matters.
                                if (data.has("subtitle")) {

                                    if (data.getString("subtitle") != null && !data.getString("subtitle").equals("")) {
                                        titleViewHolder.title_subtitle.setVisibility(View.VISIBLE);

                                        if ((data.getString("subtitle").contains("["))
                                                && (data.getString("subtitle").contains("]"))) {

                                            titleViewHolder.title_subtitle.setText(addClickablePart("[", "]",
                                                    mContext, data.getString("subtitle"), "#000000",null));

                                            // Casts mContext to taskChatFragment2, so this tap
                                            // only works when the adapter was given a context of
                                            // that type.
                                            if(data.getString("subtitle").contains("Your Quote")){
                                                titleViewHolder.title_subtitle.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        ((taskChatFragment2) mContext).performClickYourQuote();
                                                    }
                                                });
                                            }else{
                                                titleViewHolder.title_subtitle.setOnClickListener(null);
                                            }

                                        } else {

                                            // A subtitle without brackets is shown as plain text,
                                            // with no listener.
                                            titleViewHolder.title_subtitle.setText(data.getString("subtitle"));
                                            titleViewHolder.title_subtitle.setOnClickListener(null);
                                        }


                                    }

                                    // This check runs after the block above and settles the
                                    // subtitle's final state. A subtitle without "Tap to see
                                    // details" is hidden again here. One that has the phrase gets
                                    // a span from the first literal lower-case "tap" through
                                    // "ils".
                                    if (data.getString("subtitle").contains("Tap to see details")) {
                                        titleViewHolder.title_subtitle.setVisibility(View.VISIBLE);
                                        titleViewHolder.title_subtitle.setText(addClickablePart("tap", "ils",mContext,data.getString("subtitle"),"#000000",null));
                                        titleViewHolder.title_subtitle.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Dispatches by inbox flag to taskChatFragment2 or
                                                // RequestChatFragment2, casting mContext. With
                                                // neither flag set, the tap does nothing.
                                                if (MyApplication.fromTaskInbox) {
                                                    ((taskChatFragment2) mContext).performClickYourQuote();
                                                } else if (MyApplication.fromRequestInbox) {
                                                    ((RequestChatFragment2) mContext).performClickYourQuote();
                                                }
                                            }
                                        });
                                    } else {
                                        titleViewHolder.title_subtitle.setVisibility(View.GONE);
                                        titleViewHolder.title_subtitle.setOnClickListener(null);
                                    }
                                } else {
                                    titleViewHolder.title_subtitle.setVisibility(View.GONE);

                                }

                            }

                        } else if (data.getInt("type") == 3) {
                            // Type 3 shows its title text followed by a space, with no subtitle.
                            titleViewHolder.title.setText(data.getString("title") + " ");
                            titleViewHolder.title_subtitle.setVisibility(View.GONE);
                        }

                        // A missing offerAmount or offerCurrency makes getString throw, so the
                        // time below is not set. An amount of exactly "0" hides the price, while
                        // "0.00" would still show. Example: currency "EUR" and amount "25" display
                        // as "EUR 25" in black.
                        if (!data.getString("offerAmount").equals("0")) {
                            titleViewHolder.price.setTextColor(Color.parseColor("#000000"));
                            titleViewHolder.price.setText(data.getString("offerCurrency") + " " + data.getString("offerAmount"));
                            titleViewHolder.price.setVisibility(View.VISIBLE);
                        } else {
                            titleViewHolder.price.setVisibility(View.GONE);
                        }

                    } else {
                        // Non-JSON title rows never show a price or a subtitle.
                        titleViewHolder.price.setVisibility(View.GONE);
                        titleViewHolder.title_subtitle.setVisibility(View.GONE);


                        // The viewer's own text containing "BOOK" is hidden together with its
                        // time. Otherwise each "[...]" run is styled black, and a tap anywhere on
                        // the title opens the quote screen for the current inbox.
                        if ((userMessagesList.get(i).getUser_uuid().equals(userId)) && ((userMessagesList.get(i).getContent().contains("BOOK")))) {
                            titleViewHolder.title.setVisibility(View.GONE);
                            titleViewHolder.time.setVisibility(View.GONE);
                        } else {
                            titleViewHolder.title.setVisibility(View.VISIBLE);
                            titleViewHolder.title.setText(addClickablePart("[", "]",
                                    mContext, userMessagesList.get(i).getContent(), "#000000",null));

                            titleViewHolder.time.setVisibility(View.VISIBLE);

                            titleViewHolder.title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (MyApplication.fromTaskInbox) {
                                        ((taskChatFragment2) mContext).performClickYourQuote();
                                    } else if (MyApplication.fromRequestInbox) {
                                        ((RequestChatFragment2) mContext).performClickYourQuote();
                                    }

                                }
                            });

                        }
                    }

                    // Title rows show the full date and time in one label, as month name, day,
                    // year and clock time.
                    titleViewHolder.time.setText(DateUtils
                            .convertToNormalTimezone(
                                    userMessagesList.get(i).getCreatedDate(),
                                    "MMMM dd, yyyy, h:mm a"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case ROW_TYPE_DATE:
                // Only the trailing extra row reaches this case. It is hidden for an empty list (i
                // == 0) and otherwise shows the day of the last message, at index i - 1.
                DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                if (isLoadEarlierMsgs || i == 0)
                    dateViewHolder.date.setVisibility(View.GONE);
                else {
                    dateViewHolder.date.setVisibility(View.VISIBLE);
                    dateViewHolder.date.setText(DateUtils.convertToNormalTimezone(userMessagesList.get(i - 1).getCreatedDate(), "MMM dd, yyyy"));
                }

                break;

            case ROW_TYPE_SENDER_VIDEO:
                final SenderVideoViewHolder senderVideoViewHolder = (SenderVideoViewHolder) viewHolder;

                // Both branches load the same thumbnail and differ only in the time text. The
                // break in the "sending" branch leaves such a row without tap handlers and without
                // day-label logic.
                if (userMessagesList.get(i).getContentType().equals("sending")) {

                    try {

                        // Glide decodes the content URL as a bitmap, center-cropped to 200 by 200,
                        // and hands it to this CustomTarget, which puts it on the video view. A
                        // cleared or failed load is only logged.
                        GlideApp.with(mContext)
                                .asBitmap()
                                .override(200, 200).centerCrop()
                                .load(userMessagesList.get(i)
                                        .getContent())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        senderVideoViewHolder.videoView.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        Log.e("Information", "Load Cleared");
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        Log.e("Information","Load failed");
                                    }

                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A row still being sent shows the placeholder time and leaves the switch
                    // here.
                    senderVideoViewHolder.time.setText("Sending...");
                    break;
                } else {

                    try {
                        GlideApp.with(mContext)
                                .asBitmap()
                                .override(200, 200).centerCrop()
                                .load(userMessagesList.get(i)
                                        .getContent())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        senderVideoViewHolder.videoView.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        Log.e("Information", "Load Cleared");
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        Log.e("Information","Load failed");
                                    }

                                });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A sent video shows its creation time in "h:mm a" form.
                    senderVideoViewHolder.time.setText(DateUtils
                            .convertToNormalTimezone(
                                    userMessagesList.get(i).getCreatedDate(),
                                    "h:mm a"));


                }
                // The thumbnail and the play button each open the same video viewer, with the URL
                // of the row's current adapter position, under PHOTO_TYPE "chat_video".
                senderVideoViewHolder.videoView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            MyApplication.updateMessageList = false;
                            Intent intent = new Intent(mContext,
                                    ChatVideoViewerActivity.class);
                            intent.putExtra("PHOTO_TYPE", "chat_video");
                            intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext
                                    .startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                senderVideoViewHolder.play_video_sender.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            MyApplication.updateMessageList = false;
                            Intent intent = new Intent(mContext,
                                    ChatVideoViewerActivity.class);
                            intent.putExtra("PHOTO_TYPE", "chat_video");
                            intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext
                                    .startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Uses the same day-label rule as the other message rows: shown only when the next
                // message's day differs, and hidden on the last message.
                if (i < (userMessagesList.size() - 1)) {
                    String tempDate = (userMessagesList.get(i + 1).
                            getCreatedDate() != null) ? DateUtils.
                            convertToNormalTimezone(
                                    userMessagesList.get(i + 1).getCreatedDate(),
                                    "MMM dd, yyyy") : topTime;

                    if (tempDate.equals(strDisplayDate))
                        senderVideoViewHolder.date.setVisibility(View.GONE);
                    else {
                        senderVideoViewHolder.date.setText(strDisplayDate);
                        senderVideoViewHolder.date.setVisibility(View.VISIBLE);

                    }
                } else {

                    senderVideoViewHolder.date.setVisibility(View.GONE);

                }

                break;

            case ROW_TYPE_RECEIVER_VIDEO:

                final ReceiverVideoViewHolder receiverVideoViewHolder = (ReceiverVideoViewHolder) viewHolder;

                try {

                    // Received videos always load the thumbnail from the content URL, with the
                    // same 200 by 200 crop as the sender side.
                    GlideApp.with(mContext)
                            .asBitmap()
                            .override(200, 200).centerCrop()
                            .load(userMessagesList.get(i)
                                    .getContent())
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    receiverVideoViewHolder.videoView.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    Log.e("Information", "Load Cleared");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    Log.e("Information","Load failed");
                                }

                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                receiverVideoViewHolder.time.setText(DateUtils
                        .convertToNormalTimezone(
                                userMessagesList.get(i).getCreatedDate(),
                                "h:mm a"));

                // Both the thumbnail and the play button clear MyApplication.updateMessageList and
                // then open the video viewer.
                receiverVideoViewHolder.videoView.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            MyApplication.updateMessageList = false;
                            Intent intent = new Intent(mContext,
                                    ChatVideoViewerActivity.class);
                            intent.putExtra("PHOTO_TYPE", "chat_video");
                            intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext
                                    .startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                receiverVideoViewHolder.play_video_receiver.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        try {
                            MyApplication.updateMessageList = false;
                            Intent intent = new Intent(mContext,
                                    ChatVideoViewerActivity.class);
                            intent.putExtra("PHOTO_TYPE", "chat_video");
                            intent.putExtra("PHOTO_URL", userMessagesList.get(viewHolder.getAdapterPosition()).getContent());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext
                                    .startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The day label is shown only when the next message's day differs, and never on
                // the last message.
                if (i < (userMessagesList.size() - 1)) {
                    String tempDate = (userMessagesList.get(i + 1).
                            getCreatedDate() != null) ? DateUtils.
                            convertToNormalTimezone(
                                    userMessagesList.get(i + 1).getCreatedDate(),
                                    "MMM dd, yyyy") : topTime;

                    if (tempDate.equals(strDisplayDate))
                        receiverVideoViewHolder.date.setVisibility(View.GONE);
                    else {
                        receiverVideoViewHolder.date.setText(strDisplayDate);
                        receiverVideoViewHolder.date.setVisibility(View.VISIBLE);

                    }
                } else {

                    receiverVideoViewHolder.date.setVisibility(View.GONE);

                }

                // The name label is filled only for a non-empty username. A failing setText hides
                // it.
                if (null != userMessagesList.get(i).getUserInfo().getUsername() && !userMessagesList.get(i).getUserInfo().getUsername().equals("")) {
                    try {
                        ((ReceiverVideoViewHolder) viewHolder).nameUserVid.setText(userMessagesList.get(i).getUserInfo().getUsername());
                    } catch (Exception e) {
                        e.printStackTrace();
                        ((ReceiverVideoViewHolder) viewHolder).nameUserVid.setVisibility(View.GONE);
                    }

                }
                break;

            default:

        }
    }

    /**
     * Classifies a position by the message's user uuid, its lower-cased contentType and its
     * bracket markers. Example: own text "[name]: hi" is SENDER, own text "[Quote] sent" is TITLE,
     * and another user's "sendimage" is TITLE because only own messages accept the send-prefixed
     * types.
     */
    @Override
    public int getItemViewType(int position) {

        int viewType;

        // Positions below size() are messages. Position size() is the trailing extra row.
        if (position < userMessagesList.size()) {

            if (userMessagesList.get(position).getUser_uuid().equals(userId)) {
                // Own messages that are still "sending" are classified as text, so they bind as
                // SENDER or TITLE rather than as media.
                if (userMessagesList.get(position).contentType.toLowerCase()
                        .equals("text") || userMessagesList.get(position).
                        contentType.toLowerCase().equals("sending")) {
                    // Text containing both "[" and "]" counts as a chat message only if it also
                    // contains "]: ". Otherwise it becomes a title row.
                    if ((userMessagesList.get(position).getContent().contains("["))
                            && (userMessagesList.get(position).getContent().contains("]"))) {
                        if ((userMessagesList.get(position).getContent().contains("["))
                                && (userMessagesList.get(position).getContent().contains("]: "))) {
                            viewType = ROW_TYPE_SENDER;
                        } else {
                            viewType = ROW_TYPE_TITLE;
                        }
                    } else
                        viewType = ROW_TYPE_SENDER;
                } else if (userMessagesList.get(position).contentType
                        .toLowerCase().equals("image") || userMessagesList.get(position).contentType
                        .toLowerCase().equals("sendimage")) {
                    viewType = ROW_TYPE_SENDER_IMAGE;
                } else if (userMessagesList.get(position).contentType
                        .toLowerCase().equals("video") || userMessagesList.get(position).contentType
                        .toLowerCase().equals("sendvideo")) {
                    viewType = ROW_TYPE_SENDER_VIDEO;
                } else {
                    viewType = ROW_TYPE_TITLE;
                }
            } else {
                // Other users' messages accept only "text", "image" and "video". A "sending" type
                // from another user becomes a title row.
                if (userMessagesList.get(position).contentType
                        .toLowerCase().equals("text")) {
                    if ((userMessagesList.get(position).getContent().contains("["))
                            && (userMessagesList.get(position).getContent().contains("]"))) {
                        if ((userMessagesList.get(position).getContent().contains("["))
                                && (userMessagesList.get(position).getContent().contains("]: ")))
                            viewType = ROW_TYPE_RECEIVER;
                        else
                            viewType = ROW_TYPE_TITLE;
                    } else
                        viewType = ROW_TYPE_RECEIVER;
                } else if (userMessagesList.get(position).contentType
                        .toLowerCase().equals("image")) {
                    viewType = ROW_TYPE_RECEIVER_IMAGE;
                } else if (userMessagesList.get(position).contentType
                        .toLowerCase().equals("video")) {
                    viewType = ROW_TYPE_RECEIVER_VIDEO;
                } else {
                    viewType = ROW_TYPE_TITLE;
                }
            }
        } else {
            // The extra row is a spinner while earlier messages load, and a date label otherwise.
            if (isLoadEarlierMsgs)
                viewType = ROW_TYPE_LOAD_EARLIER_MESSAGES;
            else
                viewType = ROW_TYPE_DATE;
        }

        return viewType;
    }

    /**
     * One more than the message count, for the trailing extra row. An empty list still yields one
     * row, which the date case hides.
     */
    @Override
    public int getItemCount() {
        return userMessagesList.size() + 1;
    }

    /**
     * Only stores the flag. The extra row changes type or spinner state when it is next bound, so
     * a notify call on the adapter is needed before the change shows.
     */
    public void setLoadEarlierMsgs(boolean isLoadEarlierMsgs) {
        this.isLoadEarlierMsgs = isLoadEarlierMsgs;

    }

    /**
     * Callback type for asking the host to load older messages. It is the type of
     * mLoadEarlierMessages.
     */
    public interface LoadEarlierMessages {
        void onLoadEarlierMessages();
    }

    /**
     * Styles each run that starts at startkey and ends at the next endkey with a ClickableSpan,
     * the given colour and an underline. When the text also holds "[" and "]: ", each "[...]: "
     * prefix is bolded. Example: "Tap **click to view** now" with "**c" and "w**" is styled from
     * index 4 to 21.
     */
    private SpannableStringBuilder addClickablePart(String startkey, String endkey,
                                                    final Context context, String str, String color, final Intent intent) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        int idxStart = 0;
        int idxEnd = -1;

        // The search is case-sensitive and starts at the beginning of the text. If startkey never
        // occurs, the text comes back unstyled.
        idxStart = str.indexOf(startkey, idxStart);
        while (idxStart != -1) {
            // keyLen is how much of endkey the run includes: all of a multi-character key, the
            // single character of "]", and none of any other single-character or empty key.
            int keyLen = endkey.length();
            if (endkey.length() <= 1) {
                if (endkey.equals("]")) {
                    keyLen = 1;
                } else {
                    keyLen = 0;
                }
            }
            // If endkey does not follow the start, indexOf returns -1 and idxEnd becomes keyLen -
            // 1. When that is below idxStart, substring throws and the exception reaches the
            // caller.
            idxEnd = str.indexOf(endkey, idxStart) + keyLen;

            String buf = str.substring(idxStart, idxEnd);


            // Its onClick does nothing. Taps are handled by listeners on the whole TextView.
            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View pView) {
                }

                @Override
                public void updateDrawState(TextPaint ds) { // override updateDrawState
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);  // set to false to remove underline
                }
            };

            // The clickable span uses flags 0. The colour and underline spans use
            // SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge would not extend them.
            ssb.setSpan(clickableSpan, idxStart, idxEnd, 0);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(color)), idxStart, idxEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new UnderlineSpan(), idxStart, idxEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  // underline

            // The test looks at the whole text, so once any "[...]: " exists, the prefix bolding
            // is applied again for each styled run.
            if ((ssb.toString().contains("[")) && (ssb.toString().contains("]: "))) {

                int idxStartBold = 0;
                int idxStartBoldEnd = -1;

                // Starts from the first "[" in the text, even when it lies after the current run.
                idxStartBold = str.indexOf("[");

                // Bold the "[name]: " prefix; the loop ends once no further "[" follows it
                while (idxStart != -1) {
                    // The bold end also uses keyLen from endkey, not the length of "]: ". Example:
                    // for "[name]: x", endkey "w**" bolds indices 0 to 8 ("[name]: "), while
                    // endkey "]" bolds 0 to 6 ("[name]").
                    int keyLen1 = endkey.length();
                    if (endkey.length() <= 1) {
                        if (endkey.equals("]")) {
                            keyLen1 = 1;
                        } else {
                            keyLen1 = 0;
                        }
                    }
                    idxStartBoldEnd = str.indexOf("]: ", idxStartBold) + keyLen1;
                    ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), idxStartBold, idxStartBoldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The next "[" is bolded only if a "]: " follows it. Otherwise idxStart is
                    // forced to -1 to end the loop. Because this loop reuses idxStart, it always
                    // leaves it at -1, and the search after the loop restarts from idxEnd.
                    idxStart = str.indexOf("[", idxStartBoldEnd);
                    if (idxStart != -1 && str.indexOf("]: ", idxStart) == -1) {
                        idxStart = -1;
                    }
                    idxStartBold = idxStart;

                }
            }

            // The next search begins where the current run ends, so runs never overlap.
            idxStart = str.indexOf(startkey, idxEnd);

        }

        return ssb;
    }

    /**
     * Bolds each run from startkey through the next endkey, including all of endkey when it is
     * longer than one character. Example: "[name]: hi" with "[" and "]: " is bolded from index 0
     * to 8.
     */
    private SpannableStringBuilder addBoldText(String startkey, String endkey,
                                               Context context, String str) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        int keyLen = endkey.length();
        if (endkey.length() <= 1) {
            if (endkey.equals("]")) {
                keyLen = 1;
            } else {
                keyLen = 0;
            }
        }

        int idxStartBold = 0;
        int idxStartBoldEnd = -1;

        // With no startkey in the text, the builder comes back with no spans.
        idxStartBold = str.indexOf(startkey);
        while (idxStartBold != -1) {
            // A failing setSpan, such as one whose end falls before its start when endkey is
            // missing, is printed and ends the loop. Spans already added stay.
            try {
                idxStartBoldEnd = str.indexOf(endkey, idxStartBold) + keyLen;
                ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), idxStartBold, idxStartBoldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The search resumes after the bolded run, so each "[" is used at most once.
                idxStartBold = str.indexOf(startkey, idxStartBoldEnd);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return ssb;
    }

    /**
     * Holds the spinner shown in the trailing row while earlier messages load.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Text bubble for the viewer's own messages, with its time and optional day label.
     */
    private static class SenderMsgViewHolder extends RecyclerView.ViewHolder {

        private TextView msg;
        private TextView time;
        private TextView date;

        private SenderMsgViewHolder(View v) {
            super(v);
            msg = v.findViewById(R.id.textViewMessageSender);
            time = v.findViewById(R.id.textViewTimeSender);
            date = v.findViewById(R.id.display_date_sender);
        }
    }

    /**
     * Text bubble for other users' messages. onBindViewHolder hides nameUser on every bind because
     * the name is already prefixed into the text.
     */
    private static class ReceiverMsgViewHolder extends RecyclerView.ViewHolder {

        private TextView msg;
        private TextView time;
        private TextView date;
        private TextView nameUser;

        private ReceiverMsgViewHolder(View v) {
            super(v);
            msg = v.findViewById(R.id.textViewMessageReceive);
            time = v.findViewById(R.id.textViewTimeReceive);
            date = v.findViewById(R.id.display_date_receive);
            nameUser = v.findViewById(R.id.display_name_receive_message);
        }
    }

    /**
     * Bubble for the viewer's own images. img receives either the resized local bitmap or the
     * Picasso download.
     */
    private static class SenderImgViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView time;
        private TextView date;

        private SenderImgViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.imageViewMessageSender);
            time = v.findViewById(R.id.textViewTimeSender);
            date = v.findViewById(R.id.display_date_sender);
        }
    }

    /**
     * Bubble for received images. nameUserImg shows the sender's username when one exists.
     */
    private static class ReceiverImgViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView time;
        private TextView date;
        private TextView nameUserImg;

        private ReceiverImgViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.imageViewMessageReceive);
            time = v.findViewById(R.id.textViewTimeReceive);
            date = v.findViewById(R.id.display_date_receive);
            nameUserImg = v.findViewById(R.id.display_name_receive_image);
        }
    }

    /**
     * Video bubble for the viewer's own messages. videoView is a SimpleDraweeView that is used
     * here only to display the Glide thumbnail bitmap, and play_video_sender opens the same viewer
     * as the thumbnail.
     */
    private static class SenderVideoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView videoView;
        private TextView time;
        private TextView date;
        private ImageView play_video_sender;

        private SenderVideoViewHolder(View v) {
            super(v);
            videoView = v.findViewById(R.id.videoViewMessageSender);
            time = v.findViewById(R.id.textViewTimeSenderVideo);
            date = v.findViewById(R.id.display_date_sender_video);
            play_video_sender = v.findViewById(R.id.play_video_sender);
        }
    }

    /**
     * Video bubble for received messages, with a play button and a name label filled from the
     * sender's username.
     */
    private static class ReceiverVideoViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView videoView;
        private TextView time;
        private TextView date;
        private ImageView play_video_receiver;
        private TextView nameUserVid;

        private ReceiverVideoViewHolder(View v) {
            super(v);
            videoView = v.findViewById(R.id.videoViewMessageReceive);
            time = v.findViewById(R.id.textViewTimeReceiveVideo);
            date = v.findViewById(R.id.display_date_receive_video);
            play_video_receiver = v.findViewById(R.id.play_video_receiver);
            nameUserVid = v.findViewById(R.id.display_name_receive_video);

        }
    }

    /**
     * Holder for the trailing day label row.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {

        private TextView date;

        private DateViewHolder(View v) {
            super(v);
            date = v.findViewById(R.id.display_date_initial);

        }
    }

    /*
     * For Message with Title
     */
    private static class TitleViewHolder extends RecyclerView.ViewHolder {


        /**
         * title and title_subtitle may carry styled runs and tap handlers. price shows currency
         * and amount for JSON cards, and time shows the full date and time.
         */
        private TextView title;
        private TextView price;
        private TextView time;
        private TextView title_subtitle;


        private TitleViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title_desc);
            price = v.findViewById(R.id.title_price);
            time = v.findViewById(R.id.title_date);
            title_subtitle = v.findViewById(R.id.title_subtitle);

        }

    }

    /**
     * Returns the current offer. A tap handler or popupMs may already have swapped in the copy
     * saved on MyApplication.
     */
    public ResponseItems getResponseItems() {
        return this.responseItems;
    }

    /**
     * Returns the current task. The sender click-to-view handler may already have swapped in
     * MyApplication.taskItemsSave.
     */
    public TaskItems getTaskItems() {
        return taskItems;
    }
    /**
     * Builds and shows a three-button dialog with no title bar. btnok1 dials a number or opens
     * booking confirmation, btnok2 sends a support chat request, and btnok3 only closes. msg and
     * the labels come from the callers, while the inbox flags and book status decide which labels
     * are set and what btnok1 does.
     */
    public void popupMs(String msg, final String btn1, final String btn2, String btn3) {

        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_custome_popup_3_button);
        // Tapping outside the dialog cancels it, without running any button action.
        dialog.setCanceledOnTouchOutside(true);

        TextView lbl_msg = dialog
                .findViewById(R.id.lbl_msg_popup_3btn);
        TextView lbl_title = dialog
                .findViewById(R.id.lbl_title_3btn);
        TextView btnok1 = dialog
                .findViewById(R.id.btn_popup1_3btn);
        TextView btnok2 = dialog
                .findViewById(R.id.btn_popup2_3btn);
        TextView btnok3 = dialog
                .findViewById(R.id.btn_popup3_3btn);

        // Both book statuses set the title, message and all three labels the same way. The status
        // matters only in btnok1's handler.
        if (MyApplication.fromRequestInbox) {
            if (responseItems == null) {
                responseItems = MyApplication.responseItemsSave;
            }
            if (responseItems.getBookStatus() != 0) {
                lbl_title.setText(R.string.contact_detail_title);
                lbl_msg.setText(msg);
                btnok1.setText(btn1);
                btnok2.setText(btn2);
                btnok3.setText(btn3);
            } else {
                lbl_title.setText(R.string.contact_detail_title);
                lbl_msg.setText(msg);
                btnok1.setText(btn1);
                btnok2.setText(btn2);
                btnok3.setText(btn3);
            }
        } else if (MyApplication.fromTaskInbox) {
            // Task inbox: an empty requestor number hides btnok1, and a non-zero book status sets
            // every label. If neither holds, the labels keep the text defined in the layout.
            if (taskItems.getRequestInfo().getRequestorInfo().getMobileNum().equals("")) {
                lbl_title.setText(R.string.contact_detail_title);
                lbl_msg.setText(msg);
                btnok1.setVisibility(View.GONE);
                btnok2.setText(btn2);
                btnok3.setText(btn3);
            }

            if (taskItems.getBookStatus() != 0) {
                lbl_title.setText(R.string.contact_detail_title);
                lbl_msg.setText(msg);
                btnok1.setText(btn1);
                btnok2.setText(btn2);
                btnok3.setText(btn3);
            }

        }
        // Acts on the inbox flags as they are at tap time, not as they were when the dialog was
        // built.
        btnok1.setOnClickListener(new OnSingleClickListener() {


            @Override
            public void onSingleClick(View view) {

                if (MyApplication.fromRequestInbox == true) {

                    // Booked offer: opens the dialer with "tel:" plus country_id and the
                    // provider's number, without placing the call. Example: country_id "44" and
                    // number "700" give "tel:44700". Unbooked offer: opens
                    // BookingConfirmationActivity with the offer passed as RESPONSE_ITEM.
                    if (responseItems.getBookStatus() != 0) {
                        String[] callargs = {country_id + responseItems.getServiceInfo().getUserInfo().getMobileNum()
                        };

                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + callargs[0]));
                        mContext.startActivity(intent);

                    } else {


                        Intent intent = new Intent(mContext,
                                BookingConfirmationActivity.class);
                        intent.putExtra("RESPONSE_ITEM", responseItems);
                        mContext.startActivity(intent);

                    }
                } else if (MyApplication.fromTaskInbox == true) {
                    // In the task inbox, the requestor's number is dialled whatever the book
                    // status.
                    String[] callargs = {country_id + taskItems.getRequestInfo().getRequestorInfo().getMobileNum()
                    };

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + callargs[0]));
                    mContext.startActivity(intent);

                }

                // Dismisses the dialog held in the field, which is the most recently built one.
                dialog.dismiss();
            }
        });


        btnok2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Open the support chat
                new SendSupportChat(mContext, true) {
                    @Override
                    public void OnApiResult(int tag, int status, String msg) {
                        // Status 1 opens SupportChatUser. Otherwise the server's message is shown,
                        // or a network-problem alert when no message came back.
                        if (status == 1) {
                            Intent intent = new Intent(mContext, SupportChatUser.class);
                            mContext.startActivity(intent);
                        } else if (msg != null)
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), msg);
                        else
                            PopUpMsg.DialogServerMsg(mContext, mContext.getString(R.string.alert), mContext.getString(R.string.network_problem));
                    }
                }.callApi();


                // Dismissed once callApi returns. The result handler shows its screens through
                // mContext, not through the dialog.
                dialog.dismiss();
            }
        });

        btnok3.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View view) {

                // The third button only closes the dialog.
                dialog.dismiss();
            }
        });
        // The dialog is shown only after all labels and listeners are in place.
        dialog.show();


    }
}
