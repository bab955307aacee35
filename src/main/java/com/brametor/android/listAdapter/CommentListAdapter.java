/*
 * Lists wall comments, one review_row_simple row per Item, showing the commenter's name, the
 * comment text and a small round avatar. Items are copied into the adapter at construction, and
 * getData hands out that internal list itself.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.WallComment.Item;
import com.brametor.android.utilities.EmojiUtil;
import com.brametor.android.views.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter implements ConstantUtil {
    private ArrayList<Item> items = new ArrayList<>();
    private Context context;

    public CommentListAdapter(Context context, ArrayList<Item> items) {
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the comments themselves, so they stay with a comment when the list order
        // changes.
        return items.get(i).getId().intValue();
    }

    /**
     * Returns the live list, not a copy; callers that change it must call notifyDataSetChanged for
     * the list to redraw.
     */
    public ArrayList<Item> getData() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        Log.v("ConvertView", String.valueOf(position));

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.review_row_simple, null);

            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.avatar = (CircularImageView) convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and comment are decoded by EmojiUtil before display. Any exception, such as missing
        // user info, is printed, and the row keeps what it had.
        try {
            Item item = items.get(position);
            holder.username.setText(EmojiUtil.decode(item.getUserInfo().getUsername()));
            holder.comment.setText(EmojiUtil.decode(item.getComment()));
            // Shows default_loader while loading and on error, and scales the avatar to 30 by 30
            // pixels.
            Picasso.with(context)
                    .load(item.getUserInfo().getAvatarImage())
                    .error(R.drawable.default_loader)
                    .placeholder(R.drawable.default_loader)
                    .resize(30, 30)
                    .into(holder.avatar);


        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return convertView;
    }

    /**
     * Views of one row, found once at inflation and stored as its tag.
     */
    private class ViewHolder {
        TextView username;
        TextView comment;
        CircularImageView avatar;
    }
}
