/*
 * Shows every task review, not just the first few, as rows of reviewer name and comment, decoded
 * by EmojiUtil and colored through HTML font tags. Rows come from the review_row_simple_task
 * layout and are reused through a ViewHolder in the view tag. Binding reads a private copy of the
 * constructor's list. A name tap stores the reviewer's id in MyApplication.requestorUUID before
 * goToUserProfile, and a comment tap calls goToReview.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveTasks.ReviewItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.EmojiUtil;

import java.util.ArrayList;

public abstract class ReviewListSimpleTaskAdapter extends ArrayAdapter<ReviewItems> implements ConstantUtil {

    private class ViewHolder {
        TextView username, comment;
    }

    /**
     * Copy taken in the constructor; binding reads it, while the inherited getCount measures the
     * superclass list.
     */
    private ArrayList<ReviewItems> items = new ArrayList<ReviewItems>();
    private Context context;

    public ReviewListSimpleTaskAdapter(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
        // The superclass keeps the caller's list for counting while items keeps its own copy for
        // binding, so both must hold the same reviews for each position to map to the right entry.
        super(context, textViewResourceId, items);
        this.items.addAll(items);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Uses the task-specific row layout, which must still contain views with the ids
            // username and comment.
            convertView = vi.inflate(R.layout.review_row_simple_task, null);

            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception during binding, for example a null user info, is printed and the row is
        // returned with whatever it showed before.
        try {
            final ReviewItems res = items.get(position);

            // Populate the Entities object to holder
            holder.username.setText(Html.fromHtml("<font color='" + "#175477" + "'>" + EmojiUtil.decode(res.getUserInfo().getUsername()) + " " + "</font>"));
            holder.comment.setText(Html.fromHtml(" <font color='" + "#111111" + "'>" + EmojiUtil.decode(res.getComment()) + " " + "</font>"));

            holder.username.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Written before goToUserProfile because that call gets no arguments and
                    // relies on this static field for the tapped reviewer's id.
                    MyApplication.requestorUUID = res.getUserInfo().getId();
                    goToUserProfile();
                }
            });

            holder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToReview();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public abstract void goToUserProfile();

    public abstract void goToReview();
}
