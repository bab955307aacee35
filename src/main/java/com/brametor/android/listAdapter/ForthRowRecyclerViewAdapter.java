/*
 * Shows article cards followed by one trailing "see all" cell that opens the blog wall.
 * getItemCount adds one slot, and getItemViewType maps positions past the article list to
 * SEE_ALL_VIEW. That type chooses the layout in onCreateViewHolder and the binding branch in
 * onBindViewHolder. Each article card shows its intro image and title. A tap on the image builds
 * an article link whose host depends on the app locale from globV, or on the system language when
 * that locale is none of the listed codes, and opens the link in WebViewActivity.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.BLogPostWall;
import com.brametor.android.Activities.WebViewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.articles.Article;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;

public class ForthRowRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Articles shown, held by reference. Positions below its size are article cards.
     */
    ArrayList<Article> subCategory = null;
    ArrayList<String> header;
    /**
     * Source of the app locale code, read again on each image tap.
     */
    MyApplication globV;

    private final int CONTENT_VIEW = 1;
    private final int SEE_ALL_VIEW = 2;
    private long mLastClickTime = 0;

    public ForthRowRecyclerViewAdapter(Context context, ArrayList<Article> categories, MyApplication myAdapter) {
        this.subCategory = categories;
        this.mContext = context;
        this.globV = myAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond subCategory.size(), which in practice is the single extra
        // slot, is the see-all cell.
        return (position < subCategory.size()) ? CONTENT_VIEW : SEE_ALL_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == CONTENT_VIEW) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_category_row, parent, false);
            holder = new ItemViewHolder(layoutView);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.see_all_row_2, parent, false);
            holder = new SeeAllViewHolders(layoutView);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole article binding sits inside a try. A failure prints a stack trace and leaves
        // the recycled card showing what it was last bound to.
        if (holder instanceof ItemViewHolder) {
            try {
                final Article items = subCategory.get(position);

                ItemViewHolder itemRowHolder = (ItemViewHolder) holder;

                // A null images object passes null instead of calling getImageIntro.
                itemRowHolder.mNetworkImageView.setImageURI(items.getImages() != null ? items.getImages().getImageIntro() : null);

                try {
                    // The article title goes into subtitle, and the title view is hidden on every
                    // bind.
                    itemRowHolder.subtitle.setText(items.getTitle());
                    itemRowHolder.title.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                itemRowHolder.mNetworkImageView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                // The main-host link is the starting value, so any branch that
                                // does not reassign it keeps the main host. "fr" switches to its
                                // own host, "zh" and "zhTw" switch to a second host that the zh
                                // system-language fallback also uses, and every other listed code
                                // keeps the main host.
                                String link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                // A switch on a String calls hashCode and equals on it, so
                                // getMyLocale() must not return null here.
                                switch (globV.getMyLocale()){
                                    case "en":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "de":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "es":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "fr":
                                        link = "https://blog-fr.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "it":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "ja":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "pt":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "cs":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "ru":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "sk":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "zh":
                                        link = "https://blog-tw.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "zhTw":
                                        link = "https://blog-tw.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    case "th":
                                        link = "https://blog-main.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                    // Unlisted codes fall back to the device's system language:
                                    // the first entry of getLocales() on Android N and later, and
                                    // the older locale field before that. Only "zh" changes the
                                    // host. For example, a system language of "zh" gives the same
                                    // host as case "zh", and "ko" keeps the main one.
                                    default:
                                        String locale;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                        } else{
                                            locale = Resources.getSystem().getConfiguration().locale.getLanguage();
                                        }
                                        if(locale.equals("zh"))
                                            link = "https://blog-tw.example/blog/index.php?option=com_content&id=" + items.getId() + "&view=article&tmpl=component";
                                        break;
                                }

                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                // WebViewActivity receives the finished URL under the extra key
                                // "link".
                                intent.putExtra("link", link);
                                mContext.startActivity(intent);
                            }
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // The see-all cell opens BLogPostWall and reads nothing from subCategory.
            final SeeAllViewHolders itemRowHolder = (SeeAllViewHolders) holder;
            itemRowHolder.see_all.setOnClickListener(new OnSingleClickListener() {

                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(mContext, BLogPostWall.class);
                    mContext.startActivity(intent);
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // One slot beyond the articles holds the see-all cell, so an empty list still shows that
        // cell.
        return (subCategory.size() + 1);
    }

    /**
     * Looks up the card's views once per holder. The row-level click listener registered here does
     * nothing, so taps act through the listener that onBindViewHolder sets on mNetworkImageView.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private SimpleDraweeView mNetworkImageView;
        private TextView title, subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            mNetworkImageView = (SimpleDraweeView) itemView.findViewById(R.id.header_image);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds the see-all card, found by the id card_view2 in the see_all_row_2 layout.
     */
    public static class SeeAllViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView see_all;

        private SeeAllViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            see_all = (CardView) itemView.findViewById(R.id.card_view2);
        }

        @Override
        public void onClick(View view) {
        }

    }
}
