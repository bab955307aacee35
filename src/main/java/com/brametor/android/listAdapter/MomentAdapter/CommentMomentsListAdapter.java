/*
 * Backs a list view of comments on a moment. The constructor copies the given comments into an
 * internal list, and getCount, getItem and getItemId all read that list. getView inflates a row or
 * reuses one, keeping its views in a ViewHolder stored as the row's tag, then fills in the decoded
 * username and comment, a formatted date and an avatar loaded by Picasso. getData hands out the
 * internal list itself, not a copy.
 */
package com.brametor.android.listAdapter.MomentAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.Moments.CommentsMoments;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentMomentsListAdapter extends BaseAdapter implements ConstantUtil {

    private Context context;
    /**
     * Filled once by addAll in the constructor, so later changes to the caller's list do not reach
     * this adapter.
     */
    private ArrayList<CommentsMoments> items = new ArrayList<CommentsMoments>();
    /**
     * Shared by every getView call and overwritten on each bind, so it only ever holds the date of
     * the row bound last.
     */
    String date = "";

    public CommentMomentsListAdapter(Context context,ArrayList<CommentsMoments> data){
        items.addAll(data);
        this.context = context;
    }
    @Override
    public int getCount() {
        int count = items.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is narrowed with intValue before it widens to long, so an id outside the int
        // range would not come back unchanged.
        return items.get(position).getId().intValue();
    }

    public ArrayList<CommentsMoments> getData(){
        return items;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView",String.valueOf(position));

        final ViewHolder holder;

        // A null convertView means nothing can be recycled, so the row is inflated and its views
        // are looked up once and cached in the tag; otherwise the cached holder saves repeated
        // findViewById calls.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.review_moment_row_simple,null);

            holder = new ViewHolder();

            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);
            holder.date_comment = (TextView) convertView.findViewById(R.id.date_comment);

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure while binding, such as a comment with no user, is only printed, and the row
        // is returned with whatever fields were already set.
        try {

            CommentsMoments item = items.get(position);
            holder.username.setText(EmojiUtil.decode(item.getUser().getStandard_username()));
            holder.comment.setText(EmojiUtil.decode(item.getComment()));

            // A comment with no creation time shows today's date in the same "LLL d, yyyy" pattern
            // instead of being left blank.
            if(item.getCreated_time()!=null){
                date = DateUtils.convertToNormalTimezone4(item.getCreated_time(),"LLL d, yyyy");
            }else {
                date = DateUtils.getCurrentDateCustome("LLL d, yyyy");
            }
            holder.date_comment.setText(date);
            // The same default drawable is used as placeholder and as error image, and the avatar
            // is scaled to 30 by 30 before it is shown.
            Picasso.with(context)
                    .load(item.getUser().getAvatarImage())
                    .error(R.drawable.default_loader)
                    .placeholder(R.drawable.default_loader)
                    .resize(30, 30)
                    .into(holder.avatar);

        }catch (Exception e){
            e.printStackTrace();
        }


        return convertView;
    }


    private class ViewHolder{
        TextView username;
        TextView comment;
        TextView date_comment;
        CircularImageView avatar;
    }
}
