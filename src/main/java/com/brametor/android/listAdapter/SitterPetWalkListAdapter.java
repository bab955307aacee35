/*
 * A RecyclerView adapter for task requests that adds pages as the user scrolls and allows one
 * request to be chosen. A null entry in the data list is drawn as a spinner row; any other entry
 * is a request row showing the requestor name, description, a time since creation, the service
 * name and an icon. With a LinearLayoutManager, a scroll listener calls onLoadMore once the end is
 * near and then blocks further calls until setLoaded runs. Tapping a row or its checkbox records a
 * single selectedPosition and rebinds every row, and binding checks only that row and reports it
 * through the abstract selected. A separate SparseBooleanArray, changed only through
 * toggleSelection and selectView, tracks several positions independently of selectedPosition.
 */
package com.brametor.android.listAdapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

public abstract class SitterPetWalkListAdapter extends RecyclerView.Adapter implements ConstantUtil {

    private OnLoadMoreListener onLoadMoreListener;

    private ArrayList<TaskItems> dataList;
    public Context ctx;

    public MyApplication globV;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    public static final int VIEW_PROG = 0;
    public static final int VIEW_ITEM = 1;

    /**
     * totalItemCount and lastVisibleItem are refreshed on every scroll event and read only by the
     * load-more check.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * With a threshold of 1, loading starts once the last item is visible: 20 items give positions
     * 0 to 19, and 19 >= 20 - 1 fires while 18 does not.
     */
    private int visibleThreshold = 1;
    /**
     * True from the moment a load is triggered until the caller calls setLoaded; it is set even
     * when no listener is registered.
     */
    private boolean loading = false;

    public long mLastClickTime = 0;

    /**
     * Keys are positions and every stored value is true, since selectView deletes rather than
     * stores false; binding never reads it.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * -1 means no row is chosen; otherwise the one position whose checkbox binding turns on.
     */
    private int selectedPosition = -1;


    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(final View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    public static class RequestHolder extends RecyclerView.ViewHolder {
        LinearLayout request_row;
        public EmojiTextView serviceCategory;
        public EmojiTextView item_desc;
        public TextView itemStatus, item_date;
        CheckBox checkBox;
        SimpleDraweeView icon;

        public RequestHolder(final View v) {
            super(v);
            request_row = (LinearLayout) v.findViewById(R.id.request_row);

            serviceCategory = (EmojiTextView) v.findViewById(R.id.service_category);
            item_desc = (EmojiTextView) v.findViewById(R.id.itemDesc);
            itemStatus = (TextView) v.findViewById(R.id.itemStatus);
            item_date = (TextView) v.findViewById(R.id.itemDate);
            checkBox = (CheckBox) v.findViewById(R.id.checkbox_request);
            icon = (SimpleDraweeView) v.findViewById(R.id.icon);

        }

    }

    public SitterPetWalkListAdapter(Context context, ArrayList<TaskItems> requestList, final RecyclerView recyclerView) {
        dataList = requestList;
        ctx = context;

        globV = (MyApplication) ctx.getApplicationContext();

        // Only a LinearLayoutManager, or a subclass such as GridLayoutManager, gets the load-more
        // listener; other layout managers never trigger onLoadMore.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    try {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();

                        if (!loading && lastVisibleItem >= totalItemCount - (visibleThreshold)) {
                            // End has been reached
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set after the callback, so appending items and calling setLoaded
                            // inside onLoadMore is overwritten and the next load never triggers.
                            loading = true;

                        }
                    } catch (Exception ex) {
                        // An exception during the scroll check is logged and swallowed so
                        // scrolling carries on.
                        Log.e("IndexOutOfBounds", String.valueOf(ex));
                        ex.printStackTrace();
                    }

                }

            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.request_list_row, parent, false);

            vh = new RequestHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {

        // Callers add a null entry to show the spinner row and remove it once the new page
        // arrives; only null selects VIEW_PROG.
        return dataList.get(position) != null ? VIEW_ITEM : VIEW_PROG;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RequestHolder) {
            try {
                final TaskItems task = dataList.get(position);

                ((RequestHolder) holder).request_row.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            Log.e("checkClick", "yeah click");

                            if (!((RequestHolder) holder).checkBox.isChecked()) {
                                ((RequestHolder) holder).checkBox.setChecked(true);
                            } else {
                                ((RequestHolder) holder).checkBox.setChecked(false);
                            }

                            if (((RequestHolder) holder).checkBox.isChecked()) {
                                selectedPosition = position;
                            } else {
                                selectedPosition = -1;
                            }

                            // Rebinding every row is what clears the checkbox on the previously
                            // chosen row, since binding checks only selectedPosition.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });

                ((RequestHolder) holder).checkBox.setOnCheckedChangeListener(null);

                ((RequestHolder) holder).checkBox.setChecked(task.getIsSelected());

                ((RequestHolder) holder).checkBox.setTag(position);

                // selected is called on every bind of the chosen row, so a subclass may receive it
                // repeatedly, once for each notifyDataSetChanged.
                if (position == selectedPosition) {
                    ((RequestHolder) holder).checkBox.setChecked(true);
                    selected(position);
                    // Writes the choice back into the model so only the chosen task reports
                    // isSelected true after a full rebind.
                    task.setIsSelected(true);
                } else {
                    ((RequestHolder) holder).checkBox.setChecked(false);
                    task.setIsSelected(false);
                }

                ((RequestHolder) holder).checkBox.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        Log.e("checkClick", "yeah click checkBox");

                        if (((RequestHolder) holder).checkBox.isChecked()) {
                            selectedPosition = position;
                        } else {
                            selectedPosition = -1;
                        }

                        notifyDataSetChanged();

                    }
                });

                ((RequestHolder) holder).serviceCategory.setText(task.getRequestInfo().getRequestorInfo().getUsername());

                ((RequestHolder) holder).item_desc.setText(task.getRequestInfo().getRequestDescription());
                ((RequestHolder) holder).item_date.setText(DateUtils.getDifferenceSimple(ctx, DateUtils.convertToNormalTimezone(task.getRequestInfo().getCreatedDate(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate()));
                ((RequestHolder) holder).itemStatus.setTextColor(ctx.getResources().getColor(R.color.brametor_accent_color));
                ((RequestHolder) holder).itemStatus.setText(task.getRequestInfo().getServiceName());

                ((RequestHolder) holder).icon.setController(ImageUtils.getController(
                        ((RequestHolder) holder).icon,
                        task.getRequestInfo().getServiceIcon(),
                        96,
                        96));

                // Private requests (flag 1) get the bordered rounding; any other value gets plain
                // rounding.
                if (task.getRequestInfo().getIsPrivate() == 1){
                    ((RequestHolder) holder).icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImageBorder());
                } else {
                    ((RequestHolder) holder).icon.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each page is added, or the scroll listener never calls onLoadMore
     * again.
     */
    public void setLoaded() {
        loading = false;
    }

    public abstract void open(int position);

    public abstract void selected(int position);

    /**
     * With isSelected true the stored state flips, so position 3 absent becomes present; with
     * false the current state is stored again, which changes nothing.
     */
    public void toggleSelection(int position, boolean isSelected) {
        if (isSelected) {
            selectView(position, !selectedItems.get(position));
        } else {
            selectView(position, selectedItems.get(position));
        }
    }

    /**
     * A true value is stored and a false one deletes the key; every call rebinds the whole list.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            selectedItems.put(position, value);
        } else {
            selectedItems.delete(position);
        }

        notifyDataSetChanged();
    }

}
