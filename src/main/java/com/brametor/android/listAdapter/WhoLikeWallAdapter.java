/*
 * Shows the users who liked a wall post as rows with avatar and name; tapping a row opens that
 * user's public profile. The tapped user's id goes through the static MyApplication.publicUuid
 * field, written just before PublicUserDetailsActivity starts, not as an intent extra. Avatars
 * load through Universal Image Loader's shared instance, which must be initialized before the
 * first bind.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brametor.android.Activities.PublicUserDetailsActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetWhoLikes.UserWhoLikes;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;

public class WhoLikeWallAdapter extends RecyclerView.Adapter<WhoLikeWallAdapter.ViewHolder>
        implements ConstantUtil {
    /**
     * Held by reference, so the caller's changes appear once the adapter is notified.
     */
    private ArrayList<UserWhoLikes> itemList;
    private Context context;
    private MyApplication globV;

    public WhoLikeWallAdapter(Context context, ArrayList<UserWhoLikes> itemList) {
        this.context = context;
        this.itemList = itemList;
        globV = (MyApplication) context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.like_row_layout, parent, false);
        ViewHolder rcv = new ViewHolder(layoutView);
        return rcv;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserWhoLikes item = itemList.get(position);
        // The avatar URI is loaded asynchronously into the holder's image view.
        ImageLoader.getInstance().displayImage(item.getAvatarImage(), holder.avatar);
        holder.username.setText(item.getUsername());

        holder.card_layout.setOnClickListener(new OnSingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                // The static field keeps its value until overwritten, so the most recent tap
                // decides which profile is shown.
                MyApplication.publicUuid = item.getId();
                // Started from the context given to the constructor.
                Intent nextIntent = new Intent(context, PublicUserDetailsActivity.class);
                context.startActivity(nextIntent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    /**
     * Only avatar, username and card_layout are looked up here; the other fields stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView avatar;
        public TextView username;
        public TextView desc;
        public TextView date;
        public TextView price;
        public TextView service_type;
        public TextView status;
        public TextView ref_id;
        private LinearLayout card_layout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The holder's own onClick does nothing, so taps take effect only through the listener
            // set on card_layout during binding.
            itemLayoutView.setOnClickListener(this);
            avatar = itemLayoutView.findViewById(R.id.user_pic);
            username =  itemLayoutView.findViewById(R.id.username);
            card_layout = itemLayoutView.findViewById(R.id.card_like_layout);

        }

        @Override
        public void onClick(View v) {

        }
    }
}
