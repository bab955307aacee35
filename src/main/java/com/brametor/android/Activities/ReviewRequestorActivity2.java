/*
 * Shows a paged list of reviews for either a requestor or a business account, and lets the user
 * post a comment. onCreate reads the REVIEW_ID, FROM_USER_BIZ and REVIEW_ITEM extras, which fix
 * which id is queried and the starting review count. Each onResume resets to page 1 and calls
 * userLoad or Load, unless the count is zero. Both run GetReviewTask2, and on success they store
 * reviewInfo and count and call init. init either builds a fresh adapter or appends a page, and
 * arms load-more until totalPage is reached. A successful comment post reloads page 1 through
 * Load.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.costum.android.widget.LoadMoreListView.OnLoadMoreListener;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.ReviewListAdapter3;
import com.brametor.android.model.AccountInfo.AccountInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewInfo;
import com.brametor.android.model.retrieveApplicantOffer.ReviewItems;
import com.brametor.android.model.retrieveTasks.RequestorInfo;
import com.brametor.android.task.ApplicantReviewTask;
import com.brametor.android.task.GetReviewTask2;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

import java.util.ArrayList;

@SuppressWarnings("unchecked")

public class ReviewRequestorActivity2 extends AppCompatActivity implements ConstantUtil{

	Context ctx;
	MyApplication globV;
	
	LoadMoreListView listview;
	ReviewListAdapter3 adapter;
	ReviewInfo reviewInfo;
	RequestorInfo userInfo;
	ArrayList<ReviewItems> reviewItems;
	RelativeLayout no_review ;
	/**
	 * When true, init appends the fetched page to reviewItems; when false it replaces the list and
	 * adapter. Only the load-more listener sets it true, while onResume and a successful comment
	 * reset it.
	 */
	boolean loadingMore = false;
	boolean fromRequestInfo= false;
	/**
	 * 1-based page number, sent to the task as a string.
	 */
	int page = 1;
	int totalPage = 0;
	/**
	 * Seeded from the intent's first service and overwritten by each successful load with the
	 * server's review total. Zero shows no_review.
	 */
	int count =0;
	/**
	 * Stays null when the REVIEW_ID extra is absent and is passed to the tasks as it is.
	 */
	String reviewId;
	LinearLayout give_comment_region;
	EditText edit_comment;
	ImageView btnSendComment;
	/**
	 * Selects the accountInfo and userLoad path over the userInfo and Load path.
	 */
	boolean isFromUSerBiz= false;
	AccountInfo accountInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		@SuppressWarnings("unused")
		ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(),this);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_review);
										
		// TURN ON BACK BUTTON
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Portrait is requested on every SDK except exactly 26, which neither branch matches.
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//26
				setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
				setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		/* SHOW STATUS BAR ICON BLACK COLOR */
		try {
			Window window = getWindow();
			View decorView = getWindow().getDecorView();
			// From API 23 the light-status-bar flag draws dark icons over the white bar set next.
			// Older versions get flag value 0, which clears the UI flags.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//23
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(getResources().getColor(R.color.white));
			} else {
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		ctx = getApplicationContext();
		globV = (MyApplication)getApplicationContext();
		// Keeps the keyboard closed on entry even though edit_comment is on screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);	
		
		
		
		listview = (LoadMoreListView) findViewById(R.id.reviewList);
		no_review = (RelativeLayout) findViewById(R.id.no_review);
		// Stays hidden until onResume or init decides visibility from count.
		no_review.setVisibility(View.GONE); 
		give_comment_region =(LinearLayout) findViewById(R.id.give_comment_region);
		edit_comment = (EditText)findViewById(R.id.edit_comment);
		btnSendComment = (ImageView) findViewById(R.id.btnSendComment);
		if(getIntent().hasExtra("REVIEW_ID"))
		{ 
			reviewId =getIntent().getStringExtra("REVIEW_ID");
		
		}
		
		if(getIntent().hasExtra("FROM_USER_BIZ"))
		{
			isFromUSerBiz=getIntent().getBooleanExtra("FROM_USER_BIZ", false);
		}
		if(getIntent().hasExtra("REVIEW_ITEM"))
		{
			if (isFromUSerBiz){
				
			 accountInfo =(AccountInfo) getIntent().getExtras().getParcelable("REVIEW_ITEM");
			 // Only the first service's review count is used; an empty service list gives zero. A
			 // count of zero makes onResume skip loading and show the empty view.
			 count = accountInfo.getServiceInfo().getServices().isEmpty() ? 0 : accountInfo.getServiceInfo().getServices().get(0).getReviewInfo().getReviewCount();
			 give_comment_region.setVisibility(View.GONE);
			}
			else
			{
			// In this path the comment region stays visible, unlike the business path.
			userInfo =(RequestorInfo) getIntent().getExtras().getParcelable("REVIEW_ITEM");
			count = userInfo.getServiceInfo().getServices().get(0).getReviewInfo().getReviewCount();
			}
				
		}
		
		
		
		btnSendComment.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Blank or whitespace-only input is ignored. Otherwise the untrimmed text is sent
				// with type "comment".
				if(!edit_comment.getText().toString().trim().equals(""))
				{
					
					callCommentApi2("comment", edit_comment.getText().toString());
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from UserInfoActivity refetches page 1. A zero count
		// skips the network entirely.
		if(!(count==0)){
			loadingMore = false;
			page = 1;									
			if(isFromUSerBiz)
			{
				userLoad(reviewId, page);								
				
			}
			else
			{
				Load(reviewId, page);
			}
			no_review.setVisibility(View.GONE);
			// Clears any draft comment each time reviews are reloaded.
			edit_comment.setText("");									
		}
		else
			no_review.setVisibility(View.VISIBLE); 		
		
	}

	private void Load(String reviewId, int page){
		new GetReviewTask2(ReviewRequestorActivity2.this,false){
			public void OnApiResult(int apiRequestCode, int result, String retunresult) {
				// Result 1 stores the data and refreshes the list, and result 2 does nothing. Any
				// other result shows a dialog with the server text, or with network_problem when
				// that text is null or empty.
				if(result == 1){
					ReviewRequestorActivity2.this.reviewInfo = getReviewInfo();
					// Replacing count with the server total keeps totalPage and no_review in step
					// with the latest data.
					ReviewRequestorActivity2.this.count = ReviewRequestorActivity2.this.reviewInfo.getReviewCount();
					init();
				}else if(result == 2){

				}else{
					if(retunresult!=null){
						if(retunresult.equals("")){
							PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
						}else{
							PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), retunresult);
						}
					}else{
						PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
					}
				}
			}
		}.callApi(userInfo.getId(), reviewId, String.valueOf(page));
	}
	
	/**
	 * Mirrors Load but queries with accountInfo's id; it is used when FROM_USER_BIZ is true.
	 */
	private void userLoad(String reviewId, int page){
		new GetReviewTask2(ReviewRequestorActivity2.this,false){
			public void OnApiResult(int apiRequestCode, int result, String retunresult) {
				if(result == 1){
					ReviewRequestorActivity2.this.reviewInfo = getReviewInfo();
					ReviewRequestorActivity2.this.count = ReviewRequestorActivity2.this.reviewInfo.getReviewCount();
					init();
				}else if(result == 2){
					
				}else{
					if(retunresult!=null){
						if(retunresult.equals("")){
							PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
						}else{
							PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), retunresult);
						}
					}else{
						PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
					}
				}
			}
		}.callApi(accountInfo.getId(), reviewId, String.valueOf(page));
	}
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
	
	/**
	 * Called only after a successful fetch. It merges or replaces the list, then re-registers the
	 * click and load-more listeners and sets no_review from count.
	 */
	private void init(){
		if (reviewInfo!=null)
		{
			if(reviewInfo.getItems() !=null)
			{		
				if(reviewInfo.getItems().size()!= 0 )
				{
					// add more
					if(loadingMore){
						ArrayList<ReviewItems> addmorelist = new ArrayList<ReviewItems>();
						addmorelist.addAll(reviewInfo.getItems());
						reviewItems.addAll(addmorelist);
						adapter.notifyDataSetChanged();
					}else

						// not add more
					{
						reviewItems = new ArrayList<ReviewItems>();
						reviewItems.addAll(reviewInfo.getItems());
						// Ceiling division that uses the first page's size as the page size. For
						// example, count 23 with 10 items gives (23+9)/10 = 3 pages.
						totalPage = (count + reviewItems.size() - 1) / reviewItems.size();
						adapter= new ReviewListAdapter3(ctx,R.layout.review_row2, reviewItems);
						listview.setAdapter(adapter);
					}
					
				}
				else {											
					// An empty page leaves the current list and adapter unchanged; it is only
					// logged.
					Log.e("checkItemsReview", "yeah ReviewRequestorActivity2 1 null or 0 & "+reviewInfo);
				}
			}
			else {											
				Log.e("checkItemsReview", "yeah ReviewRequestorActivity2 2 null or 0 & "+reviewInfo);
			}			
		}
		listview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped reviewer's id goes through the shared globV.requestorUUID field
				// rather than an intent extra.
				globV.requestorUUID= reviewItems.get(position).getUserInfo().getId();
				
				Intent b = new Intent(ctx, UserInfoActivity.class);
				ReviewRequestorActivity2.this.startActivity(b);
				
			}
		});
		// Ends the footer's loading state after each fetch, so the list can trigger the next load.
		listview.onLoadMoreComplete();	

		listview.setOnLoadMoreListener(new OnLoadMoreListener() {
			public void onLoadMore() {
				// With totalPage 3, pages 2 and 3 are fetched; once page reaches 3, further
				// triggers only end the loading state.
				if(page < totalPage){
					loadingMore = true;
					page++;
					if(isFromUSerBiz)
						userLoad(reviewId, page);
					else
						Load(reviewId, page);
				}else{
					listview.onLoadMoreComplete();								
				}
			}
		});
		// Uses the count just refreshed from the server, which may differ from the one passed in
		// the intent.
		if(!(count==0))
			no_review.setVisibility(View.GONE); 
		else
			no_review.setVisibility(View.VISIBLE); 
		
	}
	
	private void callCommentApi2( String type, String content)
	{
		// The comment targets the static MyApplication.taskID, not reviewId.
		new ApplicantReviewTask(this,true){

			public void OnApiResult(int apiRequestCode, int result, String retunresult) {
				// On success it resets paging and reloads page 1 with Load, which queries by
				// userInfo's id, then clears the input.
				if(result == 1){
					ReviewRequestorActivity2.this.loadingMore = false;
					ReviewRequestorActivity2.this.page = 1;									
					ReviewRequestorActivity2.this.Load(ReviewRequestorActivity2.this.reviewId, ReviewRequestorActivity2.this.page);									
					ReviewRequestorActivity2.this.no_review.setVisibility(View.GONE);
					ReviewRequestorActivity2.this.edit_comment.setText("");
				}else if(result == 2){
					// Unlike the loaders, result 2 here shows a short toast.
					Toast.makeText(ctx, getString(R.string.network_problem), Toast.LENGTH_SHORT).show();
				}else{
					if(retunresult!=null){
						PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), retunresult);
					}else{
						PopUpMsg.DialogServerMsg(ReviewRequestorActivity2.this, getString(R.string.alert), getString(R.string.network_problem));
					}
				}
			}

		}.callApi(MyApplication.taskID, type, content);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	/* catch for ActionBar back button (black arrow to left) */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the home arrow included, just goes back.
		onBackPressed();
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// back arrow in actionBar
			super.onBackPressed();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Only asks the runtime for a garbage collection; no other cleanup happens on stop.
		System.gc();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
