/*
 * Turns a list of requests into ListView rows. Each row shows an image, a description, the service
 * name, a relative age, a read highlight, an indicator, a status text and a strip of responder
 * avatars. getView reuses rows through a ViewHolder kept in the view's tag and rebuilds the avatar
 * strip on every bind. Its click handlers store ids in static MyApplication fields before starting
 * an activity. Selection is tracked by position in a SparseBooleanArray, apart from the items'
 * read and selected flags, which setUnread and clearSelected change before a rebind. Deleting is
 * left to the subclass through delete.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.Activities.RequestInfoActivity2;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.views.EmojiTextView;
import com.brametor.android.views.FlowLayout;

import java.util.ArrayList;

/**
 * Subclasses implement delete, which the row's delete icon calls with that row's position.
 */
public abstract class RequestListAdapter2 extends ArrayAdapter<RequestItems> implements ConstantUtil {
    /**
     * The same list is handed to ArrayAdapter, so getItem and requestListModels.get return the
     * same items.
     */
    private ArrayList<RequestItems> requestListModels;
    private SparseBooleanArray mSelectedItemsIds, requestIds;

    private Context context = null;

    public RequestListAdapter2(Context context, int resID, ArrayList<RequestItems> list) {
        super(context, resID, list);
        this.requestListModels = list;
        this.context = context;
        // Positions are stored as keys only while selected, because selectView deletes a key
        // instead of storing false.
        mSelectedItemsIds = new SparseBooleanArray();

        requestIds = new SparseBooleanArray();

    }

    /**
     * An unselected position becomes a key with true, and a selected one is removed.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Replaces the array instead of clearing it, so a reference taken earlier from getSelectedIds
     * keeps the old positions.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Sets read to 1, which getView shows with the white background instead of the highlight.
     */
    public void setUnread(int position) {
        requestListModels.get(position).setRead(1);
        notifyDataSetChanged();
    }

    /**
     * Sets selected to 0, which hides new_message_indicator on the next bind.
     */
    public void clearSelected(int position) {
        requestListModels.get(position).setSelected(0);
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    /**
     * Equals the number of selected positions, since deselected positions are deleted rather than
     * stored as false.
     */
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        return requestIds;
    }

    /**
     * Status 2 or 3 gives type 1 and any other status gives 0. ListView only recycles a
     * convertView within its own type, so a status 2 row is reused only for status 2 or 3.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getStatus() == 2 || getItem(position).getStatus() == 3){
            return 1;
        }
        return 0;
    }

    /**
     * Must stay greater than every value getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }


    /**
     * The id is the position, so an item's id changes whenever rows above it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
            Log.v("ConvertView", String.valueOf(position));
            // On first use the layout is inflated and its views are cached in a ViewHolder in the
            // tag; recycled views skip these lookups.
            if (convertView == null) {

                LayoutInflater vi = (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.requests_row2, null);
                holder = new ViewHolder();

                holder.request_row_bg = (RelativeLayout) convertView.findViewById(R.id.request_row_bg);
                holder.request_image = (SimpleDraweeView) convertView.findViewById(R.id.request_image);
                holder.new_message_indicator = (ImageView) convertView.findViewById(R.id.new_message_indicator);
                holder.item = (TextView) convertView.findViewById(R.id.item);
                holder.itemDesc = (EmojiTextView) convertView.findViewById(R.id.itemDesc);
                holder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
                holder.itemStatus = (TextView) convertView.findViewById(R.id.itemStatus);
                holder.delete_icon = (TextView) convertView.findViewById(R.id.delete_icon);
                holder.service_category = (EmojiTextView) convertView.findViewById(R.id.service_category);
                holder.flowLayout = (FlowLayout) convertView.findViewById(R.id.images);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RequestItems requests = requestListModels.get(position);
            // Read before anything is bound, so an item with null response info throws here,
            // reaches the catch and leaves the row showing its old content.
            final ArrayList<ResponseItems> responseItems = requests.getResponseInfo().getItems();
            Typeface iconFont = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
            // The icon font is looked up and applied to delete_icon on every bind.
            FontManager.markAsIconContainer(convertView.findViewById(R.id.delete_icon), iconFont);

            holder.delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured by this bind; the listener is replaced on each
                    // rebind, so it follows whatever item the row now shows.
                    RequestListAdapter2.this.delete(position);
                }
            });

            // A null or empty image list sets nothing, so a recycled row keeps its previous image.
            // An href containing "default" in any case is set directly as a URI, and any other
            // href goes through ImageUtils.getController at 96 by 96.
            if (requests.getRequestImage() != null && !requests.getRequestImage().isEmpty()) {
                if (!requests.getRequestImage().get(0).getHref().toLowerCase().contains("default")) {
                    holder.request_image.setController(
                            ImageUtils.getController(holder.request_image,
                                    requests.getRequestImage().get(0).getHref(), 96, 96));
                } else {
                    holder.request_image.setImageURI(requests.getRequestImage().get(0).getHref());
                }
            }

            // Open RequestInfoActivity2
            holder.request_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request id goes through the static requestID rather than the Intent;
                    // only the status travels as REQUEST_STATUS.
                    MyApplication.requestID = String.valueOf(requests.getId());

                    Intent intent = new Intent(context, RequestInfoActivity2.class);
                    intent.putExtra("REQUEST_STATUS", requests.getStatus());
                    context.startActivity(intent);

                }
            });


            // A null or blank description clears the text; otherwise the text is passed through
            // EmojiUtil.decode.
            if (requests.getRequestDescription() != null && !requests.getRequestDescription().trim().equals("")) {
                holder.itemDesc.setText(EmojiUtil.decode(requests.getRequestDescription()));
            } else {
                holder.itemDesc.setText("");
            }

            holder.service_category.setText(requests.getServiceName());

            if (requests.getResponseInfo().getItems().size() > 0) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                if (holder.flowLayout!=null){
                    // Clearing first keeps a recycled row from showing the previous item's avatars
                    // next to these.
                    holder.flowLayout.removeAllViewsInLayout();
                }
                Log.e("Responders", " Size = " + requests.getResponseInfo().getItems().size());
                for (final ResponseItems myItem : responseItems) {
                    View circleView = inflater.inflate(R.layout.custom_photo_circle, holder.flowLayout, false);
                    SimpleDraweeView previewImage = (SimpleDraweeView) circleView.findViewById(R.id.preview);

                    // The JSON round trip turns the ResponseItems into an Item, the type sent as
                    // the RESPONSE_ITEMS extra.
                    final Item item = JsonUtil.toModel(JsonUtil.toJson(myItem), Item.class);



                    previewImage.
                            setController(ImageUtils.getController(previewImage, myItem.getServiceInfo().getAvatarImage(), 72, 72));
                    // Each avatar loads at 72 by 72 and gets its rounding from
                    // ImageUtils.getRoundedImage.
                    previewImage.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                    holder.flowLayout.addView(circleView);

                    previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.userServiceId = myItem.getServiceInfo().getId();
                            MyApplication.selectedResponseID = String.valueOf(myItem.getId());
                            MyApplication.requestID = String.valueOf(requests.getId());
                            // Takes element 2 of the href split on "/": "/x/y/z" splits into "",
                            // "x", "y", "z", so publicUuid is "y". An href with fewer parts throws
                            // when clicked, outside getView's try.
                            MyApplication.publicUuid = myItem.getServiceInfo().getHref().split("/")[2];

                            Log.e("UUID", MyApplication.publicUuid);

                            Intent intent = new Intent(context, PublicBusinessDetailsActivity.class);
                            intent.putExtra("RESPONSE_ITEMS", item);
                            intent.putExtra("XUUID", MyApplication.publicUuid);
                            context.startActivity(intent);
                        }
                    });
                }

                // After the avatars, one three-dot button is appended; it stores the request id
                // and opens ViewResponderActivity.
                View threeDotsView = inflater.inflate(R.layout.three_dot_btn, holder.flowLayout, false);
                RelativeLayout linearLayout = (RelativeLayout) threeDotsView.findViewById(R.id.more);
                holder.flowLayout.addView(threeDotsView);

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.requestID = String.valueOf(requests.getId());
                        Intent intent = new Intent(context, ViewResponderActivity.class);
                        context.startActivity(intent);
                    }
                });

                // The tag holds how many responders the strip shows.
                holder.flowLayout.setTag(requests.getResponseInfo().getItems().size());
                holder.flowLayout.setVisibility(View.VISIBLE);
            } else {
                // With no responses the strip is hidden, not cleared.
                holder.flowLayout.setVisibility(View.GONE);
            }

            holder.itemDate.setText(DateUtils.getDifferenceSimple(context,
                    DateUtils.convertToNormalTimezone(requests.getCreatedDate(), "yyyy/MM/dd HH:mm:ss"),
                    DateUtils.getCurrentDate()));

            holder.new_message_indicator.setVisibility(View.GONE);
            // Read 0 gets the highlight color, and any other value gets white.
            if (requests.getRead() == 0) {
                holder.request_row_bg.setBackgroundColor(context.getResources().getColor(R.color.rapidfy_highlight));
            } else {
                holder.request_row_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // The indicator shows only when selected is 1; clearSelected sets 0 to hide it.
            if (requests.getSelected() == 1) {
                holder.new_message_indicator.setVisibility(View.VISIBLE);
            } else {
                holder.new_message_indicator.setVisibility(View.GONE);
            }

            // Same status mapping as RequestListAdapter. Unknown statuses keep the recycled
            // view's earlier text.
            switch (requests.getStatus()) {
                case 0:
                    if (requests.getTotalResponses() == 0) {
                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_response));
                    } else {
                        // As in RequestListAdapter, the count is formatted into the one-response
                        // or more-response string; for 4 responses the more-response string
                        // receives 4.
                        if (requests.getTotalResponses() == 1) {
                            holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                            holder.itemStatus.setText(String.
                                     format(context.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                        } else {
                            holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                            holder.itemStatus.setText(String
                                     .format(context.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                        }
                    }
                    break;

                case 1:
                    // InProgress
                    holder.itemStatus.setTextColor(Color.parseColor("#4996cc"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_in_progress));

                    break;
                case 2:
                    // Completed
                    holder.itemStatus.setTextColor(Color.parseColor("#4ebb65"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_complete));
                    break;
                case 3:
                    // Cancelled
                    holder.itemStatus.setTextColor(Color.parseColor("#ff3b30"));
                    holder.itemStatus.setText(context.getString(R.string.request_list__status_cancelled));
                    break;
                case 4:
                    // Invitation
                    if (requests.getTotalApplicants() == 0) {
                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_invites));
                    } else {
                        holder.itemStatus.setText("");
                    }
                    break;
                case 5:
                    if (requests.getTotalResponses() == 0) {
                        holder.itemStatus.setTextColor(Color.parseColor("#848484"));
                        holder.itemStatus.setText(context.getString(R.string.request_list__status_no_response));
                    } else {
                        if (requests.getTotalResponses() == 1) {
                            holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                            holder.itemStatus.setText(String.
                                     format(context.getString(R.string.request_list__status_one_response), requests.getTotalResponses()));
                        } else {
                            holder.itemStatus.setTextColor(Color.parseColor("#ffba00"));
                            holder.itemStatus.setText(String
                                     .format(context.getString(R.string.request_list__status_more_response), requests.getTotalResponses()));
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            // Any failure is printed, and convertView is returned with only the parts bound before
            // the exception.
            e.printStackTrace();
        }
        return convertView;
    }

    public abstract void delete(int pos);

    /**
     * One instance is kept in each inflated row's tag, so getView reaches the child views without
     * findViewById.
     */
    private class ViewHolder {
        TextView item;
        EmojiTextView itemDesc;
        TextView itemDate;
        TextView itemStatus;
        TextView delete_icon;

        RelativeLayout request_row_bg;
        ImageView new_message_indicator;
        FlowLayout flowLayout;
        SimpleDraweeView request_image;// store the images
        EmojiTextView service_category;


    }


}
