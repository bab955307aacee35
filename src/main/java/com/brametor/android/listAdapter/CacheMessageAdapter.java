/*
 * Builds the rows of a chat list from MessageTable records, one chat_row view per message, and
 * reuses recycled rows through a ViewHolder kept in the view's tag. getView first fills the text,
 * then branches on the lower-cased content type to set the status line and day headers. A second
 * branch on the same type picks the bubble style, the side and which part of the row shows: plain
 * bubble, title card or image. Text and title rows can colour marked runs through
 * addClickablePart, and isMine picks the side by comparing the sender uuid with the stored user
 * uuid. The send placeholders read a bitmap held in MyApplication, and tapping an image clears
 * MyApplication.updateMessageList before the image viewer opens.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brametor.android.Activities.ChatImageViewerActivity;
import com.brametor.android.Activities.RapidShopActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.dbflow.MessageTable;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.ResolutionUtil;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheMessageAdapter extends BaseAdapter implements ConstantUtil {
    /**
     * The caller's list itself, not a copy, so row count and content follow whatever that list
     * holds when the list view next asks.
     */
    private List<MessageTable> mMessages;
    private Context mContext;

    public CacheMessageAdapter(Context mContext, List<MessageTable> mMessages) {
        this.mContext = mContext;
        this.mMessages = mMessages;

    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int i) {
        return mMessages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row position doubles as the id, so ids shift when messages are added or removed before a
        // row.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Captured final so the image click listener below can read this row's content when
        // tapped.
        final MessageTable items = mMessages.get(i);

        // Only a freshly inflated row looks up its child views; a recycled row gets the same
        // holder back from its tag, which is why setTag follows the lookups.
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Passing the parent with attachToRoot false gives the row chat_row's layout params
            // while leaving ListView to add it.
            view = inflater.inflate(R.layout.chat_row, viewGroup, false);
            holder.message = (EmojiconTextView) view.findViewById(R.id.message_text);
            holder.message_date = (TextView) view.findViewById(R.id.message_date);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.message_image = (ImageView) view.findViewById(R.id.message_image);

            holder.msgbox = (LinearLayout) view.findViewById(R.id.msgbox);
            holder.message_bubble = (LinearLayout) view.findViewById(R.id.message_bubble);
            holder.progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);

            holder.title_box = (LinearLayout) view.findViewById(R.id.title_box);
            holder.title_desc = (TextView) view.findViewById(R.id.title_desc);
            holder.title_price = (TextView) view.findViewById(R.id.title_price);
            holder.title_date = (TextView) view.findViewById(R.id.title_date);
            holder.display_date = (TextView) view.findViewById(R.id.display_date);
            holder.title_subtitle = (TextView) view.findViewById(R.id.title_subtitle);
            holder.display_date_initial = (TextView) view.findViewById(R.id.display_date_initial);
            holder.message_image_region = (FrameLayout) view.findViewById(R.id.message_image_region);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Decoded once here and reused as msg by the text branch below; text shown and image
        // hidden are the defaults every type starts from.
        String msg = EmojiUtil.decode(items.getContent());
        holder.message.setText(msg);
        holder.message.setVisibility(View.VISIBLE);
        holder.message_image.setVisibility(View.GONE);

        // Matching ignores case, so "Sending" and "SENDING" both take this branch. The two send
        // placeholders get a grey status line instead of a time, and every other type gets an
        // image tap listener, a time and the day headers.
        if (items.getContentType().toLowerCase().equals("sending")) {

            holder.title_box.setVisibility(View.GONE);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));

        } else if (items.getContentType().toLowerCase().equals("sendimage")) {


            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            // The picture being sent comes from the shared MyApplication.chatImageBitmap and is
            // cropped square; when it is null no bitmap is set here.
            if (MyApplication.chatImageBitmap != null) {
                holder.message_image.setImageBitmap(ResolutionUtil.cropToSquare(MyApplication.chatImageBitmap));
            }

            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message_date.setClickable(false);
            holder.message_date.setText("Sending Image...");
            holder.message_date.setVisibility(View.VISIBLE);
            holder.message_date.setTextColor(mContext.getResources().getColor(R.color.dark_gray));

        } else {

            // Set on every non-placeholder row, though it only matters while the image is visible;
            // the content string is passed as the photo URL.
            holder.message_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.updateMessageList = false;
                    Intent mIntent = new Intent(mContext, ChatImageViewerActivity.class);
                    mIntent.putExtra("PHOTO_TYPE", "chat_image");
                    mIntent.putExtra("PHOTO_URL", items.getContent());
                    // The new-task flag lets startActivity work when mContext is not an Activity.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mIntent);
                }
            });

            // Time of day only; the calendar day goes in the header lines below.
            holder.message_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "h:mm a"));
            holder.message_date.setVisibility(View.VISIBLE);

            // The first row always shows its own day above it, in the "MMM dd, yyyy" form.
            if (i == 0) {
                holder.display_date_initial.setVisibility(View.VISIBLE);
                holder.display_date_initial.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy"));
            } else {
                holder.display_date_initial.setVisibility(View.GONE);
            }

            String currentMsgDate = DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMM dd, yyyy");
            // The header under a row shows the next message's day whenever it differs from this
            // row's day. Example: if row 3 falls on day A and row 4 on day B, row 3 shows day B;
            // if both fall on day A, it stays hidden.
            if (i < mMessages.size() - 1) {
                // Fallback for a next message with no created date: that row is then compared as
                // if it were dated now.
                String nextDateMsg = DateUtils.dateTimeConvert(DateUtils.getCurrentDate());

                if (mMessages.get(i + 1).getCreatedDate() != null)
                    nextDateMsg = DateUtils.convertToNormalTimezone(mMessages.get(i + 1).getCreatedDate(), "MMM dd, yyyy");

                if (nextDateMsg.equals(currentMsgDate)) {
                    holder.display_date.setVisibility(View.GONE);
                } else {
                    holder.display_date.setVisibility(View.VISIBLE);
                    holder.display_date.setText(nextDateMsg);
                }
            } else if (i == mMessages.size() - 1) {
                holder.display_date.setVisibility(View.GONE);
            }


        }

        //Update UI Chat bubble
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.msgbox.getLayoutParams();

        // Picks the layout by type. The params object comes from msgbox, and each branch changes
        // its gravity (and for text and other types its pixel margins) before applying it to
        // message_bubble. Own messages sit at END with 40 px on the start side; others sit at
        // START with 40 px on the end side.
        if (items.getContentType().toLowerCase().equals("text")) {


            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.black));
                lp.gravity = Gravity.END;
                lp.setMargins(40, 3, 5, 2);

            } else {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                holder.message.setTextColor(mContext.getResources().getColor(R.color.white));
                lp.gravity = Gravity.START;
                lp.setMargins(5, 3, 40, 2);
            }

            // The check ignores case, but the coloured runs are found in the original text between
            // the "*w" and "m*" markers. The end marker has two characters, so each run includes
            // the whole "m*".
            if (msg.toLowerCase().contains("**hire to show**")) {
                SpannableStringBuilder span = addClickablePart("*w", "m*", mContext, msg, "#ff8026c2", new Intent(mContext, RapidShopActivity.class));
                holder.message.setText(span);
                // Tapping anywhere on the message opens RapidShopActivity; the coloured runs
                // themselves do nothing when tapped.
                holder.message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, RapidShopActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.message.setText(msg);
                // Cleared so a recycled row that once held such a message stops opening the shop.
                holder.message.setOnClickListener(null);
            }

            // A message holding both "[" and "]" is drawn as a title card instead of a bubble,
            // with each bracketed run coloured and the brackets kept. Example: "Need [plumber]
            // today" colours "[plumber]". Order is not checked, so "a ] b [" also becomes a card,
            // with nothing coloured.
            if (msg.contains("[") && msg.contains("]")) {

                holder.msgbox.setVisibility(View.GONE);
                holder.title_price.setVisibility(View.GONE);
                holder.title_box.setVisibility(View.VISIBLE);
                holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.black));

                SpannableStringBuilder spannableString = addClickablePart("[", "]", mContext, msg, "#39b54a", null);
                holder.title_desc.setText(spannableString);
                // Title cards show the full date and time instead of the short time.
                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMMM dd, yyyy, h:mm a"));
            } else {
                holder.msgbox.setVisibility(View.VISIBLE);
                holder.title_box.setVisibility(View.GONE);
            }

            holder.message_bubble.setLayoutParams(lp);

        } else if (items.getContentType().toLowerCase().equals("title")) {

            // Title rows hold a JSON object in their content. The bubble is hidden before parsing,
            // so a row whose JSON fails still shows the card, with the views this block did not
            // reach left unchanged.
            holder.msgbox.setVisibility(View.GONE);
            holder.title_box.setVisibility(View.VISIBLE);
            holder.title_price.setVisibility(View.GONE);

            try {
                // Parsing and each getString or getInt below throw JSONException for a missing
                // key, and the catch skips the rest. For example, with no offerAmount the price
                // and date are not set.
                JSONObject jsnObj = new JSONObject(items.getContent());
                // Only type 1 fills the description and subtitle; other types get just the price
                // and date.
                if (jsnObj.getInt("type") == 1) {
                    if (jsnObj.getString("title").contains("[") && jsnObj.getString("title").contains("]")) {
                        holder.title_desc.setTextColor(mContext.getResources().getColor(R.color.black));
                        SpannableStringBuilder spannableString = addClickablePart("[", "]", mContext, jsnObj.getString("title"), "#39b54a", null);
                        holder.title_desc.setText(spannableString);

                    } else {
                        holder.title_desc.setTextColor(Color.parseColor("#39b54a"));
                        holder.title_desc.setText(jsnObj.getString("title") + " ");
                    }

                    // When a hint key is present, the plain coloured title is written again and
                    // replaces any bracket colouring from above.
                    if (jsnObj.has("hint") && jsnObj.getString("hint") != null) {
                        holder.title_desc.setTextColor(Color.parseColor("#39b54a"));
                        holder.title_desc.setText(jsnObj.getString("title") + " ");
                    }

                    // The subtitle is shown whenever the key exists.
                    if (jsnObj.has("subtitle")) {
                        if (jsnObj.getString("subtitle") != null) {
                            holder.title_subtitle.setVisibility(View.VISIBLE);
                            holder.title_subtitle.setText(jsnObj.getString("subtitle"));
                        } else {
                            holder.title_subtitle.setVisibility(View.GONE);
                        }
                    } else {
                        holder.title_subtitle.setVisibility(View.GONE);
                    }


                }

                // String compare: only the exact text "0" hides the price, so "0.00" still shows.
                // Otherwise the line reads the currency, a space, then the amount formatted by
                // CurrencyUtil.
                if (!jsnObj.getString("offerAmount").equals("0")) {
                    holder.title_price.setTextColor(Color.parseColor("#39b54a"));
                    holder.title_price.setText(jsnObj.getString("offerCurrency") + " " + CurrencyUtil.offerAmountDefault(jsnObj.getString("offerAmount")));
                    holder.title_price.setVisibility(View.VISIBLE);
                } else {
                    holder.title_price.setVisibility(View.GONE);
                }

                holder.title_date.setText(DateUtils.convertToNormalTimezone(items.getCreatedDate(), "MMMM dd, yyyy, h:mm a"));
                holder.title_box.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else if (items.getContentType().toLowerCase().equals("image")) {
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.title_box.setVisibility(View.GONE);
            holder.message.setVisibility(View.GONE);
            holder.message_image.setVisibility(View.VISIBLE);

            try {
                // A final copy is needed because holder is assigned in two branches, and the
                // anonymous listener can only capture a final or effectively final local.
                final ViewHolder holderCopy = holder;
                // The content is the image URI. While loading, the image is INVISIBLE rather than
                // GONE, so the image region below stays shown while the progress bar appears.
                ImageLoader.getInstance().displayImage(items.getContent(), holder.message_image, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holderCopy.message_image.setVisibility(View.INVISIBLE);
                        holderCopy.progress_bar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holderCopy.message_image.setVisibility(View.INVISIBLE);
                        // The loaded image is cropped to a square before display.
                        holderCopy.message_image.setImageBitmap(ResolutionUtil.cropToSquare(loadedImage));
                        holderCopy.progress_bar.setVisibility(View.GONE);
                        holderCopy.message_image.setVisibility(View.VISIBLE);
                    }

                    // On failure, and on cancel below, only the progress bar is hidden; the image
                    // stays INVISIBLE, so its region keeps an empty space.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        holderCopy.progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        holderCopy.progress_bar.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Same side rule as text rows, without changing the margins or the text colour.
            if (isMine(items)) {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
                lp.gravity = Gravity.END;

            } else {
                holder.avatar.setVisibility(View.GONE);
                holder.message_bubble.setBackgroundResource(R.drawable.blue_message_bubble);
                lp.gravity = Gravity.START;
            }

            holder.message_bubble.setLayoutParams(lp);

        } else {

            // Any other type, including the "sending" and "sendimage" placeholders from the first
            // branch, is drawn as an own message: white bubble, black text, at END.
            holder.msgbox.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.GONE);
            holder.message_bubble.setBackgroundResource(R.drawable.white_message_bubble);
            holder.message.setTextColor(Color.parseColor("#000000"));
            lp.gravity = Gravity.END;
            lp.setMargins(40, 3, 5, 2);
            holder.message_bubble.setLayoutParams(lp);
        }

        // Hiding the region only when the image is GONE lets an INVISIBLE image, still loading or
        // failed, keep its space.
        if(holder.message_image.getVisibility() == View.GONE){

            holder.message_image_region.setVisibility(View.GONE);

        }else{

            holder.message_image_region.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Decides a bubble's side: true when the message's user uuid equals the uuid from DbUtils. A
     * new DbUtils is made on each call, once per text or image row drawn.
     */
    private boolean isMine(MessageTable message) {
        String uuid = new DbUtils().getUuid();
        return message.getUser_uuid().equals(uuid);
    }

    /**
     * Tints d in place with SRC_ATOP, which keeps the drawable's shape and alpha but paints it in
     * the given colour, and returns the same drawable. Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    private Drawable filterColor(String colorHex, Drawable d) {
        d.setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_ATOP);
        return d;
    }


    /**
     * Walks every occurrence of clickStart. Each run ends at the next clickEnd after it, and each
     * new search starts where the previous run ended. Example: "a [b] c" with "[" and "]" gives
     * start 2 and end 4+1=5, so "[b]" is coloured. A start marker with no end marker after it is
     * left uncoloured.
     */
    private SpannableStringBuilder addClickablePart(String clickStart, String clickEnd, final Context context,
                                                    String text, String color, final Intent intent) {
        // colours every part of the text from clickStart up to clickEnd
        ClickableSpan clickableSpan = null;

        final String clickableText = text;
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        int indexOfTerms = clickableText.indexOf(clickStart);
        // The offset added after each end marker found is the marker's full length when it has two
        // or more characters, so "m*" adds 2.
        int len = clickEnd.length();
        if (clickEnd.length() <= 1) {
            // a closing "]" is included in the span, any other single-character end marker is not
            len = clickEnd.equals("]") ? 1 : 0;
        }


        int termsEndIndex;
        for (; indexOfTerms != -1; indexOfTerms = clickableText.indexOf(clickStart, termsEndIndex)) {
            termsEndIndex = clickableText.indexOf(clickEnd, indexOfTerms);
            if (termsEndIndex == -1) {
                break;
            }
            termsEndIndex = termsEndIndex + len;
            String terms = clickableText.substring(indexOfTerms, termsEndIndex);

            // A fresh span per run. It only removes the underline and its click does nothing, so
            // the runs look like plain coloured text.
            clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                }
            };


            // Equal to termsEndIndex, since terms runs exactly from indexOfTerms to it. The colour
            // span is EXCLUSIVE_EXCLUSIVE, so text later inserted at a run's edge is not coloured.
            int spanEnd = indexOfTerms + (terms.length());
            str.setSpan(clickableSpan, indexOfTerms, spanEnd, 0);
            str.setSpan(new ForegroundColorSpan(Color.parseColor(color)), indexOfTerms, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return str;

    }

    /**
     * Child views of one chat_row, looked up once at inflation and kept as that row's tag.
     */
    private static class ViewHolder {
        EmojiconTextView message;
        TextView message_date, display_date, display_date_initial;
        ImageView avatar, message_image;
        FrameLayout message_image_region;
        LinearLayout msgbox, message_bubble, title_box;
        ProgressBar progress_bar;
        TextView title_desc, title_subtitle, title_price, title_date;
    }
}
