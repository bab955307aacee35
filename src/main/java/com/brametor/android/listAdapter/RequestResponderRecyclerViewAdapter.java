/*
 * Binds a row of responder avatars followed by one trailing button cell, and turns an avatar tap
 * into a two-step network lookup that ends by opening the chat screen. Tapping an avatar writes
 * the chosen service, response and request ids into static fields of MyApplication. LoadService
 * then fetches the service named in the item's href, and on success fromRequest fetches the offer
 * and starts the chat activity. Data moves between these steps through those shared MyApplication
 * statics rather than through arguments, so the steps must run in this order. Both network steps
 * report failures in a PopUpMsg dialog.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.ViewResponderActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.model.retrieveServiceRequests.ResponseItems;
import com.brametor.android.model.retrieveServices.MyServices;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.task.GetOneServiceTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

public class RequestResponderRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes: positions inside items use the avatar layout, and the one extra position
     * after them uses the button layout.
     */
    private static int VIEW_AVATAR = 0;
    private static int VIEW_THREE_DOT = 1;
    /**
     * Responses shown as avatars; the adapter keeps the caller's list reference and reports one
     * more row than the list holds.
     */
    ArrayList<ResponseItems> items;
    /**
     * Context used to inflate nothing itself but to resolve strings, show dialogs and start
     * activities from the click handlers and network callbacks.
     */
    private Context mContext;

    /**
     * Request id copied into MyApplication.requestID on every avatar or button tap, so the screens
     * opened next see which request this list belongs to.
     */
    String requestId;

    public RequestResponderRecyclerViewAdapter(Context mContext, ArrayList<ResponseItems> items, String requestId) {
        this.items = items;
        this.mContext = mContext;
        this.requestId = requestId;

    }

    @Override
    public int getItemCount() {
        // One extra row for the trailing button: 3 responses give a count of 4, and an empty list
        // still gives 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 get VIEW_AVATAR and position 3 gets VIEW_THREE_DOT.
        if(position<items.size())
            return VIEW_AVATAR;
        else
            return VIEW_THREE_DOT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The holder class chosen here is what onBindViewHolder tests with instanceof, so each
        // view type must stay paired with its holder class.
        if(viewType == VIEW_AVATAR){
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.responder_image_row, parent, false);
            holder = new ItemRowHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.three_dot_btn, parent, false);
            holder = new MoreButtonHolder(layoutView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {



        if(holder instanceof ItemRowHolder) {
            ItemRowHolder itemRowHolder = (ItemRowHolder) holder;
            // Only the first eight avatars, positions 0 to 7, are shown and given a click
            // listener; from position 8 on the image is set to GONE.
            if (listPosition > 7) {
                itemRowHolder.responder_image.setVisibility(View.GONE);
            } else {
                itemRowHolder.responder_image.setVisibility(View.VISIBLE);
                // Declared final so the click listener below can capture this item.
                final ResponseItems singleItem = items.get(listPosition);
                // Avatar is requested at 60 by 60 and rounded with ImageUtils.getRoundedImage.
                itemRowHolder.responder_image.setController(ImageUtils.getController(itemRowHolder.responder_image, singleItem.getServiceInfo().getAvatarImage(), 60, 60));
                itemRowHolder.responder_image.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                itemRowHolder.responder_image.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // These statics must be set before LoadService runs, because its success
                        // callback copies selectedResponseID into taskID.
                        MyApplication.userServiceId = singleItem.getServiceInfo().getId();
                        MyApplication.selectedResponseID = String.valueOf(singleItem.getId());
                        MyApplication.requestID = requestId;
                        // The service id for the lookup is the third '/'-separated piece of href:
                        // "/services/abc" splits into "", "services" and "abc", so arr[2] is
                        // "abc". An href that yields fewer than three pieces makes arr[2] throw
                        // ArrayIndexOutOfBoundsException, which nothing here catches.
                        String[] arr = singleItem.getServiceInfo().getHref().split("/");
                        MyApplication.publicUuid = arr[2];
                        Log.e("UUID", MyApplication.publicUuid);
                        LoadService(arr[2]);
                    }
                });
            }
        } else {
            MoreButtonHolder moreRowHolder = (MoreButtonHolder) holder;
            moreRowHolder.more_btn.setVisibility(View.GONE);
            // Tapping the trailing cell stores the request id and opens ViewResponderActivity.
            moreRowHolder.more_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.requestID = requestId;
                    Intent intent = new Intent(mContext, ViewResponderActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Fetches one service by uuid with GetOneServiceTask2. On result code 1 with a non-null
     * service it sets several MyApplication flags, records the chat partner and task ids, and
     * continues to fromRequest. Result code 2 is ignored; any other code shows an alert with the
     * server message, or the network-problem text when that message is null or empty.
     */
    private void LoadService(final String uuid) {
        try {
            GetOneServiceTask2 update = new GetOneServiceTask2(mContext, false) {
                @Override
                public void OnApiResult(int requestCode, int apiResult, String responseMsg) {
                    if (apiResult == 1) {
                        if (null != getServices()) {
                            MyServices services = getServices();
                            MyApplication.updateRequestList = true;
                            MyApplication.updateRequestInbox = true;
                            MyApplication.updateBrowseBiz = true;
                            MyApplication.fromRequestInbox = true;
                            MyApplication.fromTaskInbox = false;
                            // chatUserId comes from the fetched service, while taskID takes
                            // selectedResponseID, which the avatar click set just before this call
                            // chain started.
                            MyApplication.chatUserId = services.getId();
                            MyApplication.taskID = MyApplication.selectedResponseID;

                            fromRequest(services);
                        }
                    } else if (apiResult != 2) {
                        if (null != responseMsg) {
                            if (responseMsg.equals(""))
                                PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), mContext.getResources().getString(R.string.network_problem));
                            else
                                PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), responseMsg);
                        } else {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), mContext.getResources().getString(R.string.network_problem));
                        }
                    }
                }
            };
            // callApi starts the request and the result arrives later in OnApiResult above; only
            // exceptions thrown while building or starting the task reach the catch below, where
            // they are printed.
            update.callApi(uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step after LoadService: fetches the offer with GetOfferTask2 and, on success,
     * overwrites userServiceId and publicUuid with the offer's own values, stores the offer in
     * responseItemsSave and starts RequestChatFragment2 with the service's user info as
     * OPEN_USER_INFO. Nothing opens if the offer or services is null.
     */
    private void fromRequest(final MyServices services) {
        try {
            GetOfferTask2 update = new GetOfferTask2(mContext, false) {
                @Override
                public void OnApiResult(int requestCode, int apiResult, String responseMsg) {
                    if (apiResult == 1) {
                        try {

                            if (null != getResponseItems()) {
                                com.brametor.android.model.retrieveApplicantOffer.ResponseItems responseItems = getResponseItems();
                                MyApplication.userServiceId = responseItems.getServiceInfo().getId();
                                MyApplication.publicUuid = responseItems.getServiceInfo().getUserInfo().getId();
                                if (null != services) {
                                    MyApplication.responseItemsSave = responseItems;
                                    Intent intent = new Intent(mContext, RequestChatFragment2.class);
                                    intent.putExtra("OPEN_USER_INFO", services.getUserInfo());
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (NullPointerException nullEx) {
                            if (null != services) {
                                MyApplication.responseItemsSave = MyApplication.saveResponseItemsFromJson;
                                Intent intent = new Intent(mContext, RequestChatFragment2.class);
                                intent.putExtra("OPEN_USER_INFO", services.getUserInfo());
                                mContext.startActivity(intent);
                            }
                        }
                    } else if (apiResult != 2) {
                        if (null != responseMsg) {
                            PopUpMsg.DialogServerMsg(mContext, mContext.getResources().getString(R.string.alert), responseMsg);
                        }
                    }
                }

            };
            update.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for one avatar cell; responder_image is looked up once here and reused on every bind.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected SimpleDraweeView responder_image;

        public ItemRowHolder(View itemView) {
            super(itemView);
            this.responder_image = (SimpleDraweeView) itemView.findViewById(R.id.responder_image);
        }

    }

    /**
     * Holder for the trailing cell; its RelativeLayout is the only view it binds.
     */
    public class MoreButtonHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout more_btn;

        public MoreButtonHolder(View itemView) {
            super(itemView);
            this.more_btn = (RelativeLayout) itemView.findViewById(R.id.more);
        }

    }

}
