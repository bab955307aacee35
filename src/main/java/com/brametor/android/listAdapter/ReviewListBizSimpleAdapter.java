/*
 * Shows at most three reviews, each as a row with the reviewer's name and the comment text, both
 * decoded through EmojiUtil and rendered as colored HTML. getView reuses inflated rows through a
 * ViewHolder kept in the row's tag and binds the review at the given position from the list handed
 * to the constructor. Tapping the name stores the reviewer's id in MyApplication.requestorUUID and
 * then calls goToUserProfile, and tapping the comment calls goToReview, both left to subclasses.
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

public abstract class ReviewListBizSimpleAdapter extends ArrayAdapter<ReviewItems> implements ConstantUtil {

    private class ViewHolder {
        TextView username, comment;
    }

    /**
     * Same list reference that was passed to the constructor; getView reads rows from it while
     * getCount asks the superclass.
     */
    private ArrayList<ReviewItems> items;
    private Context context;

    public ReviewListBizSimpleAdapter(Context context, int textViewResourceId, ArrayList<ReviewItems> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Caps the row count at three: five reviews give 3 rows, two reviews give 2, and an empty
        // list gives none.
        return super.getCount() < 3 ? super.getCount() : 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v("ConvertView", String.valueOf(position));
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params declared on the XML root are not applied
            // to the row.
            convertView = vi.inflate(R.layout.review_row_simple, null);

            holder = new ViewHolder();
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding, such as a review without user info, is only printed; the
        // row is still returned, and a recycled row then keeps the text and listeners from its
        // earlier binding.
        try {
            final ReviewItems res = items.get(position);

            // Populate the Entities object to holder
            holder.username.setText(Html.fromHtml("<font color='" + "#175477" + "'>" + EmojiUtil.decode(res.getUserInfo().getUsername()) + " " + "</font>"));
            holder.comment.setText(Html.fromHtml(" <font color='" + "#111111" + "'>" + EmojiUtil.decode(res.getComment()) + " " + "</font>"));

            holder.username.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Stored before goToUserProfile runs because that method takes no argument, so
                    // this static field is where the tapped reviewer's id is left for it.
                    MyApplication.requestorUUID = res.getUserInfo().getId();
                    goToUserProfile();
                }
            });

            holder.comment.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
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
