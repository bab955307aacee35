/*
 * Shows the user's past service requests as a paged list with pull-to-refresh, and lets them book
 * the same service again or start a request for a different one. A full load runs mRunnable, which
 * calls load(1); GetAllRequestsTask2 returns a page, and init either rebuilds the list and adapter
 * or appends to them. The fields page, totalPage, loading and loadMore together decide whether
 * scrolling may ask for the next page. A null entry at the end of items acts as the loading footer
 * while that request runs. Tapping a row runs getStory, which fetches an offer, then
 * popupOpenRequest, which sets static MyApplication fields and starts the next screen.
 */
package com.brametor.android.Activities.RequestReBookOrExtendActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.brametor.android.Activities.RequestCategoryActivity;
import com.brametor.android.Activities.StoryActivity3;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.listAdapter.RequestReBookOrExtendAdapter.RequestReBookOrExtendAdapter;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.retrieveServiceRequests.RequestInfo;
import com.brametor.android.model.retrieveServiceRequests.RequestItems;
import com.brametor.android.task.GetAllRequestsTask2;
import com.brametor.android.task.GetOfferTask2;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.Locale;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class RequestReBookOrExtendActivity extends AppCompatActivity {
    /**
     * Created on the thread that builds the activity, so any posted mRunnable runs on the main
     * thread on a later loop turn, not inside the caller's callback.
     */
    Handler mHandler = new Handler();
    RecyclerView request_re_book_or_extend_list;
    NestedScrollView request_re_book_or_extend_list_scroll;
    LinearLayoutManager linearLayoutManager;
    RequestReBookOrExtendAdapter adapter;

    /**
     * Backing list shared with the adapter. While a next page is being fetched, its last element
     * is null, which serves as the loading footer.
     */
    ArrayList<RequestItems> items ;

    SwipeRefreshLayout.OnRefreshListener swipeRefreshListner;
    SwipeRefreshLayout swipeContainer;

    /**
     * True when the fetch in flight should append to the list. False when it should replace the
     * list. init branches on it.
     */
    boolean loadMore = false;

    RequestInfo requestInfo;

    DisplayMetrics dm;
    Configuration conf;
    Locale locale;
    Resources res;
    private String lang;
    private String script;

    /**
     * Blocks a second page request while one is in flight. It is set true before every load and
     * cleared by init (for a non-empty page) or undoLoadMore.
     */
    boolean loading = false;
    /**
     * Pages are 1-based, and a further page is requested only while page < totalPage. For example,
     * with page 2 and totalPage 3 one more load runs. At page 3 scrolling stops fetching.
     */
    int page = 1 ;
    int totalPage = 0;
    MyApplication globV;

    /**
     * Stays 0 when the REQUESTCOUNT extra is absent. It is only forwarded to
     * RequestCategoryActivity.
     */
    int requestCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_re_book_or_extend_activity);

        try {
            // Portrait is requested on API levels below and above 26. On exactly 26 the requested
            // orientation is left unchanged.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (Build.VERSION.SDK_INT > 26) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The light-status-bar flag draws dark status icons, which keeps them visible on
                // the white status bar colour set next.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.requests_tab));
        globV = (MyApplication) getApplicationContext();
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        request_re_book_or_extend_list_scroll = findViewById(R.id.request_re_book_or_extend_list_scroll);
        Typeface myFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.info_my_pet_service_icon), myFont);
        linearLayoutManager = new LinearLayoutManager(this);
        request_re_book_or_extend_list = (RecyclerView) findViewById(R.id.request_re_book_or_extend_list);
        request_re_book_or_extend_list.setHasFixedSize(true);
        request_re_book_or_extend_list.setVisibility(View.VISIBLE);
        request_re_book_or_extend_list.setHasFixedSize(true);
        request_re_book_or_extend_list.setLayoutManager(linearLayoutManager);
        request_re_book_or_extend_list.setDrawingCacheEnabled(true);
        request_re_book_or_extend_list.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        if (getIntent().hasExtra("REQUESTCOUNT")){

            requestCount = getIntent().getIntExtra("REQUESTCOUNT",0);
        }

        // Maps the app's chosen language code onto the resources' configuration, so later
        // getString calls return that language. Each known code overwrites conf.locale and calls
        // updateConfiguration. The default branch only reads the system locale and changes
        // nothing.
        switch (globV.getMyLocale()) {
            case "en":
                lang = "en";
                locale = new Locale("en");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "de":
                lang = "de";
                locale = new Locale("de");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "es":
                lang = "es";
                locale = new Locale("es");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "ja":
                lang = "ja";
                locale = new Locale("ja");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "sk":
                lang = "sk";
                locale = new Locale("sk");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "pt":
                lang = "pt";
                locale = new Locale ("pt");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "it":
                lang = "it";
                locale = new Locale ("it");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "cs":
                lang = "cs";
                locale = new Locale ("cs");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "fr":
                lang = "fr";
                locale = new Locale ("fr");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
            case "ru":
                locale = new Locale ("ru");
                res = getResources();
                dm = res.getDisplayMetrics();
                conf = res.getConfiguration();
                conf.locale = locale;
                res.updateConfiguration(conf, dm);
                break;
                case "th":
                    lang = "th";
                    locale = new Locale("th");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    break;

                case "zh":
                    lang="zh";
                    script= "Hans";
                    // The three-argument Locale constructor takes language, country and variant,
                    // so this yields zh_CN with variant CN. The script is tracked separately in
                    // the script field.
                    locale = new Locale ("zh","CN","CN");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    break;
                case "zhTw":
                    lang="zh";
                    script= "Hant";
                    locale = new Locale ("zh","TW","TW");
                    res = getResources();
                    dm = res.getDisplayMetrics();
                    conf = res.getConfiguration();
                    conf.locale = locale;
                    res.updateConfiguration(conf, dm);
                    break;
            default:
                // getLocales() exists only from API 24. Older levels read the single locale field,
                // and the script comes from LocaleUtility.
                if (Build.VERSION.SDK_INT >= 24) {
                    lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                    script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                }else{
                    lang = Resources.getSystem().getConfiguration().locale.getLanguage();
                    script = LocaleUtility.getScript(Locale.getDefault());
                }
                break;
        }
        // A swipe always reloads from page 1 by posting mRunnable, which drops any appended pages.
        swipeRefreshListner = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.post(mRunnable);
            }
        };
        swipeContainer.setOnRefreshListener(swipeRefreshListner);
        swipeContainer.setColorSchemeResources(android.R.color.holo_purple);
        // The spinner starts immediately. init clears it on success, and the error branches of
        // load clear it on failure.
        swipeContainer.setRefreshing(true);
        // The caller can pass an already fetched first page as JSON, so it is rendered without a
        // network call. If parsing or rendering throws, it falls back to fetching page 1.
        if(getIntent().hasExtra("REQUESTREBOOKALREADYDATA")){
            try {
                requestInfo = JsonUtil.toModel(getIntent().getStringExtra("REQUESTREBOOKALREADYDATA"),RequestInfo.class);
                int totalPage = 0;
                if(getIntent().hasExtra("REQUESTREBOOKTOTALPAGE")) {
                    totalPage = getIntent().getIntExtra("REQUESTREBOOKTOTALPAGE", 0);
                }

                loadMore = false;
                // Set as if a request were in flight so that init, which clears it, leaves the
                // paging state the same as after a normal first load.
                loading = true;
                page = 1;
                this.totalPage = totalPage;
                init();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.post(mRunnable);
            }
        }else {


            mHandler.post(mRunnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // System.gc() is only a hint to the runtime, and the same holds in onDestroy.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, is handled as a back press, so the
        // reverse transition below is applied.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the closing transition uses the reverse animations.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /***
     * load start from the page
     *
     * @param currentPage
     */
    public void load(final int currentPage) {
        // Fetches one page of requests. On success it hands the data to init. On failure it stops
        // the spinner, drops any loading footer and shows an alert.
        try {
            // These static flags live on MyApplication and keep their values after this activity
            // finishes. They are set before every page request.
            MyApplication.fromExploreTab = false;
            MyApplication.fromReBookOrExtend = true;
            GetAllRequestsTask2 task = new GetAllRequestsTask2(RequestReBookOrExtendActivity.this, false) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String message) {
                    // 1 = success, 2 = network problem
                    if (resultCode == 1) {
                        // On resultCode 1, the task's parsed RequestInfo and its total page count
                        // replace the fields before init renders them.
                        try {
                            requestInfo = getRequestInfo();
                            totalPage = getTotalPage();
                            init();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (resultCode == 2) {
                        // On failure the footer placeholder must be removed and page rolled back,
                        // or the next scroll would skip the failed page.
                        swipeContainer.setRefreshing(false);
                        undoLoadMore();
                        PopUpMsg.DialogServerMsg(RequestReBookOrExtendActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        // For any other code, the server's message is shown when it is non-empty.
                        // A null or empty message falls back to the generic network-problem text.
                        swipeContainer.setRefreshing(false);
                        undoLoadMore();
                        if (message != null) {
                            if (message.equals("")) {
                                PopUpMsg.DialogServerMsg(RequestReBookOrExtendActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            } else {
                                PopUpMsg.DialogServerMsg(RequestReBookOrExtendActivity.this, getString(R.string.alert), message);
                            }
                        } else {
                            PopUpMsg.DialogServerMsg(RequestReBookOrExtendActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                        }
                    }
                }
            };
            // The page number goes to the task as-is. load(2) asks for the second page.
            task.callApi(currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // Renders requestInfo in one of two modes. It appends to the existing list when loadMore
        // is set, and otherwise builds a fresh list and adapter. Any exception is printed and the
        // current screen is left as it is.
        try {
            // A page with no items hides the whole list in either mode.
            if (requestInfo.getItems().size() != 0) {
                // Append mode: the null footer added by onLoadMore is the last element. Removing
                // it frees its slot before the new rows go in. For example, 10 rows plus the
                // footer give size 11, removal leaves 10, and notifyItemRemoved(10) reports the
                // old footer index.
                if (loadMore == true) {
                    //load more
                    items.remove(items.size() - 1);
                    adapter.notifyItemRemoved(items.size());
                    adapter.notifyItemRangeChanged(items.size() - 1, items.size());
                    // The new page's items are appended after the existing rows. Continuing the
                    // example, 10 new items bring the list to 20.
                    ArrayList<RequestItems> items2 = new ArrayList<RequestItems>();

                    items2.addAll(requestInfo.getItems());
                    items.addAll(items2);
                    adapter.notifyItemInserted(items.size() - 1);
                    // setLoaded lets the adapter fire onLoadMore again. notifyDataSetChanged then
                    // redraws every row, covering the partial notifications above.
                    adapter.setLoaded();
                    adapter.notifyDataSetChanged();
                } else {
                    // refresh all requestInfo
                    items = new ArrayList<RequestItems>();
                    items.addAll(requestInfo.getItems());
                    adapter = new RequestReBookOrExtendAdapter(items, request_re_book_or_extend_list_scroll, RequestReBookOrExtendActivity.this) {
                        @Override
                        public void openItem(int position) {
                            // Reads the first response of the tapped request, so a request needs
                            // at least one response for the message and IDs to be built. Otherwise
                            // an exception is thrown.
                            String text = String.format(getString(R.string.book_again_message), items.get(position).getResponseInfo().getItems().get(0).getServiceInfo().getUserServiceName());
                            // The selected response ID and request ID are stored in static fields
                            // before getStory calls its task with no arguments.
                            MyApplication.selectedResponseID = String.valueOf(items.get(position).getResponseInfo().getItems().get(0).getId());
                            MyApplication.requestID = String.valueOf(items.get(position).getId());
                            getStory(items.get(position), text);

                        }
                    };
                    request_re_book_or_extend_list.setAdapter(adapter);
                    request_re_book_or_extend_list.setVisibility(View.VISIBLE);
                }

                // The paging guard is cleared only after the rows are in place. A scroll during
                // rendering cannot trigger another fetch.
                loading = false;
                // The load-more listener is registered again on every successful init, in both
                // modes.
                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        Log.e("checkLoad", "yeah Load Task");
                        // Fetches the next page only if one exists and none is already in flight.
                        // For example, page 1 of 3 adds a footer, sets page to 2 and calls
                        // load(2).
                        if (page < totalPage && loading == false) {
                            // The null element is the footer row the adapter shows while the next
                            // page loads. init or undoLoadMore later removes it.
                            items.add(null);
                            adapter.notifyItemInserted(items.size() - 1);

                            loadMore = true;
                            loading = true;
                            page++;
                            load(page);
                        }
                    }
                });
            } else {
                request_re_book_or_extend_list.setVisibility(View.GONE);
            }

            // The spinner is stopped for both empty and non-empty results.
            if (swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            Log.e("pages", page + "/" + totalPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes out the loading footer after a failed page request so the same page can be asked for
     * again on the next scroll.
     */
    private void undoLoadMore() {
        // Acts only when an append was in progress and the list still ends in the footer, so a
        // failed full reload leaves the list alone.
        if (loadMore && items != null && !items.isEmpty() && items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            adapter.setLoaded();
            // Undoes the increment made in onLoadMore. If loading page 3 fails, page returns to 2
            // and the next scroll asks for page 3 again.
            page--;
            loading = false;
        }
    }
    /**
     * Full reload: it clears append mode, marks a request as in flight and starts again from page
     * 1. Posted from onCreate and from swipe-to-refresh.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            loadMore = false;
            loading = true;
            page = 1;
            load(page);
        }
    };

    /***
     *   triggered on Book Again and Extend
     *
     * @param items
     * @param message
     * @param itemsResponse
     */
    private void popupOpenRequest(final RequestItems items, String message, final com.brametor.android.model.retrieveApplicantOffer.ResponseItems itemsResponse) {
        // Builds a dialog with three buttons: same service, different service and close. Each
        // button dismisses the dialog itself.
        try {
            final PrettyDialog pDialog = new PrettyDialog(RequestReBookOrExtendActivity.this);
            pDialog.setTitle(getResources().getString(R.string.tips))
                    .setMessage(message)
                    .setIcon(
                            R.drawable.oops_small,     // icon resource
                            null,      // icon tint
                            new PrettyDialogCallback() {  // icon OnClick listener
                                @Override
                                public void onClick() {


                                }
                            })
                    .addButton(
                            getResources().getString(R.string.btn_same_service),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    try {


                                        // These static flags and IDs are set on MyApplication
                                        // before the next screen opens, and they stay set after
                                        // this dialog closes.
                                        MyApplication.BookAgain = true;
                                        MyApplication.changeTitleButtonBookAgain = true;
                                        MyApplication.ChangeDates = false;
                                        String desc = itemsResponse.getRequestInfo().getRequestDescriptionJson();
                                        // The category, user service and location come from the
                                        // fetched offer's service, taking the first subcategory
                                        // and first location. Empty lists there throw, which the
                                        // catch below absorbs.
                                        MyApplication.RequestItemID = itemsResponse.getServiceInfo().getServices().getSubCategory().get(0).getId();
                                        MyApplication.userServiceId = itemsResponse.getServiceInfo().getId();
                                        MyApplication.ServiceUserID = itemsResponse.getServiceInfo().getId();
                                        MyApplication.makeRequest = true;
                                        MyApplication.sourceServiceUserId = itemsResponse.getServiceInfo().getId();
                                        // The first service location is serialised to a JSON
                                        // extra. A JSON round-trip also produces a separate
                                        // ServiceLocation object for the static field.
                                        String newLocation = JsonUtil.toJson(itemsResponse.getServiceInfo().getServiceLocation().get(0));
                                        MyApplication.usingSitterLocationFavorite = JsonUtil.toModel(JsonUtil.toJson(itemsResponse.getServiceInfo().getServiceLocation().get(0)), ServiceLocation.class);

                                        // StoryActivity3 opens only when the original request has
                                        // a non-empty description JSON. Otherwise the button just
                                        // sets the static fields and closes the dialog.
                                        if (desc != null && !desc.equals("")) {
                                            Intent intent = new Intent(RequestReBookOrExtendActivity.this, StoryActivity3.class);
                                            MyApplication.fromRequestChat = true;
                                            intent.putExtra("REQUEST_INFO_BOOK_AGAIN", itemsResponse.getRequestInfo());
                                            intent.putExtra("EDIT_REQUEST", false);
                                            intent.putExtra("USING_LOCATION_SITTER_FAVORITE", true);
                                            intent.putExtra("SERVICE_LOCATION_SITTER_FAVORITE", newLocation);
                                            intent.putExtra("HEADER_IMAGE_LISTING_REQUEST", itemsResponse.getServiceInfo().getServiceImage().get(0).getHref());
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Placed after the try/catch, so the dialog closes even if
                                    // gathering the booking data threw.
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            getResources().getString(R.string.btn_different_service),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // The service ID comes from the list entry's first response,
                                    // not from the fetched offer. Prefixing "" converts it to a
                                    // string.
                                    MyApplication.userServiceId = "" + items.getResponseInfo().getItems().get(0).getServiceInfo().getId();
                                    MyApplication.makeRequest = true;
                                    MyApplication.OnlyThis = true;
                                    MyApplication.showPopUpOnlythis = true;
                                    MyApplication.ServiceUserID = "" + items.getResponseInfo().getItems().get(0).getServiceInfo().getId();
                                    MyApplication.sourceServiceUserId = "" + items.getResponseInfo().getItems().get(0).getServiceInfo().getId();

                                    Intent nextIntent;


                                    nextIntent = new Intent(RequestReBookOrExtendActivity.this, RequestCategoryActivity.class);
                                    // Both branches pass requestCount when it is positive. Zero or
                                    // a negative count is sent as 0.
                                    if (requestCount > 0) {

                                        nextIntent.putExtra("REQUESTCOUNT", requestCount);
                                    } else {
                                        nextIntent.putExtra("REQUESTCOUNT", 0);
                                    }
                                    nextIntent.putExtra("CREATE_REQUEST_NOT_FAVORTIE", true);
                                    // The header image is the first image of the fetched offer's
                                    // service, so that list must not be empty.
                                    nextIntent.putExtra("HEADER_IMAGE_LISTING_REQUEST", itemsResponse.getServiceInfo().getServiceImage().get(0).getHref());
                                    startActivity(nextIntent);
                                    pDialog.dismiss();



                                }
                            })
                    .addButton(
                            getResources().getString(R.string.close),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // Only closes the dialog and changes no state.
                                    pDialog.dismiss();

                                }
                            })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     *      Calls the Offers API and on success shows the book again popup
     *      with the given message.
     *
     * @param item
     * @param message
     */
    private void getStory(final RequestItems item, final String message ) {
        // Fetches the offer behind the tapped row. On success it opens the book-again dialog with
        // the prepared message.
        try {
            GetOfferTask2 task = new GetOfferTask2(RequestReBookOrExtendActivity.this, true) {
                @Override
                public void OnApiResult(int requestCode, int resultCode, String result) {
                    if (resultCode == 1) {

                        // The offer is passed to the dialog along with the list entry. The
                        // same-service button uses the offer, and the different-service button
                        // uses the entry.
                        popupOpenRequest(item , message,getResponseItems());
                    } else {
                        // On failure the task's result text is shown when it is non-null.
                        // Otherwise the generic network-problem message is shown.
                        if (result != null) {
                            PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), result);
                        } else {
                            PopUpMsg.DialogServerMsg(ctx, ctx.getString(R.string.alert), ctx.getString(R.string.network_problem));
                        }

                    }
                }
            };
            task.callApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
