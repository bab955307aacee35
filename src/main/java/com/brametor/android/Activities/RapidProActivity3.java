/*
 * Shows a paged comparison of subscription plans and passes the chosen plan on to payment.
 * onCreate wires the three page buttons and the subscribe button, then callCountryInfo works out a
 * two-letter country code and a currency, either from the country lookup or from the locally
 * stored currency, and hands the code to load. A successful load stores the plan info and calls
 * init, which fills the titles, builds one page per item, and reacts to page changes by restyling
 * the buttons and refreshing the purchase button. setPurchaseButton keeps price, desc,
 * product_name and MyApplication.product_id matched to the selected page, and the subscribe click
 * forwards those values.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.CountryInfo.CountryInfoJson2;
import com.brametor.android.model.RapidProProduct.Item;
import com.brametor.android.model.RapidProProduct.RapidproInfo;
import com.brametor.android.task.GetRapidProInfoTask;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CurrencyUtil;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled in stages: views in onCreate, shortName and currency in callCountryInfo,
 * rapidproInfo and items after a successful load, and the product fields on each setPurchaseButton
 * call.
 */
public class RapidProActivity3 extends AppCompatActivity implements ConstantUtil {

    ActionBar actionbar;
    Context  ctx;
    MyApplication globV;
    CountryInfoJson2 countryInfoJson;
    List<com.brametor.android.model.RapidProProduct.Item> items;
    /**
     * shortName starts empty, while currency, price, desc and product_name stay null until the
     * lookups and setPurchaseButton have run.
     */
    String shortName = "", currency, country_id, price, desc, product_name;
    Button btnSubscribe;
    RapidproInfo rapidproInfo;
    RelativeLayout pro_background;
    LinearLayout pro_container;
    ImageView btn_pro1, btn_pro2, btn_pro3;
    ProgressBar rapidpro_progress;
    TextView title1, title2, title3;
    ViewPager pro_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rapidpro_tabs);

        // Portrait is requested on every API level except 26, which both branches skip; any
        // failure is only logged.
        try {
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Window window = this.getWindow();
            View decor;
            decor =
                    this.getWindow().getDecorView();

            // From API 23 the status bar turns white with dark icons; older versions keep the
            // default system UI. From API 21, changeColor later overrides the status bar color
            // when init runs.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(this.getResources().getColor(R.color.white));
            }else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.why_rapidpro));
        // The cast succeeds only if the application object really is a MyApplication.
        ctx = getApplicationContext();
        globV = (MyApplication) ctx;

        pro_background = (RelativeLayout) findViewById(R.id.pro_background);
        pro_container = (LinearLayout) findViewById(R.id.pro_container);
        // The content stays hidden and the spinner visible until init runs after a successful plan
        // load; if the load fails they stay that way and only a dialog appears.
        pro_container.setVisibility(View.GONE);
        btn_pro1 = (ImageView) findViewById(R.id.btn_pro1);
        btn_pro2 = (ImageView) findViewById(R.id.btn_pro2);
        btn_pro3 = (ImageView) findViewById(R.id.btn_pro3);
        rapidpro_progress = (ProgressBar) findViewById(R.id.rapidpro_progress);
        rapidpro_progress.setVisibility(View.VISIBLE);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        title3 = (TextView) findViewById(R.id.title3);
        pro_pager = (ViewPager) findViewById(R.id.pro_pager);
        btnSubscribe = (Button) findViewById(R.id.btnSubscribe);

        // Each image button moves the pager to a fixed page, 0, 1 or 2; the onPageSelected
        // listener registered in init then does the restyling.
        btn_pro1.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pro_pager.setCurrentItem(0);
            }
        });

        btn_pro2.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pro_pager.setCurrentItem(1);
            }
        });

        btn_pro3.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                pro_pager.setCurrentItem(2);
            }
        });

        btnSubscribe.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // These extras are the values setPurchaseButton set last: PRODUCT_DESC carries the
                // item name and PRODUCT_NAME_N_DESC carries the item description. Finishing takes
                // this screen off the back stack, so going back from payment does not return here.
                Intent intent = new Intent(RapidProActivity3.this, PaymentOptionsActivity.class);
                intent.putExtra("PRODUCT_PRICE", price);
                intent.putExtra("PRODUCT_DESC", desc);
                intent.putExtra("PRODUCT_CURRENCY", currency);
                intent.putExtra("PRODUCT_NAME_N_DESC", product_name);
                RapidProActivity3.this.startActivity(intent);
                RapidProActivity3.this.finish();
            }
        });
        // Starts the chain of country lookup, plan load and init; this is the only trigger, so the
        // plans load once per creation.
        callCountryInfo();
    }

    public void callCountryInfo() {

        new GetCountryInfoTask(getApplicationContext(), false) {

            @Override
            public void OnApiResult(int reqcode, int rescode, String msg) {
                // rescode 1 means the lookup succeeded; otherwise the else branch falls back to
                // the stored currency.
                if (rescode == 1) {

                    countryInfoJson = getJson();
                    // Maps the country name to a code and currency, e.g. "Canada" gives CA and
                    // CAD; any unlisted name gives US and USD.
                    switch (countryInfoJson.getCountry_name()) {
                        case "Australia":
                            shortName = "AU";
                            currency = "AUD";
                            break;
                        case "Canada":
                            shortName = "CA";
                            currency = "CAD";
                            break;
                        case "United Kingdom":
                            shortName = "GB";
                            currency = "GBP";
                            break;
                        case "Malaysia":
                            shortName = "MY";
                            currency = "MYR";
                            break;
                        case "Singapore":
                            shortName = "SG";
                            currency = "SGD";
                            break;
                        case "United States":
                            shortName = "US";
                            currency = "USD";
                            break;
                        case "Hong Kong":
                            shortName = "HK";
                            currency = "HKD";
                            break;
                        default:
                            shortName = "US";
                            currency = "USD";
                            break;
                    }

                    load(shortName);
                } else {
                    try {
                        // Logging sits in its own try so that an exception there cannot skip the
                        // fallback below.
                        Log.e("Failreaseon", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // fall back to the locally stored currency
                    switch (CurrencyUtil.getCurrency(RapidProActivity3.this.getApplicationContext())) {
                        // The stored currency code maps back to the same pairs, e.g. "GBP" gives
                        // GB and GBP; any other code gives US and USD, so load receives one of
                        // seven codes.
                        case "AUD":
                            shortName = "AU";
                            currency = "AUD";
                            break;
                        case "CAD":
                            shortName = "CA";
                            currency = "CAD";
                            break;
                        case "GBP":
                            shortName = "GB";
                            currency = "GBP";
                            break;
                        case "MYR":
                            shortName = "MY";
                            currency = "MYR";
                            break;
                        case "SGD":
                            shortName = "SG";
                            currency = "SGD";
                            break;
                        case "USD":
                            shortName = "US";
                            currency = "USD";
                            break;
                        case "HKD":
                            shortName = "HK";
                            currency = "HKD";
                            break;
                        default:
                            shortName = "US";
                            currency = "USD";
                            break;
                    }
                    load(shortName);
                }
            }
        }.callApi();
    }

    /**
     * Paints the page background and all three buttons with one color, and from API 21 the action
     * bar, status bar and navigation bar as well. parseColor throws IllegalArgumentException on a
     * malformed string, so the callers pass fixed "#RRGGBB" literals.
     */
    public void changeColor(String hexcolor) {

        pro_background.setBackground(new ColorDrawable(Color.parseColor(hexcolor)));
        btn_pro1.setBackground(new ColorDrawable(Color.parseColor(hexcolor)));
        btn_pro2.setBackground(new ColorDrawable(Color.parseColor(hexcolor)));
        btn_pro3.setBackground(new ColorDrawable(Color.parseColor(hexcolor)));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            actionbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(hexcolor)));
            getWindow().setStatusBarColor(Color.parseColor(hexcolor));
            getWindow().setNavigationBarColor(Color.parseColor(hexcolor));
        }
    }

    /**
     * Builds one detail page per item, using each item's description as the page content and
     * keeping item order, so page i shows items.get(i). Returns an empty list when items is null;
     * after an exception it returns the pages built up to that point.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        try {
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    fList.add(RapidProDetailsFragment.newInstance(items.get(i).getDescription()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fList;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, acts as back.
        super.onBackPressed();
        return true;
    }

    /**
     * Fetches the plans for the given code, e.g. "GB" when the country resolved to United Kingdom.
     */
    public void load(String countrycode) {

        new GetRapidProInfoTask(getApplicationContext(), true) {

            @Override
            public void OnApiResult(int reqcode, int rescode, String msg) {

                // On success the info is stored and init fills the screen. On failure an alert
                // shows the server message, or the network-problem text when the message is null
                // or empty.
                if (rescode == 1) {
                    rapidproInfo = getInfo();
                    init();
                } else if (msg != null) {

                    if (msg.equals("")) {
                        PopUpMsg.DialogServerMsg(RapidProActivity3.this,
                                getString(R.string.alert),
                                getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(RapidProActivity3.this,
                                getString(R.string.alert),
                                msg);
                    }
                } else {
                    PopUpMsg.DialogServerMsg(RapidProActivity3.this,
                            getString(R.string.alert),
                            getString(R.string.network_problem));
                }
            }

        }.callApi(countrycode);

    }

    public void init() {
        // Titles drop every "Premium" from the item names, e.g. "Premium Gold" becomes " Gold" and
        // keeps its leading space. With more than one item the three titles come from indices 0 to
        // 2; with a single item only the first title is set.
        items = rapidproInfo.getItems();

        if (items.size() > 1) {
            title1.setText(items.get(0).getName().replace("Premium", ""));
            title2.setText(items.get(1).getName().replace("Premium", ""));
            title3.setText(items.get(2).getName().replace("Premium", ""));
        } else {
            title1.setText(items.get(0).getName().replace("Premium", ""));
        }

        // default
        setPurchaseButton(0);

        // The pager starts on page 0, so the button images and gray color set here match what case
        // 0 of onPageSelected sets.
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager(), getFragments());
        pro_pager.setAdapter(adapter);
        btn_pro1.setImageResource(getDrawableSelected(0));
        btn_pro2.setImageResource(getDrawableNormal(1));
        btn_pro3.setImageResource(getDrawableNormal(2));
        changeColor("#b7b7b7");


        // Each selection marks its own button as selected, resets the other two and applies a
        // fixed per-page color. Any index above 2 changes no image or color but still updates the
        // purchase button.
        pro_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                switch (i) {
                    case 0:
                        btn_pro1.setImageResource(getDrawableSelected(0));
                        btn_pro2.setImageResource(getDrawableNormal(1));
                        btn_pro3.setImageResource(getDrawableNormal(2));
                        changeColor("#b7b7b7");
                        break;
                    case 1:
                        btn_pro2.setImageResource(getDrawableSelected(1));
                        btn_pro1.setImageResource(getDrawableNormal(0));
                        btn_pro3.setImageResource(getDrawableNormal(2));
                        changeColor("#DAA520");
                        break;
                    case 2:
                        btn_pro3.setImageResource(getDrawableSelected(2));
                        btn_pro2.setImageResource(getDrawableNormal(1));
                        btn_pro1.setImageResource(getDrawableNormal(0));
                        changeColor("#4d4d4d");
                        break;
                }
                setPurchaseButton(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The loaded content is shown only at this point, after the adapter and listener are in
        // place.
        rapidpro_progress.setVisibility(View.GONE);
        pro_container.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the subscribe text to currency plus price, e.g. "SGD 9.99" for currency SGD and price
     * 9.99. When the item's purchased flag is 1, the text becomes a purchased note with an expiry
     * taken from rapidproInfo, not from the item. The local price holds only the display text;
     * this.price below stores the bare price forwarded to payment.
     */
    public void setPurchaseButton(int index) {
        country_id = items.get(index).getCountryId().toString();
        String price = "";
        if (index == 0) {
            price = currency + " " + items.get(index).getPrice();
        } else {
            price = currency + " " + items.get(index).getPrice();
        }

        //check if purchased
        String normal = price;
        if (items.get(index).getPurchased() == 1) {
            normal = "Purchased" + "\n" + "Expiry " + DateUtils.convertToNormalTimezone2(rapidproInfo.getCurrentRapidproExpiry(), "dd LLLL yyyy");
        }

        btnSubscribe.setText(normal);
        this.price = items.get(index).getPrice().toString();
        this.desc = items.get(index).getName();
        this.product_name = items.get(index).getDescription();
        // product_id is static on MyApplication, so the id of the last selected page stays visible
        // app-wide after this screen closes.
        MyApplication.product_id = items.get(index).getId().toString();
    }

    /**
     * Image for an unselected button: the subscribed variant when the item's purchased flag is 1,
     * otherwise the normal one.
     */
    public int getDrawableNormal(int index) {
        if (items.get(index).getPurchased() == 1) {
            return R.drawable.rapidpro_button_subscribed;
        }
        return R.drawable.rapidpro_button_normal;
    }

    /**
     * Image for the selected button, following the same purchased-flag rule as getDrawableNormal.
     */
    public int getDrawableSelected(int index) {
        if (items.get(index).getPurchased() == 1) {
            return R.drawable.rapidpro_button_subscribed_selected;
        }
        return R.drawable.rapidpro_button_selected;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // This only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * The page count and page order come directly from the list that getFragments builds.
     * FragmentPagerAdapter keeps the fragments it has created in the FragmentManager, so getItem
     * is called only for pages that have none yet.
     */
    public class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }
}
