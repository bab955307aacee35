/*
 * Shows a grid that grows as the user scrolls, adding 20 random number strings per step. onCreate
 * starts DownloadDataAsyncTask, which shows a blocking progress dialog. Its onPostExecute clears
 * mLoading, which until then keeps onScroll from requesting anything. From then on onScroll tracks
 * growth of the item count to detect a finished step and starts AddItemsAsyncTask when the visible
 * window nears the end. It stops once mCurrentPage reaches 50.
 */
package com.brametor.android.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.brametor.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Browse Gridview fragment that loads more items as the user scrolls
 */
public class BrowseGridviewFragment extends Fragment implements AbsListView.OnScrollListener {

    // KEYS
    public static final String KEY_ID = "id";
    public static final String KEY_SONG = "song";
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_THUMB_URL = "thumb_url";
    public static final String KEY_CAT_ARTIST = "artistcat";
    public static final String KEY_BIG_URL = "big_url";
    public static final String KEY_CAT_URL = "cat_url";
    /**
     * Number of items each AddItemsAsyncTask adds.
     */
    private static final int ITEMS_PPAGE = 20;
    // VARIABLES
    private static String IMAGE_POSITION;
    private GridView mGridView;
    private ProgressDialog mDialog;
    private ArrayAdapter<String> mAdapter;
    // Current attributes
    private int mVisibleThreshold = 5;
    private int mCurrentPage = 0;
    /**
     * Item count recorded when the previous step finished; a larger count means the pending step
     * has arrived.
     */
    private int mPreviousTotal = 0;
    /**
     * Starts true so no step is requested before the initial task's onPostExecute.
     */
    private boolean mLoading = true;
    private boolean mLastPage = false;
    private String mXml;
    private String artist_url;
    private String cat_url;
    private ArrayList<HashMap<String, String>> mSongsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DownloadDataAsyncTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gridview_layout, container, false);
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnScrollListener(this);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        mGridView.setAdapter(mAdapter);


        return view;
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First pass: the grid holds 0 items, so (0 - 0) <= 0 + 5 requests a step. Once 20 items
        // arrive, 20 > 0 clears mLoading, records 20 and moves mCurrentPage to 1.
        if (mLoading) {
            if (totalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = totalItemCount;
                mCurrentPage++;
                // When mCurrentPage reaches 50, 51 > 50 marks the last page and no further steps
                // are requested.
                if (mCurrentPage + 1 > 50) {
                    mLastPage = true;
                }
            }
        }
        // Example: 40 items, 12 visible, first visible 23 gives 28 <= 28, so a step starts.
        // mLoading is set at once so further scroll events do not start another.
        if (!mLastPage && !mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + mVisibleThreshold)) {
            new AddItemsAsyncTask().execute();
            mLoading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Adds the next page of items to the grid
     */
    public class AddItemsAsyncTask extends AsyncTask<Integer, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {

            // The adapter is changed on the UI thread, so the background step only posts this work
            // and returns.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bounds differ by ITEMS_PPAGE, so exactly 20 values are added whatever
                    // the page; i is only a counter.
                    for (int i = mCurrentPage * ITEMS_PPAGE; i < (mCurrentPage + 1) * ITEMS_PPAGE; i++) {
                        mAdapter.add(String.valueOf(Math.random() * 5000));
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    // Shows a progress dialog while the initial data is loading
    public class DownloadDataAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled and stays up until onPostExecute dismisses it.
            mDialog = new ProgressDialog(getActivity());
            mDialog.setTitle("Connect to Server");
            mDialog.setMessage("This process can take a few seconds to a few minutes, depending on your Internet Connection Speed.");
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            mDialog.dismiss();
            // Clearing mLoading lets onScroll start adding items.
            mLoading = false;
        }

        @Override
        protected String doInBackground(String... params) {
            // No background work is done here, so onPostExecute follows right away.
            return null;
        }
    }


}
