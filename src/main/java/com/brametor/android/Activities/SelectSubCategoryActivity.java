/*
 * Shows the subcategories of one service category passed in the SUB_CATEGORIES extra and sends a
 * tap on to the next screen. onCreate builds temp from the category's list, keeping only entries
 * whose display flag is 1. init then binds temp to the list, adds a footer and wires the list and
 * search-button listeners. The first footer tap refills temp with every subcategory and calls init
 * again, which swaps in a red "find more" footer and sets isFindingMore. The FOR_BIZ extra picks
 * the branch: the business branch opens ServiceNamingActivity, and the other opens StoryActivity3,
 * RequestServiceDescActivity2 or the category search.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.SubCategoryListAdapter2;
import com.brametor.android.model.GetFindServices.ServiceItems;
import com.brametor.android.model.GetFindServices.ServiceSubCategory;
import com.brametor.android.model.addMyService.ServiceInfo;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

public class SelectSubCategoryActivity extends AppCompatActivity implements ConstantUtil {

	private ListView listview;
	FloatingActionButton fab;
	/**
	 * Read from the FOR_BIZ extra; it stays false when the extra is absent.
	 */
	boolean forBiz = false;
	/**
	 * Holds the elapsedRealtime of the last search-button tap that was accepted; only the button
	 * listener reads and writes it, and list taps are not throttled.
	 */
	private long mLastClickTime = 1000;
	/**
	 * subCategory is the full list taken from the category; temp is the list bound to the adapter,
	 * holding only visible entries at first and all entries after the footer expands it.
	 */
	ArrayList<ServiceSubCategory> subCategory, temp;
	/**
	 * Set once the list has been expanded; after that the footer no longer expands anything and,
	 * outside the business branch, opens search instead.
	 */
	boolean isFindingMore = false;

	ServiceItems category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_subcategory);

		try {
			// Portrait is locked on every API level except 26, which is left at whatever
			// orientation the manifest or platform gives.
			if (Build.VERSION.SDK_INT < 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (Build.VERSION.SDK_INT > 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Window window = getWindow();

			View decorView = getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Light status bar
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(this.getResources().getColor(R.color.white));
			} else {
				// We want to change tint color to white again.
				// You can also record the flags in advance so that you can turn UI back completely if
				// you have set other flags before, such as translucent or full screen.
				decorView.setSystemUiVisibility(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle("");

		fab = (FloatingActionButton) findViewById(R.id.fab_search);
		listview = (ListView) findViewById(R.id.subCategoryList);

		if (getIntent().hasExtra("FOR_BIZ")) {
			forBiz = getIntent().getBooleanExtra("FOR_BIZ", false);
		}

		try {
			// Without this extra init never runs, so the list gets no adapter and the search
			// button no click handler; any exception in this block, such as a null subcategory
			// list, is printed and leaves the screen in that same empty state.
			if (getIntent().hasExtra("SUB_CATEGORIES")) {
				category = (ServiceItems) getIntent().getSerializableExtra("SUB_CATEGORIES");
				subCategory = category.getSubCategory();
				temp = new ArrayList<>();
				// Example: entries with display flags 1, 0, 1 give temp the first and third; the
				// second can be reached only through the footer.
				for (int i=0; i<subCategory.size(); i++) {
					if (subCategory.get(i).getDisplay() == 1)
						temp.add(subCategory.get(i));
				}
				ab.setTitle(category.getServiceName());
				init();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new adapter over temp and registers both listeners again on every call; it runs
	 * once from onCreate and once more when the footer expands the list.
	 */
	private void init(){
		
		SubCategoryListAdapter2 subCategoryListAdapter2 = new SubCategoryListAdapter2(this,temp);

		final View footerView =  getLayoutInflater().inflate(R.layout.footer_listview, listview, false);
		TextView textView = (TextView) footerView.findViewById(R.id.show_all_category);
		textView.setText(String.format(getString(R.string.all_main_services), category.getServiceName()));

		// The footer count tells the first call from the second. On the first call a footer is
		// added only if some entry is hidden, so a fully visible list gets none. On the second,
		// the old footer is still attached, so the red "find more" footer is added and
		// isFindingMore is set.
		if (listview.getFooterViewsCount() == 0) {
			for (int i=0; i<subCategory.size(); i++) {
				if (subCategory.get(i).getDisplay() != 1) {
					listview.addFooterView(footerView);
					break;
				}
			}
		} else {
			textView.setText(getResources().getString(R.string.you_can_find_more_service));
			textView.setTextColor(Color.RED);
			listview.addFooterView(footerView);
			isFindingMore = true;
		}

		listview.setAdapter(subCategoryListAdapter2);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if (forBiz) {
					// The footer is the last row, so position getCount() - 1 with one footer
					// attached means the footer itself was tapped.
					if (listview.getFooterViewsCount() == 1 && position == listview.getCount() - 1 && !isFindingMore) {
						temp.clear();
						for (int i=0; i<subCategory.size(); i++) {
								temp.add(subCategory.get(i));
						}
						// init must run before removeFooterView, because init needs the old footer
						// still counted to take its second branch; footerView here is the old
						// footer, so removing it leaves only the new one.
						init();
						listview.removeFooterView(footerView);
					} else if (position < temp.size()) {
						// The chosen entry's unit type and id go into static MyApplication fields;
						// the id is also wrapped in a one-element list inside the ServiceInfo sent
						// as ADD_SERVICE.
						MyApplication.unitType = temp.get(position).getUnitType();
						MyApplication.RequestItemID =  temp.get(position).getId() + "";
						//send sub category id to ServiceNamingActivity
						ArrayList<String> datas = new ArrayList<>();
						datas.add(MyApplication.RequestItemID);

						ServiceInfo serviceInfo = new ServiceInfo();
						serviceInfo.setServices(datas);
						Intent i = new Intent(SelectSubCategoryActivity.this, ServiceNamingActivity.class);
						i.putExtra("STORY", temp.get(position).getStory());
						i.putExtra("EDIT_SERVICE_NAME", false);
						i.putExtra("ADD_SERVICE", serviceInfo);
						startActivity(i);
						overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
					}
				} else {
					if (listview.getFooterViewsCount() == 1 && position == listview.getCount() - 1) {
						if (!isFindingMore) {
							temp.clear();
							for (int i=0; i<subCategory.size(); i++) {
								temp.add(subCategory.get(i));
							}
							init();
							listview.removeFooterView(footerView);
						} else {
							Intent i = new Intent(SelectSubCategoryActivity.this, SearchRequestCategoryActivity.class);
							startActivity(i);
							overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
						}
					} else {
						// Footer taps are handled above, so position indexes into temp here.
						MyApplication.RequestItemID = temp.get(position).getId() + "";

						// A non-empty story leads to StoryActivity3 and clears
						// MyApplication.userServiceId; a null or empty story goes straight to
						// RequestServiceDescActivity2.
						if (temp.get(position).getStory() != null && !temp.get(position).getStory().equals("")) {
							RapidLogger.e("STORY", temp.get(position).getStory());
							MyApplication.userServiceId = "";
							Intent i = new Intent(SelectSubCategoryActivity.this, StoryActivity3.class);
							i.putExtra("STORY", temp.get(position).getStory());
							i.putExtra("SUB_CATEGORY", temp.get(position).getServiceName());

							startActivity(i);
							overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
						} else {

							Intent i = new Intent(SelectSubCategoryActivity.this, RequestServiceDescActivity2.class);
							i.putExtra("SUB_CATEGORY_ID", "2");
							i.putExtra("SUB_CATEGORY", temp.get(position).getServiceName());
							startActivity(i);
							overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
						}
					}
				}
			}

		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fab.setElevation(8f);
		}
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mis-clicking prevention, using threshold of 1000 ms
				if (SystemClock.elapsedRealtime() - mLastClickTime < CLICKELAPSED){
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				Intent i = new Intent(SelectSubCategoryActivity.this, SearchRequestCategoryActivity.class);
				startActivity(i);

			}
		});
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
	public boolean onOptionsItemSelected(MenuItem arg0) {
		// Every menu item, the home arrow included, acts as back.
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Requests a garbage collection each time the screen leaves view; the runtime may ignore
		// the request.
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();
	}

}
