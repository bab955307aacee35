/*
 * A RecyclerView adapter that shows a list of ServiceLocation entries as cards, each with an
 * address line and a small non-interactive map, and shows a progress row for null entries. Taps on
 * the card, the map or its marker all go to the abstract openItem, which a subclass supplies. A
 * scroll listener set up in the constructor calls the OnLoadMoreListener when the end of the list
 * is reached and then blocks further calls until setLoaded is called. Selected positions are kept
 * in a SparseBooleanArray that the selection methods change and read.
 */
package com.brametor.android.listAdapter.EditMapsServiceListingViewAdapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.retrieveServices.ServiceLocation;
import com.brametor.android.util.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class EditMapsServiceListingViewAdapter extends RecyclerView.Adapter implements ConstantUtil {

    /**
     * Backing list, held by the reference passed in. A null entry is drawn as a progress row, and
     * its size is the item count.
     */
    private ArrayList<ServiceLocation> serviceLocations ;
    public Activity activity;
    public MyApplication globV;

    public static final int VIEW_ITEM = 1;
    public static final int VIEW_PROG = 0;

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    private boolean loading = false;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Holds only positions marked true: selectView deletes the key rather than storing false, so
     * its size is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    private SparseBooleanArray messageIds = new SparseBooleanArray();

    private boolean visibility = false;

    /**
     * Shared by every bound row, not kept per holder. Each map callback overwrites gMap and
     * replaces the marker, and the previous marker is removed first.
     */
    GoogleMap gMap;
    public String lat;
    public String lng;
    Marker marker = null;


    public EditMapsServiceListingViewAdapter(ArrayList<ServiceLocation> serviceLocations, RecyclerView
            recyclerView, Activity activity) {
        this.serviceLocations = serviceLocations;
        this.activity = activity;
        mSelectedItemsIds = new SparseBooleanArray();
        messageIds = new SparseBooleanArray();
        // Requires the application context to be a MyApplication; any other type makes this cast
        // throw from the constructor.
        globV = (MyApplication) activity.getApplicationContext();

        // The load-more listener is only attached for a LinearLayoutManager. With any other layout
        // manager, onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            try{
                                super.onScrolled(recyclerView, dx, dy);

                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager
                                        .findLastVisibleItemPosition();
                                // A load only starts once the last position is visible. With 25
                                // items, a last visible position of 20 passes this test (30 is not
                                // below 25) but fails 20 >= 24; a last visible position of 24
                                // triggers the call.
                                if (!(lastVisibleItem + visibleThreshold < totalItemCount)) {
                                    if (!loading
                                            && lastVisibleItem >= totalItemCount - 1) {
                                        if (onLoadMoreListener != null) {
                                            onLoadMoreListener.onLoadMore();
                                        }
                                        // Set even when no listener is registered, so later
                                        // scrolls do nothing until setLoaded clears it.
                                        loading = true;
                                    }
                                }
                            }catch (Exception e){
                                Log.e("IndexOutOfBounds", String.valueOf(e));
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns VIEW_ITEM only for an in-range, non-null entry. With three entries where the
        // third is null, positions 0 and 1 give VIEW_ITEM and position 2 gives VIEW_PROG. An empty
        // list or an out-of-range position also gives VIEW_PROG.
        return serviceLocations.size()==0 ? VIEW_PROG : position < serviceLocations.size() ? (serviceLocations.get(position) != null ? VIEW_ITEM : VIEW_PROG) : VIEW_PROG;
    }

    /**
     * Holds the card and address views for one location row. The map fragment field is filled in
     * during binding, not here, and its own click handler does nothing.
     */
    public static class EditMapsRecyclerViewHolders extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        CardView card_view_edit_maps_listing ;
        TextView map_address_edit_listing_service ;
        SupportMapFragment supportMapFragment ;

        private EditMapsRecyclerViewHolders(View itemView, Activity activity) {
            super(itemView);

            itemView.setOnClickListener(this);
            card_view_edit_maps_listing = (CardView) itemView.findViewById(R.id.card_view_edit_maps_listing);
            map_address_edit_listing_service = (TextView) itemView.findViewById(R
                    .id.map_address_edit_listing_service);

        }

        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh = null;

        try {
            // Any view type other than VIEW_ITEM gets the progress layout. If inflation throws,
            // the exception is only printed and null is returned.
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.cardview_edit_maps_listing_service, parent, false);

                vh = new EditMapsRecyclerViewHolders(v,activity);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.progress_item, parent, false);
                vh = new EditMapsServiceListingViewAdapter.ProgressViewHolder(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        try {
            // Progress rows only get their bar set to indeterminate; everything below applies to
            // location rows.
            if (holder instanceof EditMapsRecyclerViewHolders) {

                final ServiceLocation serviceLocation = serviceLocations.get(position);
                ((EditMapsRecyclerViewHolders) holder).card_view_edit_maps_listing.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {

                        openItem(position);
                    }
                });

                try {
                    String address = "";
                    // With a city, the text is "City, State, Country"; with no city but a state,
                    // "State, Country". If getCity or getState returns null, the call throws, the
                    // catch below prints it, and the TextView keeps its earlier text.
                    if (serviceLocation.getCity().equals("")) {
                        if (!serviceLocation.getState().equals("")) {
                            address = serviceLocation.getState() +", "+serviceLocation.getCountry();
                        } else {
                            // No city or state: use the last two parts of the full address
                            String random[] = serviceLocation.getFullAddress().split(",");
                            // For "12 Main St, Springfield, USA" this gives " Springfield,  USA",
                            // with the split spaces kept. With fewer than two parts the full
                            // address is shown as it is.
                            address = random.length > 1 ? random[random.length - 2] +", "+random[random.length - 1] : random[0];
                        }
                    } else
                        address = serviceLocation.getCity() +", "+serviceLocation.getState() +", "+serviceLocation.getCountry();
                    ((EditMapsRecyclerViewHolders) holder).map_address_edit_listing_service.setText(address);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ((EditMapsRecyclerViewHolders) holder).supportMapFragment  = (SupportMapFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(com.brametor.android.R.id.view_map_edit_listing_service);
                    ((EditMapsRecyclerViewHolders) holder).supportMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            try {

                                // Removes the marker placed by the previous callback, so only the
                                // most recent bind's marker stays on the map.
                                if (marker != null) {
                                    marker.remove();
                                }

                                gMap = googleMap;
                                // This needs location permission. Without it the SecurityException
                                // is caught here and the rest of this setup still runs.
                                try {
                                    gMap.setMyLocationEnabled(true);
                                } catch (SecurityException e) {
                                    Log.e("NUMBERSTACKException", "" + e);
                                }
                                gMap.getUiSettings().setMyLocationButtonEnabled(false);

                                // Gestures are off, so the map cannot be panned or zoomed. The
                                // click listeners below instead turn taps into openItem calls.
                                gMap.getUiSettings().setAllGesturesEnabled(false);
                                LatLng loc = new LatLng(serviceLocation.getLatitude(), serviceLocation.getLongitude());

                                // The location is centred at zoom level 12; the same move is
                                // repeated on gMap, which refers to the same map object.
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc,12));
                                marker = googleMap.addMarker(new MarkerOptions().position(loc));

                                gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 12));
                                gMap.getUiSettings().setMapToolbarEnabled(false);

                                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                                    @Override
                                    public void onMapClick(LatLng arg0) {

                                        openItem(position);

                                    }
                                });

                                gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                                    @Override
                                    public boolean onMarkerClick(Marker arg0) {
                                        openItem(position);
                                        // Returning false lets the map's default marker handling
                                        // run after openItem.
                                        return false;
                                    }
                                });

                            } catch (SecurityException e) {
                                Log.e("NUMBERSTACKException", "" + e);
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the bound position when the card, map or marker of a row is tapped.
     */
    public abstract void openItem(final int position);

    @Override
    public int getItemCount() {
        return serviceLocations.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever entries move.
        return position;
    }

    /**
     * Gives the same result as getItemCount.
     */
    public int getCount() {
        return serviceLocations.size();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the selected positions in ascending key order, just like getSelectedItems.
     */
    public List<Integer> getWorldPopulation() {
        List<Integer> items = new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public SparseBooleanArray getMessageIds() {
        // Only returned here; nothing in this adapter adds to it.
        return messageIds;
    }

    /**
     * With value true, the selection for the position is flipped. With value false, its current
     * state is applied again: a selected position stays selected and an unselected one stays
     * absent. Both paths redraw the whole list.
     */
    public void toggleSelection(int position ,boolean value) {
        if(value){
            selectView(position, !mSelectedItemsIds.get(position));
        }else {
            selectView(position, mSelectedItemsIds.get(position));
        }
    }

    /**
     * Marking true stores the key and marking false removes it, so the set only ever holds true
     * values. Each call refreshes every row.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        }
        else {
            mSelectedItemsIds.delete(position);
        }
        check();
        notifyDataSetChanged();
    }

    public void check() {

        boolean[] selected = new boolean[mSelectedItemsIds.size()];
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
             selected[i] = false;
        }

        int count = mSelectedItemsIds.size();
    }

    /**
     * Empties the selection and redraws all rows.
     */
    public void clearSelections() {
        mSelectedItemsIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return mSelectedItemsIds.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items =
                new ArrayList<Integer>(mSelectedItemsIds.size());
        for (int i = 0; i < mSelectedItemsIds.size(); i++) {
            // keyAt walks the keys in ascending order, so the list is sorted by position.
            items.add(mSelectedItemsIds.keyAt(i));
        }
        return items;
    }

    public ServiceLocation getData(int position) {
        // Throws for a position outside the list and returns null for a progress placeholder
        // entry.
        return serviceLocations.get(position);
    }

    public void setCheckBoxVisibility(boolean value) {
        // Only stored and returned here; binding does not read it.
        visibility = value;
    }

    public boolean getCheckBoxVisibility() {
        return visibility;
    }

    /**
     * Holder for the progress_item layout, used for null entries and for any view type other than
     * VIEW_ITEM.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Must be called once a requested load has finished; until then, the scroll listener never
     * calls onLoadMore again.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        // Can be set or replaced at any time; the scroll listener reads the current value on each
        // scroll, and with null set no load is requested.
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
