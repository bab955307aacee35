/*
 * Runs a keyword search over open tasks and pages the results into an endless list. A search
 * starts on typing, the keyboard search action, Retry, or any resume. Each of these resets to page
 * 1 and calls searchKeywords, whose result callback either hands the data to init or switches to
 * an error layout. init then rebuilds the adapter or appends to it, depending on loadMore.
 * Scrolling to the end of the list bumps page and requests the next one until totalPage is
 * reached, and a failed load-more rolls page back, so page, totalPage and loadMore are state
 * shared between these callbacks.
 */
package com.brametor.android.fragments.MainFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.brametor.android.Activities.OpenTaskDetailsActivity2;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlenavigationdrawer.GoogleNavigationDrawer;
import com.brametor.android.listAdapter.OpenTaskListAdapter;
import com.brametor.android.model.retrieveOpenTask.Items;
import com.brametor.android.model.retrieveOpenTask.OpenTasksInfo;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.BrowseJobTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class BrowseJobFragment extends Fragment {

    Context ctx;
    Button retry_btn;
    ImageView icon_no_job;
    TextView txt_no_job;
    LoadMoreListView myList;
    ArrayList<Items> browseJobItems;
    MyApplication globV;
    OpenTasksInfo openTasksInfo;
    ProgressBar spinner;
    /**
     * Static, so this field reference is shared by every instance of the fragment and reachable
     * from other classes; each onActivityCreated reassigns it.
     */
    public static EditText search_job;
    Button btnSearchJobs;
    LinearLayout no_internet_layout, layout_top;
    RelativeLayout search_layout;
    OpenTaskListAdapter openTaskListAdapter = null;
    //Pagination
    boolean loadMore = false;
    /**
     * Last page requested, counted from 1; searchKeywords receives it as a string and its callback
     * reaches this field through BrowseJobFragment.this.page.
     */
    int page = 1;
    /**
     * Page count from the last successful response; onLoadMore stops requesting once page reaches
     * it.
     */
    int totalPage = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyApplication.isInInbox = false;
        View rootView = inflater.inflate(R.layout.fragment_browse_job, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        ctx = getActivity();
        globV = (MyApplication) getActivity().getApplicationContext();


        // Views are looked up through the activity's view hierarchy rather than rootView, so these
        // ids have to be unique across the whole activity layout.
        spinner = (ProgressBar) getActivity().findViewById(R.id.search_progress_bar);

        icon_no_job = (ImageView) getActivity().findViewById(R.id.icon_no_job);
        layout_top = (LinearLayout) getActivity().findViewById(R.id.layout_top);

        txt_no_job = (TextView) getActivity().findViewById(R.id.txt_no_job);
        search_layout = (RelativeLayout) getActivity().findViewById(R.id.job_search_layout);
        no_internet_layout = (LinearLayout) getActivity().findViewById(R.id.job_no_internet_layout);
        retry_btn = (Button) getActivity().findViewById(R.id.retry_btn);
        // The results area, the offline panel and the top banner all start hidden; the search
        // callback decides which one to show.
        search_layout.setVisibility(View.GONE);
        no_internet_layout.setVisibility(View.GONE);

        layout_top.setVisibility(View.GONE);

        search_job = (EditText) getActivity().findViewById(R.id.search_browse_job);
        // The field is cleared before the TextWatcher is attached, so this reset does not fire a
        // search; the first load comes from onResume.
        search_job.setText("");
        search_job.requestFocus();

        myList = (LoadMoreListView) getActivity().findViewById(R.id.search_list_view);
        myList.setDividerHeight(5);
        myList.setDivider(getResources().getDrawable(R.drawable.divider));

        btnSearchJobs = (Button) getActivity().findViewById(R.id.btnSearchJobs);

        search_job.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The clear button is visible only while the field holds text.
                if (search_job.getText().toString().equals("")) {
                    btnSearchJobs.setVisibility(View.GONE);
                } else {
                    btnSearchJobs.setVisibility(View.VISIBLE);
                }

                // Any edit, including emptying the field with the clear button, restarts from page
                // 1 with the full current text; this watcher is registered even in guest mode.
                page = 1;
                searchKeywords(search_job.getText().toString(), "1");
                loadMore = false;
            }
        });


        // Only letters and digits are accepted in the search field
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted chunk if any of its characters is not a
                // letter or digit, e.g. pasting "ab c" inserts nothing; returning null keeps the
                // input as typed.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };

        search_job.setFilters(new InputFilter[]{filter});

        // Retry always reloads page 1 with the text currently in the search field.
        retry_btn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                spinner.setVisibility(View.VISIBLE);
                loadMore = false;
                page = 1;
                searchKeywords(search_job.getText().toString(), "1");
                Log.e("btn", "click");
                no_internet_layout.setVisibility(View.GONE);
            }
        });


        if (getActivity() != null) {
            // In guest mode the keyboard search action and the clear button are left unwired.
            if (!globV.getGuestMode()) {
                clearTextButton();
                search();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        hideKeyboard();

        // With location off, an alert is shown and the top banner made visible; the banner stays
        // until the next search callback hides it.
        if (!LocationService.isLocationEnabled(ctx)) {
            alertDialog(getString(R.string.location_is_off));
            layout_top.setVisibility(View.VISIBLE);
        }

        // Goes through the drawer's static action bar, so that bar has to be set up before this
        // fragment resumes.
        GoogleNavigationDrawer.actionBar.setDisplayShowTitleEnabled(false);
        GoogleNavigationDrawer.actionBar.setDisplayShowCustomEnabled(true);

        // Every resume reloads page 1 with the text currently in the search field.
        if (!globV.getGuestMode() && getActivity() != null) {
            loadMore = false;
            page = 1;
            searchKeywords(search_job.getText().toString(), "1");
        }

    }

    /**
     * Shows a one-button dialog with the given text as its message; the title is always "Error"
     * and tapping the icon does nothing.
     */
    private void alertDialog(String title) {

        final PrettyDialog pDialog = new PrettyDialog(getActivity());

        pDialog
                .setTitle("Error")
                .setMessage(title)
                .setIcon(
                        android.R.drawable.ic_dialog_alert,     // icon resource
                        R.color.red,      // icon tint
                        new PrettyDialogCallback() {            // icon OnClick listener
                            @Override
                            public void onClick() {

                            }
                        })
                .addButton(
                        getString(R.string.ok),                    // button text
                        R.color.pdlg_color_white,        // button text color
                        R.color.brametor_accent_color,        // button background color
                        new PrettyDialogCallback() {        // button OnClick listener
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                            }
                        }
                )
                .show();

    }

    private void search() {

        search_job.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // Only the IME search action is consumed; with an empty field it is still reported
                // as handled, so no search starts and the keyboard's default action does not run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (!search_job.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "Searching...", Toast.LENGTH_SHORT).show();
                        performSearch();
                    }
                    handled = true;

                }
                return handled;
            }
        });


    }

    /**
     * Turns btnSearchJobs into a clear button; emptying the field fires the TextWatcher, which
     * hides the button and reloads page 1 with no keywords.
     */
    private void clearTextButton() {

        btnSearchJobs.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

                if (!search_job.getText().toString().equals("")) {
                    search_job.setText("");
                }
            }
        });

    }

    /**
     * Drops focus and hides the soft keyboard before reloading page 1.
     */
    private void performSearch() {
        search_job.clearFocus();

        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(search_job.getWindowToken(), 0);

        loadMore = false;
        page = 1;
        searchKeywords(search_job.getText().toString(), "1");

    }

    /**
     * The page parameter shadows the field; callers pass "1" for a fresh search or
     * String.valueOf(page) for a load-more.
     */
    private void searchKeywords(String keywords, final String page) {

        // Only a first-page request shows the spinner; a load-more request is closed out with
        // onLoadMoreComplete instead.
        if (page.equals("1")) {
            spinner.setVisibility(View.VISIBLE);
        }

        BrowseJobTask2 browseJobTask = new BrowseJobTask2(ctx, false) {
            @Override
            public void OnApiResult(int status, int errorCode, String responseCode) {

                // Runs for every outcome, so the spinner and top banner are hidden before the
                // error code picks a layout.
                spinner.setVisibility(View.GONE);
                layout_top.setVisibility(View.GONE);

                // A failed load-more undoes the increment made in onLoadMore: with page at 3 after
                // requesting page 3, a failure sets it back to 2, so the next scroll asks for page
                // 3 again.
                if (errorCode != 1 && !page.equals("1")) {
                    BrowseJobFragment.this.page--;
                    myList.onLoadMoreComplete();
                }


                // Code 1 is success: the response and its page count are stored, then init renders
                // them.
                if (errorCode == 1) {

                    openTasksInfo = getOpenTasksInfo();
                    totalPage = getTotalPage();
                    init();


                } else if (errorCode == 2) {
                    // Code 2 only shows the top banner and leaves the current list as it is.
                    layout_top.setVisibility(View.VISIBLE);

                } else {
                    // Any other code shows the server message, when there is one and the fragment
                    // is still attached, and swaps the results for the offline panel with its
                    // Retry button.
                    if (responseCode != null && BrowseJobFragment.this.isAdded()) {
                        PopUpMsg.DialogServerMsg(getActivity(), BrowseJobFragment.this.getString(R.string.alert), responseCode);
                    }

                    search_layout.setVisibility(View.GONE);
                    no_internet_layout.setVisibility(View.VISIBLE);

                }

            }
        };

        browseJobTask.callApi(keywords, page);

    }

    /**
     * Renders openTasksInfo into the list; it must follow a successful response, because it reads
     * openTasksInfo and, when appending, the existing browseJobItems and adapter.
     */
    private void init() {

        myList.setVisibility(View.VISIBLE);


        // A load-more appends to the current list and notifies the adapter; otherwise a new list
        // and adapter replace the old ones.
        if (loadMore) {
            ArrayList<Items> temp_browseJobItems = new ArrayList<>();
            temp_browseJobItems.addAll(openTasksInfo.getItems());

            browseJobItems.addAll(temp_browseJobItems);
            Log.e("browseJobItems", "Size = " + browseJobItems.size());
            openTaskListAdapter.notifyDataSetChanged();

        } else {
            browseJobItems = new ArrayList<>();
            browseJobItems.addAll(openTasksInfo.getItems());

            openTaskListAdapter = new OpenTaskListAdapter(ctx, R.layout.open_task_row, browseJobItems);
            myList.setAdapter(openTaskListAdapter);
        }

        myList.onLoadMoreComplete();
        //List Load more
        myList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // With totalPage 3, scrolling requests pages 2 and 3; at page 3 this branch only
                // ends the loading state. loadMore is set first so that init appends the new page.
                if (page < totalPage) {
                    loadMore = true;
                    //To indicate for load More
                    page++;

                    searchKeywords(search_job.getText().toString(),String.valueOf(page));
                } else {
                    Log.e("BrowseJob", "loadComplete");
                    myList.onLoadMoreComplete();
                }
            }
        });

        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail activity is started without extras, so the selected task id reaches
                // it only through the static MyApplication.taskID, which must be set before
                // startActivity.
                MyApplication.taskID = String.valueOf(browseJobItems.get(position).getId());
                Intent i = new Intent(getActivity(), OpenTaskDetailsActivity2.class);
                startActivity(i);
            }
        });


        // A successful render always shows the results and hides the offline panel.
        search_layout.setVisibility(View.VISIBLE);
        no_internet_layout.setVisibility(View.GONE);

    }


    @Override
    public void onPause() {
        super.onPause();

        hideKeyboard();
    }

    private void hideKeyboard() {
        // Skips the work once the fragment is detached, since the input service is fetched from
        // the activity.
        if (getActivity() != null) {

            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputManager) {
                inputManager.hideSoftInputFromWindow(search_job.getWindowToken(), 0);
            }

        }
    }

}
