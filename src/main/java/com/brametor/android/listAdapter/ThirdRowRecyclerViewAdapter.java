/*
 * Binds a list of ServiceItems into a RecyclerView with one third_category_row per item, showing
 * the header image and service name. Tapping the image chooses a screen to open. More than one
 * sub-category opens the sub-category chooser. Otherwise the first sub-category is used: a saved
 * favorite count above zero opens the favorites screen, and if not, the sub-category id is
 * recorded in shared preferences and MyApplication static fields before the story screen or the
 * request description screen opens. The favorite count is read before this choice on every tap.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.Activities.MyFavoriteActivity;
import com.brametor.android.Activities.RequestServiceDescActivity2;
import com.brametor.android.Activities.SelectSubCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.RapidLogger;

import java.util.ArrayList;

public class ThirdRowRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    ArrayList<String> header;

    /**
     * Holds the caller's list reference, not a copy, so the item count and binding follow whatever
     * that list contains at the time; a null list fails in getItemCount.
     */
    ArrayList<ServiceItems> subCategory = null;

    MyApplication globV;

    SharedPreferences sharedPreferencesRequest;
    /**
     * Loaded from preferences on each image tap and kept as a field, so if a later read throws,
     * the value from the previous tap (0 at first) decides the branch.
     */
    int sizeFavoriteHave = 0;
    SharedPreferences sharedpreferencesFavorite;
    private Context mContext;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    public ThirdRowRecyclerViewAdapter(Context context, ArrayList<ServiceItems> subCategory) {

        this.subCategory = subCategory;
        this.mContext = context;

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder=null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Every row is inflated from the same layout whatever viewType is, and wrapped in an
        // ItemViewHolder; attachToRoot is false because RecyclerView attaches the view itself.
        View viewHeader = inflater.inflate(R.layout.third_category_row, parent, false);
        holder = new ItemViewHolder(viewHeader);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Final so the click listener created below can capture the bound item.
        final ServiceItems item = subCategory.get(position);

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder head = (HeaderViewHolder)holder;

        }
        else if(holder instanceof FooterViewHolder){
            FooterViewHolder Foot = (FooterViewHolder)holder;

        }else{
            ItemViewHolder items = (ItemViewHolder)holder;
            items.mNetworkImageView.setImageURI(item.getHeader());
            try {
                items.title.setText(item.getServiceName());
                // The subtitle is always hidden here, so only the image and the service name show.
                items.subtitle.setVisibility(View.GONE);

            }catch (Exception e){
                e.printStackTrace();
            }

            // Each bind sets a new listener in place of the old one, so a recycled holder acts on
            // the item it now shows.
            items.mNetworkImageView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {

                    try {

                        // Read before branching so a positive saved count sends
                        // single-sub-category items to the favorites screen.
                        sharedpreferencesFavorite = mContext.getSharedPreferences("SAVE_FAVORITE_SIZE",
                                Context.MODE_PRIVATE);
                        sizeFavoriteHave = sharedpreferencesFavorite.getInt("SIZE_FAVORITE_HAVE", 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent c = null;

                    try {
                        // With more than one sub-category the whole item goes to the chooser. With
                        // one or zero the code uses element 0; with zero, get(0) throws, the
                        // exception is caught below, and the tap opens nothing.
                        if (item.getSubCategory().size() > 1) {
                            c = new Intent(mContext, SelectSubCategoryActivity.class);
                            c.putExtra("SUB_CATEGORIES", item);

                        } else {
                            try {

                                if(sizeFavoriteHave > 0){

                                    Log.e("checkServiceId",(item.getSubCategory()).get(0).getId()+" && "+item.getId() );

                                    c = new Intent(mContext, MyFavoriteActivity.class);
                                    c.putExtra("MAKE_REQUEST_CHECK_FAVORITE",true);
                                    c.putExtra("STORY", (item.getSubCategory()).get(0).getStory());
                                    c.putExtra("REQUESTITEMID", (item.getSubCategory()).get(0).getId()+"");
                                    c.putExtra("SUB_CATEGORY",(item.getSubCategory()).get(0).getServiceName());
                                    c.putExtra("SERVICE_ID_FROM_FAVORITE_PRIVATE_HAVE_REQUESTITEM",item.getId()+"");

                                }else {

                                    // Remember the last requested service id, resetting the stored value when it changes
                                    try {

                                        sharedPreferencesRequest = mContext.getSharedPreferences("SAVE_SERVICE_ID_REQUEST",
                                                Context.MODE_PRIVATE);
                                        String SERVICE_ID_REQUEST = sharedPreferencesRequest.getString("SERVICE_ID_REQUEST", "");

                                        // Example: if "12" is stored and the tapped item's first
                                        // sub-category id is 15, the whole file is cleared and
                                        // then "15" is stored; tapping the same item again only
                                        // logs. The clear also drops any other keys in this file.
                                        if (!SERVICE_ID_REQUEST.equals(""+item.getSubCategory().get(0).getId())) {

                                            SharedPreferences.Editor ed = sharedPreferencesRequest.edit();
                                            ed.clear();
                                            ed.apply();
                                            sharedPreferencesRequest = mContext.getSharedPreferences("SAVE_SERVICE_ID_REQUEST",
                                                    Context.MODE_PRIVATE);
                                            ed = sharedPreferencesRequest.edit();
                                            ed.putString("SERVICE_ID_REQUEST", item.getSubCategory().get(0).getId()+"");
                                            ed.apply();

                                        }else {
                                            Log.e("checkServiceId", SERVICE_ID_REQUEST);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Failures in the preference step above are printed and the
                                    // flow continues; failures from here on return without opening
                                    // any screen.
                                    try {
                                        // Set before the screen is chosen, so the static field
                                        // holds the tapped sub-category id whichever activity
                                        // opens.
                                        MyApplication.RequestItemID = (item.getSubCategory().get(0).getId()+"");
                                        // A non-null, non-empty story opens the story screen in
                                        // request mode and resets the user service id; any other
                                        // story opens the request description screen with the
                                        // sub-category name.
                                        if (item.getSubCategory().get(0).getStory() != null && !item.getSubCategory().get(0).getStory().equals("")) {
                                            MyApplication.makeRequest = true;
                                            RapidLogger.e("STORY", (item.getSubCategory()).get(0).getStory());

                                            MyApplication.userServiceId = "";

                                            c = new Intent(mContext, StoryActivity3.class);
                                            c.putExtra("STORY", (item.getSubCategory()).get(0).getStory());
                                            c.putExtra("FROM_REQUEST_TAB", true);
                                            c.putExtra("REQUESTITEMID", (item.getSubCategory()).get(0).getId()+"");

                                        } else {
                                            c = new Intent(mContext, RequestServiceDescActivity2.class);
                                            c.putExtra("SUB_CATEGORY_ID", "2");
                                            c.putExtra("SUB_CATEGORY", (item.getSubCategory()).get(0).getServiceName());
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Returning here stops the tap before startActivity.
                                return;
                            }
                        }

                        // Reached only after one of the branches above has set c; an exception
                        // while launching is caught and printed.
                        mContext.startActivity(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private static class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitleHeader;
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitleFooter;
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Looks up the child views once per inflated row, so binding does not search the view tree
     * again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private SimpleDraweeView mNetworkImageView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mNetworkImageView = (SimpleDraweeView) itemView.findViewById(R.id.header_image);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }

    @Override
    public int getItemCount() {
        return subCategory.size();
    }

    private long mLastClickTime = 0;


}
