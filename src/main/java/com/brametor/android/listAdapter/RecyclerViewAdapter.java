/*
 * Binds a list of responses, each an Item holding a ServiceInfo, to cards that show the
 * responder's avatar, username, rating, review count, offered price and a coloured status label.
 * Tapping a card stores the service id, response id and responder id in static MyApplication
 * fields and then opens PublicBusinessDetailsActivity with the responder id as an extra. The label
 * comes from the item's acceptance status and, for status 3, also from its completion status.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametor.android.Activities.PublicBusinessDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.requestInfo.Item;
import com.brametor.android.model.requestInfo.ServiceInfo;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.ImageUtils;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> implements ConstantUtil {
    private ArrayList<Item> itemList;
    private Context context;
    private MyApplication globV;

    public RecyclerViewAdapter(Context context, ArrayList<Item> itemList) {
        this.itemList = itemList;
        this.context = context;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_responder_layout, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        // info is captured by the click listener, so a tap uses the ServiceInfo from this bind,
        // while the response id is read again at click time.
        final ServiceInfo info = itemList.get(position).getServiceInfo();

        // The avatar is requested at 200 by 200 and drawn with the rounding parameters from
        // ImageUtils.
        holder.avatar.setController(ImageUtils.getController(holder.avatar, info.getAvatarImage(), 200, 200));
        holder.avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());


        holder.username.setText(itemList.get(position).getServiceInfo().getUserInfo().getUsername() + "");
        holder.card_layout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The static fields keep the values of the last card tapped until another tap
                // overwrites them.
                MyApplication.userServiceId = String.valueOf(info.getId());
                // getAdapterPosition is read at click time, so the response id belongs to the row
                // currently in that slot even after items have moved since binding.
                MyApplication.selectedResponseID = String.valueOf(itemList.get(holder.getAdapterPosition()).getId());
                MyApplication.publicUuid = info.getUserInfo().getId();
                Intent i = new Intent(context, PublicBusinessDetailsActivity.class);
                i.putExtra("RESPONSE_ITEMS", true);
                i.putExtra("XUUID", MyApplication.publicUuid);
                context.startActivity(i);
            }
        });

        holder.username.setText(info.getUserInfo().getUsername() + "");
        // Rating and review count follow icon strings from resources, giving text such as the star
        // icon, a space, then 4.5.
        holder.like.setText(context.getResources().getString(R.string.star_icon) + " " + String.valueOf(info.getRating()));
        holder.comment.setText(context.getResources().getString(R.string.comment_icon) + " " + String.valueOf(info.getReviewInfo().getReviewCount()));
        // The currency text comes from CurrencyUtil for the offer's currency id, followed by a
        // space and the amount.
        holder.price.setText(CurrencyUtil.getCurrencyPlusId(context, String.valueOf(itemList.get(position).getOfferCurrency()))+" " + String.valueOf(itemList.get(position).getOfferAmount()));
        // 0 is open, 1 pending, 2, 4 and 7 rejected, 5 and 6 cancelled. Any other value leaves the
        // label unchanged, so a recycled holder keeps the previous row's text and colour.
        switch (itemList.get(position).getAcceptanceStatus()) {
            case 0:
                holder.status.setText(context.getString(R.string.job_list__status_open));
                holder.status.setTextColor(Color.parseColor("#64bfff"));
                break;
            case 1:
                holder.status.setText(context.getString(R.string.job_list__status_pending));
                holder.status.setTextColor(Color.parseColor("#ffba00"));
                break;
            case 2:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 3:
                // Status 3 depends on completion: 0 shows in progress and 1 shows completed; any
                // other value leaves the label unchanged.
                if (itemList.get(position).getCompletionStatus() == 0) {
                    holder.status.setText(context.getString(R.string.job_list__status_in_progress));
                    holder.status.setTextColor(Color.parseColor("#4996cc"));
                } else if (itemList.get(position).getCompletionStatus() == 1) {
                    holder.status.setText(context.getString(R.string.job_list__status_completed));
                    holder.status.setTextColor(Color.parseColor("#4ebb65"));
                }
                break;
            case 4:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 5:
                holder.status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 6:
                holder.status.setText(context.getString(R.string.job_list__status_cancelled));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            case 7:
                holder.status.setText(context.getString(R.string.job_list__status_rejected));
                holder.status.setTextColor(Color.parseColor("#ff3b30"));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

}
