/*
 * Holds the views of one responder row, found by id once for each inflated row, and gives the
 * likeandcomment container an icon font loaded from the app's assets.
 */
package com.brametor.android.listAdapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.R;
import com.brametor.android.utilities.FontManager;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The fields are public so an adapter can bind them directly.
     */
    public TextView username;
    public TextView like;
    public TextView comment;
    public TextView status;
    public TextView price;
    public SimpleDraweeView avatar;
    public LinearLayout card_layout;

    public RecyclerViewHolders(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);

        username = (TextView) itemView.findViewById(R.id.responder_name);
        like = (TextView) itemView.findViewById(R.id.responder_like);
        comment = (TextView) itemView.findViewById(R.id.responder_comment);
        status = (TextView) itemView.findViewById(R.id.responder_status);
        price = (TextView) itemView.findViewById(R.id.responder_price);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.responder_avatar);
        card_layout = (LinearLayout) itemView.findViewById(R.id.card_layout);


        // Loads the Font Awesome font from fonts/fontawesome-webfont.ttf and passes it, along with
        // the likeandcomment view, to FontManager.markAsIconContainer; this runs for every holder
        // created.
        Typeface myfont = FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(itemView.findViewById(R.id.likeandcomment), myfont);
    }


    @Override
    public void onClick(View v) {

    }
}
