/*
 * Shows a feed of articles as cards, each with an intro image, a description and a read-more link,
 * and asks for the next page when the user scrolls to the end. The constructor attaches a scroll
 * listener. When the last row is on screen, that listener sets the loading flag and calls the
 * registered OnLoadMoreListener. The flag stays set until setLoaded is called, so each call of
 * setLoaded allows one more request. A null entry in the article list is drawn as a spinner row
 * instead of a card. Tapping read-more opens WebViewActivity with an article address chosen from
 * the app locale.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brametor.android.Activities.WebViewActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.articles.Article;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;

public class RViewWallLoadMoreAdapter extends RecyclerView.Adapter implements ConstantUtil {
    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount,visibleItemCount;
    /**
     * Set by the scroll listener when it asks for a page and cleared only by setLoaded; while it
     * is true, reaching the end again does not call the listener.
     */
    private boolean loading;
    /**
     * May stay null; the scroll listener then still sets loading at the end of the list, but
     * nothing is asked to load.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private int previousTotal = 0;
    /**
     * Application object, read on each read-more click for the app locale.
     */
    public MyApplication globV;

    private int pastVisibleItems;
    ArrayList<Article> articles;
    /**
     * Context used to start WebViewActivity from the read-more click.
     */
    public Context ctx;

    public RViewWallLoadMoreAdapter(ArrayList<Article> articles, RecyclerView recyclerView, Context context) {
        this.loading = false;
        this.articles = articles;
        this.ctx = context;
        final Context ctx  = context;
        globV = (MyApplication) ctx.getApplicationContext();

        // The end-of-list check needs findFirstVisibleItemPosition from LinearLayoutManager
        // (GridLayoutManager is a subclass). With any other layout manager no listener is
        // attached, so onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            try {
                                super.onScrolled(recyclerView, dx,
                                        dy);

                                visibleItemCount = linearLayoutManager.getChildCount();
                                totalItemCount = linearLayoutManager.getItemCount();
                                pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();

                                // The sum reaches the total once the last adapter row is attached.
                                // Example: 10 items, first visible at 6 and 4 rows on screen gives
                                // 10 >= 10, so one page is requested. With no rows, the first
                                // visible position is -1, so -1 >= 0 fails and nothing is
                                // requested.
                                if (!loading && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                    // Set before the listener is called, so scroll events that
                                    // arrive while the page loads do not send duplicate requests.
                                    loading=true;
                                    Log.v("...", "Last Item Wow !");
                                    if (onLoadMoreListener != null) {
                                        onLoadMoreListener.onLoadMore();
                                    }
                                }

                            }catch (Exception e){
                                // Any exception from the layout manager or the listener is only
                                // logged. If onLoadMore throws after loading was set, no further
                                // pages are requested until setLoaded is called.
                                Log.e("IndexOutOfBounds", String.valueOf(e));
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row, so whoever fills the list controls where the
        // spinner appears.
        return articles.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        RecyclerView.ViewHolder vh;
        // VIEW_PROG and any other type get the progress layout and holder.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wall_card, parent, false);

            vh = new WallOfPawsHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder class rather than the view type; the two always agree because
        // onCreateViewHolder pairs each type with one holder class.
        if (holder instanceof WallOfPawsHolder) {

            // A failure here skips the rest of binding. The
            // recycled holder then keeps the listeners and text from its previous article.
            try {

                final Article myArticles = articles.get(position);
                // Passes a null URI when the article has no images object. The listener makes the
                // card's own spinner indeterminate while loading and stops it on completion,
                // failure or cancellation.
                ImageLoader.getInstance().displayImage(myArticles.getImages() != null ? myArticles.getImages().getImageIntro() : null, ((WallOfPawsHolder) holder).image_intro, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        ((WallOfPawsHolder) holder).imageProgressBar.setIndeterminate(true);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        ((WallOfPawsHolder) holder).imageProgressBar.setIndeterminate(false);

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        ((WallOfPawsHolder) holder).imageProgressBar.setIndeterminate(false);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        ((WallOfPawsHolder) holder).imageProgressBar.setIndeterminate(false);

                    }
                });
                ((WallOfPawsHolder) holder).image_intro.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                    }
                });

                ((WallOfPawsHolder) holder).meta_desc.setText(myArticles.getMetadesc());


                ((WallOfPawsHolder) holder).read_more
                    .setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // redirect to webview with this link
                            String url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                            // Starts from the main-site address. fr switches to a second host, and
                            // zh and zhTw switch to a third host. ru keeps the initial address,
                            // and the other listed codes assign the same main-site address again.
                            switch (globV.getMyLocale()) {
                                case "en":
                                     url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "de":
                                     url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "es":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "ja":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "sk":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "pt":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "it":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "cs":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "fr":
                                    url = "https://fr-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "ru":
                                    break;
                                case"th":
                                    url = "https://main-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "zh":
                                    url = "https://tw-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                case "zhTw":
                                    url = "https://tw-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    break;
                                // Any app locale not listed falls here; the third host is used
                                // only when the device's system language is zh, otherwise the
                                // main-site address stays.
                                default:
                                    String locale;
                                    // From Android N the configuration holds a locale list whose
                                    // first entry is the primary language; older versions expose a
                                    // single locale field. Resources.getSystem gives the device
                                    // setting, not the app locale.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        locale = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                                    } else {
                                        locale = Resources.getSystem().getConfiguration().locale.getLanguage();
                                    }
                                    if (locale.equals("zh")) {
                                        url = "https://tw-site.example/blog/index.php?option=com_content&id="+myArticles.getId()+"&view=article&tmpl=component";
                                    }
                                    break;
                            }

                            // No new-task flag is added, so ctx needs to be an activity context
                            // for startActivity to succeed.
                            Intent intent = new Intent(ctx, WebViewActivity.class);
                            // The chosen address goes to the web view under the extra key "link".
                            intent.putExtra("link", url);
                            ctx.startActivity(intent);
                        }
                    });


            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ((ProgressViewHolder) holder).progressBar
                    .setIndeterminate(true);
        }
    }

    /**
     * The owner calls this after a requested page has been added. Until then the scroll listener
     * will not call onLoadMore again, so skipping it stops paging after the first request.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts null spinner entries too, so the end-of-list check treats the spinner as the last
        // row.
        return articles.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Card holder; its views are looked up once per inflated card and reused on every rebind.
     */
    public static class WallOfPawsHolder extends RecyclerView.ViewHolder {


        public ProgressBar imageProgressBar;
        public ImageView image_intro;

        public TextView meta_desc,read_more;
        public WallOfPawsHolder(View itemView) {
            super(itemView);

            imageProgressBar = (ProgressBar) itemView.findViewById(R.id.image_progress);
            image_intro = (ImageView) itemView.findViewById(R.id.image_intro);
            meta_desc = (TextView) itemView.findViewById(R.id.meta_desc);

            read_more = (TextView) itemView.findViewById(R.id.read_more);

        }
    }

    /**
     * Holder for the spinner row shown for null entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
