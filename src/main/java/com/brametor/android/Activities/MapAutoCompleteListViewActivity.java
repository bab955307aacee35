/*
 * Lets the user pick a location, either by typing a place query or by tapping the address shown
 * for their current position, and returns the choice as a ServiceLocation in a RESULT_OK result
 * under the "location_detail" extra. Each text change runs a DownloadTask for Places autocomplete
 * JSON, whose ParserTask fills the suggestion list. Tapping a suggestion runs a second
 * DownloadTask for place details, and a ConvertingTask turns that JSON into an address map and
 * finishes. At start, the current-location row is filled from a preset address map if one is
 * available. Otherwise it is filled from LocationService coordinates once location permission is
 * granted, or from GetCountryInfoTask as a fallback. Each chosen result is also written into
 * MyApplication static fields, and positionSelectLocation ("1", "2" or anything else) selects
 * which pair of fields receives it.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.googlemap.PlaceDetailsJSONParser;
import com.brametor.android.googlemap.PlaceJSONParser;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.AutoCompleteAdapter;
import com.brametor.android.model.addMyService.ServiceLocation;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.getcountryinfotask.GetCountryInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.ThemeHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class MapAutoCompleteListViewActivity extends FragmentActivity implements ConstantUtil
{

	/**
	 * Reverse-geocoded address map that setAddrText writes on a background thread. The
	 * current-location click handler reads it later, using keys such as "full_address", "lat",
	 * "lng", "street1" and "street2".
	 */
	HashMap<String, String> addr;
	TextView suggest_form, current_location;
	LinearLayout nearby_region, search_place;

	/**
	 * Ready-made query parameters ("key=…" and "sessiontoken=…") set once in onCreate. Both the
	 * autocomplete and the details URLs append them, so a whole search-and-select shares one
	 * session token.
	 */
	String key = "", sessionToken = "";
	/**
	 * types is rebuilt by getAutoCompleteUrl on each call and keeps its previous value (null at
	 * first) if the location lookup there throws; lang and script are written only in that
	 * method's default language branch.
	 */
	private String types, lang, script;
	ListView autoCompleteListView;
	ImageView text_clear;
	MyApplication globV;
	Context ctx;

	/**
	 * Latest download and parse tasks; a new one is created for every text change and every list
	 * tap.
	 */
	DownloadTask placesDownloadTask, placeDetailsDownloadTask;
	ParserTask placesParserTask, placeDetailsParserTask;

	/**
	 * Branch selectors for DownloadTask and ParserTask; they are final ints so they can serve as
	 * switch case labels.
	 */
	final int PLACES = 0, PLACES_DETAILS = 1;
	/**
	 * Set from intent extras in onCreate. showSuggest reveals suggest_form. editListing or
	 * usingGeocodeMapAutoComplete make setAddrText publish its geocode map to
	 * MyApplication.parsingAddress, and editListing also logs an analytics event when a place is
	 * chosen.
	 */
	boolean showSuggest = false, editListing = false, usingGeocodeMapAutoComplete = false;

	/**
	 * Preset address, taken from the "PARSING_GEOCODE_ADDRESS" extra or from
	 * MyApplication.parsingAddress. When it is non-null, haveAddrData displays it and no reverse
	 * geocoding is done.
	 */
	HashMap<String, String> addrParsing;

	private FirebaseAnalytics firebaseAnalytics;
	/**
	 * Runs mRunnable on the main thread after a delay: 100 ms when permission is already held,
	 * 1000 ms right after it is granted.
	 */
	private Handler mHandler = new Handler();
	/**
	 * PERMISSION_MAP is the request code that onRequestPermissionsResult matches to continue the
	 * location flow.
	 */
	private final int PERMISSION_ALL = 111, PERMISSION_MAP = 112;
	int PLACE_AUTOCOMPLETE_REQUEST_CODE = 115;
	String[] PERMISSIONS = {android.Manifest.permission.ACCESS_FINE_LOCATION};
	AutoCompleteTextView atvPlaces;
	/**
	 * Reused as the parameter bundle for the analytics event logged in ConvertingTask.
	 */
	Bundle bundle = new Bundle();
	public ProgressBar search_progress;


	/**
	 * Returns false as soon as any listed permission is not granted. Below JELLY_BEAN, or when
	 * context or permissions is null, it returns true without checking. Both branches perform the
	 * same per-permission check, so in effect every level from JELLY_BEAN up is checked.
	 */
	private boolean hasPermissions(Context context, String... permissions)
	{
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null)
		{
			for (String permission : permissions)
			{
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
					return false;
			}
		}
		else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN && context != null && permissions != null)
		{
			for (String permission : permissions)
			{
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
					return false;
			}
		}

		return true;
	}

	/**
	 * Only PERMISSION_MAP is handled. A grant starts LocationService and waits one second so it
	 * can publish coordinates before mRunnable reads them. A denial, or a cancelled request with
	 * an empty grantResults, falls back to callCountryInfo.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSION_MAP:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					startService(new Intent(getApplicationContext(), LocationService.class));
					mHandler.postDelayed(mRunnable, 1000);
				}
				else
				{
					callCountryInfo();
				}
				break;
		}
	}

	/**
	 * Reads the static LocationService coordinates. With a usable fix it stores them in
	 * MyApplication.userLocation and fills the current-location row; otherwise, or on any
	 * exception, it falls back to callCountryInfo.
	 */
	private Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				LatLng tempLoc = new LatLng(LocationService.latitude, LocationService.longitude);

				// A zero in either coordinate counts as no fix. For example (0.0, 101.5) also goes
				// to callCountryInfo.
				if(tempLoc.latitude != 0 && tempLoc.longitude != 0)
				{
					MyApplication.userLocation = tempLoc;
					Log.e("location2", "" + tempLoc);
					Log.e("checkingOnMakerequest", "yeah checking");
					try
					{

						// A preset address takes priority over geocoding; in that case the fix is
						// used only as userLocation.
						if(addrParsing != null)
						{
							haveAddrData(MyApplication.userLocation, addrParsing);
						}
						else
						{
							setAddrText(MyApplication.userLocation);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					callCountryInfo();
				}
			}
			catch (Exception e)
			{
				callCountryInfo();
				e.printStackTrace();
			}
		}
	};

	/**
	 * Does nothing when either coordinate is 0. It reverse-geocodes in the background into the
	 * field addr, then on the main thread shows the full address and makes the row clickable to
	 * return that address.
	 */
	private void setAddrText(LatLng latLng)
	{
		if(latLng.latitude != 0 && latLng.longitude != 0)
		{
			new AsyncTask<String, Void, String>()
			{
				@Override
				protected void onPreExecute()
				{
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... params)
				{
					try
					{
						// The backend geocoder is tried first, and MapUtils.GeoCodeAddress with
						// string coordinates is used only when it throws.
						addr = MapUtils.GeoCodeAddressBackEndNew(latLng.latitude, latLng.longitude, globV, MapAutoCompleteListViewActivity.this);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Log.e("gotError", "got error on Geocode " + e);
						addr = MapUtils.GeoCodeAddress(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), globV);
					}

					// Both flags publish the same map: the new HashMap is replaced at once by
					// addr, so MyApplication.parsingAddress and addr refer to one object.
					if (editListing == true)
					{
						MyApplication.parsingAddress = new HashMap<>();
						MyApplication.parsingAddress = addr;
					}
					else if (usingGeocodeMapAutoComplete == true)
					{
						MyApplication.parsingAddress = new HashMap<>();
						MyApplication.parsingAddress = addr;
					}

					StringBuilder sb = new StringBuilder();
					try
					{
						// If addr is null or has no "full_address", the exception is caught and an
						// empty string is returned, so the row shows blank text.
						if (!addr.get("full_address").equals(""))
						{
							sb.append(addr.get("full_address"));
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					return String.valueOf(sb);
				}

				@Override
				protected void onPostExecute(final String s)
				{
					super.onPostExecute(s);
					current_location.setText(s);

					// userLocation takes the coordinates that were looked up, not the geocoded
					// ones. Removing mRunnable stops an already queued run from repeating this
					// work.
					MyApplication.userLocation = latLng;
					mHandler.removeCallbacks(mRunnable);
					current_location.setOnClickListener(new OnSingleClickListener()
					{
						@Override
						public void onSingleClick(View v)
						{
							final ServiceLocation location = new ServiceLocation();

							try
							{
								// The click returns the geocoded "lat"/"lng" from addr. A missing
								// or unparsable value throws, is caught, and leaves the activity
								// open with no result.
								double latitude = Double.parseDouble(addr.get("lat"));
								double longitude = Double.parseDouble(addr.get("lng"));

								// Routing shared by every selection path: "1" fills
								// userLocationSelect and setMyAddressSelect, "2" fills
								// userLocationSelect2 and setMyAddressSelect2, and any other value
								// fills userLocation and myAddress.
								if (MyApplication.positionSelectLocation.equals("1"))
								{
									MyApplication.userLocationSelect = new LatLng(latitude, longitude);
									MyApplication.setMyAddressSelect = s;
								}
								else if (MyApplication.positionSelectLocation.equals("2"))
								{
									MyApplication.userLocationSelect2 = new LatLng(latitude, longitude);
									MyApplication.setMyAddressSelect2 = s;
								}
								else
								{
									MyApplication.userLocation = new LatLng(latitude, longitude);
									MyApplication.myAddress = s;
								}

								location.setLatitude(latitude);
								location.setLongitude(longitude);
								location.setCountry(addr.get("country"));
								location.setCity(addr.get("city"));
								location.setState(addr.get("state"));
								location.setPostcode(addr.get("poscode"));
								location.setStreet_number(addr.get("street_number"));

								// The full address is put on the ServiceLocation only for
								// positions "1" and "2"; for other positions it is left unset.
								if (MyApplication.positionSelectLocation.equals("1"))
								{
									location.setFullAddress(s);
								}
								else if (MyApplication.positionSelectLocation.equals("2"))
								{
									location.setFullAddress(s);
								}

								// Street is "street1, street2" when both are non-empty, street1
								// alone when street2 is empty, and street2 otherwise. For example
								// "Main St" and "Block B" give "Main St, Block B", while "" and
								// "Block B" give "Block B".
								if (!addr.get("street1").isEmpty())
								{
									if (!addr.get("street2").isEmpty())
									{
										location.setStreet(addr.get("street1") + ", " + addr.get("street2"));
									}
									else
									{
										location.setStreet(addr.get("street1"));
									}
								}
								else
								{
									location.setStreet(addr.get("street2"));
								}
								location.setStatus(1);
								location.print();

								// This is the result callers read: the "location_detail" extra
								// with RESULT_OK, followed by finish.
								Intent returnIntent = new Intent();
								returnIntent.putExtra("location_detail", location);
								setResult(RESULT_OK, returnIntent);
								finish();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});

				}
			}.execute();
		}
	}

	/**
	 * Same row behaviour as setAddrText's post step, but it uses the preset map without any
	 * network call. Both the displayed text and the returned full address come from addrParsing;
	 * latLng only goes into userLocation.
	 */
	public void haveAddrData(LatLng latLng, final HashMap<String, String> addrParsing)
	{
		try
		{
			if (!addrParsing.get("full_address").equals(""))
			{
				current_location.setText(addrParsing.get("full_address"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			MyApplication.userLocation = latLng;
			current_location.setOnClickListener(new OnSingleClickListener()
			{
				@Override
				public void onSingleClick(View v)
				{
					final ServiceLocation location = new ServiceLocation();

					try
					{
						double latitude = Double.parseDouble(addrParsing.get("lat"));
						double longitude = Double.parseDouble(addrParsing.get("lng"));

						if (MyApplication.positionSelectLocation.equals("1"))
						{
							MyApplication.userLocationSelect = new LatLng(latitude, longitude);
							MyApplication.setMyAddressSelect = addrParsing.get("full_address");
						}
						else if (MyApplication.positionSelectLocation.equals("2"))
						{
							MyApplication.userLocationSelect2 = new LatLng(latitude, longitude);
							MyApplication.setMyAddressSelect2 = addrParsing.get("full_address");
						}
						else
						{
							MyApplication.userLocation = new LatLng(latitude, longitude);
							MyApplication.myAddress = addrParsing.get("full_address");
						}

						location.setLatitude(latitude);
						location.setLongitude(longitude);
						location.setCountry(addrParsing.get("country"));
						location.setCity(addrParsing.get("city"));
						location.setState(addrParsing.get("state"));
						location.setPostcode(addrParsing.get("poscode"));
						location.setStreet_number(addrParsing.get("street_number"));

						if (MyApplication.positionSelectLocation.equals("1"))
						{
							location.setFullAddress(addrParsing.get("full_address"));
						}
						else if (MyApplication.positionSelectLocation.equals("2"))
						{
							location.setFullAddress(addrParsing.get("full_address"));
						}

						if (!addrParsing.get("street1").isEmpty())
						{
							if (!addrParsing.get("street2").isEmpty())
							{
								location.setStreet(addrParsing.get("street1") + ", " + addrParsing.get("street2"));
							}
							else
							{
								location.setStreet(addrParsing.get("street1"));
							}
						}
						else
						{
							location.setStreet(addrParsing.get("street2"));
						}
						location.setStatus(1);
						location.print();

						Intent returnIntent = new Intent();
						returnIntent.putExtra("location_detail", location);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fallback location source when there is no permission or no fix. It uses the
	 * latitude/longitude fields of the GetCountryInfoTask response, or else parses its "loc"
	 * string "lat,lng". For example "12.5,34.25" gives LatLng(12.5, 34.25).
	 */
	public void callCountryInfo()
	{
		new GetCountryInfoTask(MapAutoCompleteListViewActivity.this, false)
		{
			@Override
			public void OnApiResult(int taskType, int result, String jsonResult)
			{
				if (result == 1)
				{
					LatLng tempLoc = null;
					if (getJson().getLatitude() != null && getJson().getLongitude() != null)
					{
						tempLoc = new LatLng(getJson().getLatitude(), getJson().getLongitude());
					}
					else
					{
						// Expects exactly a comma-separated latitude and longitude, in that order.
						String[] loc = getJson().getLoc().split(",");
						Double mLatitude = Double.parseDouble(loc[0]);
						Double mLongitude = Double.parseDouble(loc[1]);
						tempLoc = new LatLng(mLatitude, mLongitude);

					}

					MyApplication.userLocation = tempLoc;
				}
				else
				{
					try
					{
						Log.e("Failreaseon", jsonResult);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// Fall back to a default location when the lookup fails
					LatLng tempLoc = new LatLng(3.13389562, 101.6861701);
					MyApplication.userLocation = tempLoc;
				}
				// From here on the flow matches mRunnable, and setAddrText silently does nothing
				// if either resolved coordinate is 0.
				Log.e("checkingOnMakerequest", "yeah checking");
				try
				{
					if(addrParsing != null)
					{
						haveAddrData(MyApplication.userLocation, addrParsing);
					}
					else
					{
						setAddrText(MyApplication.userLocation);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.callApi();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * Every menu item acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		onBackPressed();

		return true;
	}

	@Override
	public void onBackPressed()
	{
		// overridePendingTransition with 0 and 0 takes effect after super.onBackPressed finishes
		// the activity, so it closes without animation.
		super.onBackPressed();
		overridePendingTransition(0, 0);// for transition animation
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate, and requestWindowFeature must precede
		// setContentView, otherwise Android throws.
		new ThemeHelper(getApplicationContext(), this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_auto_complete_search);
		// Orientation of the screen is portrait
		try
		{
			// Orientation is locked on every level except API 26 exactly, which keeps the
			// orientation it already has.
			if (Build.VERSION.SDK_INT < 26)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (Build.VERSION.SDK_INT > 26)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//Obtain the FirebaseAnalytics instance
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		try
		{
			Window w = getWindow();
			View v = w.getDecorView();
			// From M on, a white status bar with dark icons is used; older levels only reset the
			// flags.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				w.setStatusBarColor(getResources().getColor(R.color.white));
			}
			else
			{
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		ctx = getApplicationContext();
		globV = (MyApplication) getApplicationContext();
		// A new random session token is made for each activity instance.
		key = "key=" + getString(R.string.brametor_map_api_key);
		sessionToken = "sessiontoken=" + UUID.randomUUID().toString();

		autoCompleteListView = (ListView) findViewById(R.id.autocompleteListView);

		search_progress = (ProgressBar) findViewById(R.id.search_progress);

		suggest_form = (TextView) findViewById(R.id.suggest_form);
		nearby_region = (LinearLayout) findViewById(R.id.nearby_region);
		current_location = (TextView) findViewById(R.id.current_location);

		// The hasExtra guards keep every flag false when its extra is absent.
		if (getIntent().hasExtra("SUGGEST_FORM"))
		{
			showSuggest = getIntent().getBooleanExtra("SUGGEST_FORM", false);
		}

		if (getIntent().hasExtra("PARSING_ALREADY_CHANGE_EDIT"))
		{
			editListing = getIntent().getBooleanExtra("PARSING_ALREADY_CHANGE_EDIT", false);
		}

		if (getIntent().hasExtra("USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST"))
		{
			usingGeocodeMapAutoComplete = getIntent().getBooleanExtra("USING_URL_GEOCODE_FROM_MAPAUTOCOMPLETELIST", false);
		}

		if (getIntent().hasExtra("PARSING_GEOCODE_ADDRESS"))
		{
			try
			{
				// Unchecked cast: an extra that is not a HashMap throws, is caught, and leaves
				// addrParsing null.
				addrParsing = (HashMap<String, String>) getIntent().getSerializableExtra("PARSING_GEOCODE_ADDRESS");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			// Falls back to the shared map only when it is non-empty. A geocode result published
			// earlier by setAddrText is therefore reused on the next open.
			if (addrParsing == null && MyApplication.parsingAddress != null)
			{
				if (MyApplication.parsingAddress.size() != 0)
				{
					addrParsing = MyApplication.parsingAddress;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (showSuggest)
		{
			suggest_form.setVisibility(View.VISIBLE);
			suggest_form.setOnClickListener(new OnSingleClickListener()
			{
				@Override
				public void onSingleClick(View v)
				{
					// Hands off to whoever listens for this broadcast and closes without calling
					// setResult, so the caller receives RESULT_CANCELED.
					Intent new_i = new Intent("ADD_LOC_INTENT_FILTER");
					new_i.putExtra("FROM_AUTOCOMPLETE_LIST", true);
					sendBroadcast(new_i);
					finish();
				}
			});
		}

		// Without permission the flow continues in onRequestPermissionsResult; with it, mRunnable
		// runs after 100 ms.
		if (!hasPermissions(MapAutoCompleteListViewActivity.this, PERMISSIONS))
		{
			ActivityCompat.requestPermissions(MapAutoCompleteListViewActivity.this, PERMISSIONS, PERMISSION_MAP);
		}
		else
		{
			mHandler.postDelayed(mRunnable, 100);
		}

		atvPlaces = (AutoCompleteTextView) findViewById(R.id.atv_places);
		text_clear = (ImageView) findViewById(R.id.btnCancel);
		// The cancel button closes without a result, so the caller receives RESULT_CANCELED.
		text_clear.setOnClickListener(new OnSingleClickListener()
		{
			@Override
			public void onSingleClick(View v)
			{
				finish();
			}
		});

		atvPlaces.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Both branches show nearby_region, so it becomes visible after any text change
				// whatever the count.
				if (count > 1)
				{
					nearby_region.setVisibility(View.VISIBLE);
				}
				else
				{
					nearby_region.setVisibility(View.VISIBLE);
				}
				// Creating a DownloadTask to download Google Places matching
				// "s"
				Log.e("checkUsing", "yeah using Place");
				// A new request is made for every change, including deletions and empty text;
				// getAutoCompleteUrl trims the text before encoding it.
				placesDownloadTask = new DownloadTask(PLACES);

				// Getting url to the Google Places Autocomplete api
				String url = getAutoCompleteUrl(s.toString());

				// Start downloading Google Places
				// This causes to execute doInBackground() of DownloadTask class
				placesDownloadTask.execute(url);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		// Setting an item click listener for the suggestion list
		autoCompleteListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
			{
				HashMap<String, String> hmPlace;
				ListView lv = (ListView) adapterView;
				// The adapter keeps the place maps parallel to the displayed strings, so the row
				// index selects the matching map and its "reference" drives the details request. A
				// null map only shows a toast.
				AutoCompleteAdapter adapter = (AutoCompleteAdapter) adapterView.getAdapter();
				// Getting the place data of the selected item
				if (adapter.getHashItem(index) != null)
				{
					hmPlace = (HashMap<String, String>) adapter.getHashItem(index);
				}
				else
				{
					hmPlace = (HashMap<String, String>) adapter.getHashItem(index);
					Toast.makeText(getApplicationContext(), "Your Network Slow", Toast.LENGTH_LONG).show();
					return;
				}

				Log.e("checkUsing", "yeah using Place details");
				placeDetailsDownloadTask = new DownloadTask(PLACES_DETAILS);

				// Getting url to the Google Places details api
				String url = getPlaceDetailsUrl(hmPlace.get("reference"));

				// Start downloading Google Place Details
				// This causes to execute doInBackground() of DownloadTask class
				placeDetailsDownloadTask.execute(url);
			}
		});
	}

	/**
	 * Builds the autocomplete query: encoded input, types with a 500 m radius and a location bias,
	 * sensor=false, language, key and session token. For example, "  cafe " with userLocation
	 * (1.5, 2.25) gives
	 * "input=cafe&types=establishment|geocode&radius=500&location=1.5,2.25&sensor=false&language=en&…".
	 */
	private String getAutoCompleteUrl(String place)
	{
		// place to be be searched
		String input = "input=" + Uri.encode(place.trim());

		// User Last Location
		try
		{
			// A zero coordinate switches the bias to the stored previous location. A null
			// userLocation throws here, and types keeps its earlier value.
			if (MyApplication.userLocation.latitude != 0 && MyApplication.userLocation.longitude != 0)
			{
				types = "types=establishment|geocode&radius=500&location="
						+ MyApplication.userLocation.latitude + "," + MyApplication.userLocation.longitude;
			}
			else
			{
				types = "types=establishment|geocode&radius=500&location="
						+ globV.getMyPreviousLocation().latitude + "," + globV.getMyPreviousLocation().longitude;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		String apiLang = "language=";
		String language = globV.getMyLocale();

		// Maps the app locale to the API language: "zh" becomes zh-CN, "zhTw" becomes zh-TW and
		// "ru" becomes en. Unlisted codes use the system locale: Chinese gives zh-CN for script
		// "Hans" and zh-TW otherwise, and every other language gives en.
		switch (language)
		{
			case "en":
				apiLang += "en";
				break;
			case "de":
				apiLang += "de";
				break;
			case "es":
				apiLang += "es";
				break;
			case "ja":
				apiLang += "ja";
				break;
			case "sk":
				apiLang += "sk";
				break;
			case "pt":
				apiLang += "pt";
				break;
			case "it":
				apiLang += "it";
				break;
			case "cs":
				apiLang += "cs";
				break;
			case "zh":
				apiLang += "zh-CN";
				break;
			case "zhTw":
				apiLang += "zh-TW";
				break;
			case "fr":
				apiLang += "fr";
				break;
			case "ru":
				apiLang += "en";
				break;
			case "th":
				apiLang += "th";
				break;
			default:
				try
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
					{
						lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
						script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
					}
					else
					{

						lang = Resources.getSystem().getConfiguration().locale.getLanguage();
						script = LocaleUtility.getScript(Locale.getDefault());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// If the script check throws, for example because script is null, the catch
				// appends zh-TW.
				if (lang.equals("zh"))
				{
					try
					{
						if (script.equals("Hans"))
						{
							apiLang += "zh-CN";
						}
						else
						{
							apiLang += "zh-TW";
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						apiLang += "zh-TW";
					}
				}
				else
				{
					apiLang += "en";
				}
				break;
		}

		String sensor ="sensor=false";

		// Building the parameters to the web service
		String parameters = input + "&" + types + "&" + sensor + "&" + apiLang + "&" + key + "&" + sessionToken;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = MapUtils.mapsUrl("https://maps.googleapis.com") + "/maps/api/place/autocomplete/" + output + "?" + parameters;

		Log.e("CheckUrlSearch", url);

		return url;
	}

	/**
	 * Builds the details query from a suggestion's reference, using the same language mapping,
	 * sensor=true, a field list limited to address components, formatted address, geometry and
	 * place id, and the same key and session token as the autocomplete calls.
	 */
	private String getPlaceDetailsUrl(String ref)
	{
		// reference of place
		String reference = "reference=" + Uri.encode(ref);

		String apiLang = "language=";
		String language = globV.getMyLocale();

		switch (language)
		{
			case "en":
				apiLang += "en";
				break;
			case "de":
				apiLang += "de";
				break;
			case "es":
				apiLang += "es";
				break;
			case "ja":
				apiLang += "ja";
				break;
			case "sk":
				apiLang += "sk";
				break;
			case "pt":
				apiLang += "pt";
				break;
			case "it":
				apiLang += "it";
				break;
			case "cs":
				apiLang += "cs";
				break;
			case "zh":
				apiLang += "zh-CN";
				break;
			case "zhTw":
				apiLang += "zh-TW";
				break;
			case "fr":
				apiLang += "fr";
				break;
			case "ru":
				apiLang += "en";
				break;
			case "th":
				apiLang += "th";
				break;
			default:
				// These locals shadow the lang and script fields, so this method leaves the fields
				// unchanged.
				String lang, script;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
				{
					lang = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
					script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
				}
				else
				{
					lang = Resources.getSystem().getConfiguration().locale.getLanguage();
					script = LocaleUtility.getScript(Locale.getDefault());
				}

				if (lang.equals("zh"))
				{
					try
					{
						if (script.equals("Hans"))
						{
							apiLang += "zh-CN";
						}
						else
						{
							apiLang += "zh-TW";
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						apiLang += "zh-TW";
					}

				}
				else
				{
					apiLang += "en";
				}
				break;
		}

		// Sensor enabled
		String sensor = "sensor=true";

		String fields = "fields=address_component,formatted_address,geometry,place_id";

		// Building the parameters to the web service
		String parameters = reference + "&" + sensor + "&" + apiLang + "&" + fields + "&" + key + "&" + sessionToken;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = MapUtils.mapsUrl("https://maps.googleapis.com") + "/maps/api/place/details/" + output + "?" + parameters;

		Log.e("CheckUrlSearch2", url);

		return url;
	}

	/**
	 * Builds a reverse-geocode query from latitude and longitude strings, without key, language or
	 * session token.
	 */
	private String getGeocodeDetailsUrl(String lat, String lng)
	{
		// coordinates to look up
		String latlng = "latLng=" + lat + "," + lng;

		// Sensor enabled
		String sensor = "sensor=true";

		// Building the parameters to the web service
		String parameters = latlng + "&" + sensor;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = MapUtils.mapsUrl("http://maps.googleapis.com") + "/maps/api/geocode/" + output + "?" + parameters;

		Log.e("CheckUrlSearch3", url);

		return url;
	}

	/**
	 * A method to download json data from url
	 */
	private String downloadUrl(String strUrl) throws IOException
	{
		// Reads the whole response body into one string; any exception in the try block is logged
		// and data stays empty. The finally block closes the stream and disconnects.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// readLine strips line breaks, so the lines are joined without them, which is harmless
			// for JSON.
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		}
		catch (Exception e)
		{
			Log.d(getString(R.string.log_tag_json), e.toString());
		}
		finally
		{
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/** A class, to download Google Places */
	private class DownloadTask extends AsyncTask<String, Void, String>
	{

		/**
		 * Fixed at construction. PLACES passes the body to a ParserTask that fills the list, and
		 * PLACES_DETAILS passes it to a ConvertingTask that returns the result.
		 */
		private int downloadType = 0;

		// Constructor
		public DownloadTask(int type)
		{
			this.downloadType = type;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				search_progress.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		/**
		 * Only the first URL is fetched; an exception is logged and an empty string is returned,
		 * which then fails JSON parsing in the next task.
		 */
		@Override
		protected String doInBackground(String... url)
		{

			// For storing data from web service
			String urlContent = "";

			try
			{
				// Fetching the data from web service
				urlContent = downloadUrl(url[0]);
			}
			catch (Exception e)
			{
				Log.d("Background Task", e.toString());
			}
			return urlContent;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// The next task's onPreExecute shows the spinner again, so it stays visible across the
			// download-then-parse chain.
			search_progress.setVisibility(View.GONE);
			switch (downloadType)
			{
				case PLACES:
					// Creating ParserTask to parse the json data
					placesParserTask = new ParserTask(PLACES);

					placesParserTask.execute(result);

					break;

				case PLACES_DETAILS:
					new ConvertingTask(PLACES_DETAILS).execute(result);
					break;
			}

		}
	}

	/**
	 * Converts place-details JSON into a flat address map with MapUtils.getHashmapAddress, then
	 * builds the ServiceLocation, returns it and finishes.
	 */
	private class ConvertingTask extends AsyncTask<String, Integer, HashMap<String, String>>
	{

		int parserType = 0;

		public ConvertingTask(int type)
		{
			this.parserType = type;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				search_progress.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected HashMap<String, String> doInBackground(String... jsonData)
		{

			HashMap<String, String> hmaMap = null;

			try
			{
				JSONObject jObject = new JSONObject(jsonData[0]);

				hmaMap = MapUtils.getHashmapAddress(jObject);

				// If getHashmapAddress returned null, this log line throws, the exception is
				// caught, and null is returned, so onPostExecute only hides the spinner.
				Log.e("checkHasmapAddress", "building:" + hmaMap.get("building") + " full_address:" + hmaMap.get("full_address") + " name:" + hmaMap.get("name") + " country:" + hmaMap.get("country") + " city:" + hmaMap.get("city") + " state:" + hmaMap.get("state") + " poscode:" + hmaMap.get("poscode") + " street_number:" + hmaMap.get("street_number") + " country:" + hmaMap.get("country") + " countryCode:" + hmaMap.get("countryCode") + " lat:" + hmaMap.get("lat") + " " + hmaMap.get("lng") + " street1:" + hmaMap.get("street1") + " street2:" + hmaMap.get("street2"));

			}
			catch (Exception e)
			{
				Log.d("Exception", e.toString());
			}
			return hmaMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, String> hmArray)
		{
			if (hmArray != null)
			{
				try
				{
					String country_id = "";
					// Three arrays indexed in parallel and looped over by countryIds length. The
					// first index whose name matches "country" or whose ISO code matches
					// "countryCode" wins. If none matches, country_id stays empty,
					// Integer.parseInt throws below, and the catch leaves the activity open with
					// no result.
					String[] countryNames = MapAutoCompleteListViewActivity.this.getResources().getStringArray(R.array.country_names_array);
					String[] countryIds = MapAutoCompleteListViewActivity.this.getResources().getStringArray(R.array.country_ids_array);
					String[] countryISOCode = MapAutoCompleteListViewActivity.this.getResources().getStringArray(R.array.country_iso_array);

					// Look up the country ID by country name or ISO code
					for (int i = 0; i < countryIds.length; i++)
					{
						// check country name
						if (countryNames[i].equals(hmArray.get("country")))
						{
							country_id = countryIds[i];
							break;
						}
						else if (countryISOCode[i].equals(hmArray.get("countryCode")))
						{
							country_id = countryIds[i];
							break;
						}
					}

					Double latitude = Double.parseDouble(hmArray.get("lat"));
					Double longitude = Double.parseDouble(hmArray.get("lng"));

					StringBuilder sb = new StringBuilder();
					// A missing "full_address" throws here and is caught the same way.
					if (!hmArray.get("full_address").equals(""))
					{
						sb.append(hmArray.get("full_address"));
					}

					if (MyApplication.positionSelectLocation.equals("1"))
					{
						MyApplication.userLocationSelect = new LatLng(latitude, longitude);
						MyApplication.setMyAddressSelect = String.valueOf(sb);
					}
					else if (MyApplication.positionSelectLocation.equals("2"))
					{
						MyApplication.userLocationSelect2 = new LatLng(latitude, longitude);
						MyApplication.setMyAddressSelect2 = String.valueOf(sb);
					}
					else
					{
						MyApplication.userLocation = new LatLng(latitude, longitude);
						MyApplication.myAddress = String.valueOf(sb);
					}

					ServiceLocation location = new ServiceLocation();
					location.setName(hmArray.get("name"));
					location.setLatitude(latitude);
					location.setLongitude(longitude);
					location.setBuilding(hmArray.get("building"));
					location.setFullAddress(hmArray.get("full_address"));
					location.setCountry(hmArray.get("country"));
					location.setCity(hmArray.get("city"));
					location.setState(hmArray.get("state"));
					location.setPostcode(hmArray.get("poscode"));
					location.setStreet_number(hmArray.get("street_number"));
					location.setCountryId(Integer.parseInt(country_id));
					location.setStatus(1);

					if (!hmArray.get("street1").isEmpty())
					{
						if (!hmArray.get("street2").isEmpty())
						{
							location.setStreet(hmArray.get("street1") + ", " + hmArray.get("street2"));
						}
						else
						{
							location.setStreet(hmArray.get("street1"));
						}
					}
					else
					{
						location.setStreet(hmArray.get("street2"));
					}
					location.print();

					// Logged only when editing a listing; the item id combines a DbUtils uuid, the
					// full address and the coordinates.
					if (editListing == true)
					{
						try
						{
							DbUtils dbUtils = new DbUtils();
							bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + dbUtils.getUuid() + "-fullAddr-" + location.getFullAddress() + "-lat-" + location.getLatitude() + "-long-" + location.getLongitude());
							bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "search_address");
							firebaseAnalytics.logEvent("Select_One_Address", bundle);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					Intent returnIntent = new Intent();
					returnIntent.putExtra("location_detail", location);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Reached on every path, including after finish, so the spinner is always hidden.
			search_progress.setVisibility(View.GONE);
		}

	}

	/** A class to parse the Google Places in JSON format */
	private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>>
	{

		/**
		 * PLACES parses with PlaceJSONParser into a suggestion list; PLACES_DETAILS parses with
		 * PlaceDetailsJSONParser and returns the first place directly.
		 */
		int parserType = 0;

		public ParserTask(int type)
		{
			this.parserType = type;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				search_progress.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}

		@Override
		protected List<HashMap<String, String>> doInBackground(String... jsonData)
		{

			List<HashMap<String, String>> places = null;

			try
			{
				JSONObject jObject = new JSONObject(jsonData[0]);

				if (parserType == PLACES)
				{
					// Create an instance of PlaceJSONParser
					PlaceJSONParser placeJsonParser = new PlaceJSONParser();

					// Start parsing the Google places in JSON format
					places = placeJsonParser.parse(jObject);
				}
				else if (parserType == PLACES_DETAILS)
				{
					// Start parsing place details in JSON format
					PlaceDetailsJSONParser placeDetailsJsonParser = new PlaceDetailsJSONParser();

					places = placeDetailsJsonParser.parse(jObject);
				}

			}
			catch (Exception e)
			{
				Log.d("Exception", e.toString());
			}
			// Null if the JSON is empty or invalid; onPostExecute handles null for suggestions and
			// relies on its catch for details.
			return places;
		}

		@Override
		protected void onPostExecute(List<HashMap<String, String>> hmArray)
		{

			switch (parserType)
			{
				// A null or empty result leaves the previous adapter in place, so earlier
				// suggestions stay on screen.
				case PLACES:
					// Building the adapter for the suggestion list
					String[] keyname = {"description"};
					int[] idarray = {android.R.id.text1};

					try
					{
						if (hmArray != null)
						{

							if (hmArray.size() > 0)
							{
								try
								{
									ArrayList strArray = new ArrayList<String>();
									for (int i = 0; i < hmArray.size(); i++)
									{
										strArray.add(hmArray.get(i).get("description"));
									}

									// The descriptions and the place maps share indexes, which
									// lets the item click listener look up the map by row
									// position.
									AutoCompleteAdapter simpleAdapter = new AutoCompleteAdapter(getBaseContext(), strArray, hmArray);
									autoCompleteListView.setAdapter(simpleAdapter);

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;

				// Uses the first parsed map and builds "city,state,country", skipping empty parts.
				// For example "", "S", "C" gives "S,C", and "A", "", "" gives "A,". A null list
				// throws and is caught.
				case PLACES_DETAILS:
					try
					{
						HashMap<String, String> hmPlaceDetails = hmArray.get(0);

						if (hmPlaceDetails != null)
						{
							double latitude = Double.parseDouble(hmPlaceDetails.get("lat"));
							double longitude = Double.parseDouble(hmPlaceDetails.get("lng"));

							LatLng locLatLng = new LatLng(latitude, longitude);
							StringBuilder sb = new StringBuilder();
							if (!hmPlaceDetails.get("city").equals(""))
							{
								sb.append(hmPlaceDetails.get("city"));
								sb.append(",");
							}

							if (!hmPlaceDetails.get("state").equals(""))
							{
								sb.append(hmPlaceDetails.get("state"));
								sb.append(",");
							}

							if (!hmPlaceDetails.get("country").equals(""))
							{
								sb.append(hmPlaceDetails.get("country"));
							}

							if (MyApplication.positionSelectLocation.equals("1"))
							{
								MyApplication.userLocationSelect = locLatLng;
								MyApplication.setMyAddressSelect = String.valueOf(sb);
							}
							else if (MyApplication.positionSelectLocation.equals("2"))
							{
								MyApplication.userLocationSelect2 = locLatLng;
								MyApplication.setMyAddressSelect2 = String.valueOf(sb);
							}
							else
							{
								MyApplication.userLocation = locLatLng;
								MyApplication.myAddress = String.valueOf(sb);
							}

							// Marks for other screens that a new location was chosen here.
							MyApplication.resumeGeocode = true;

							ServiceLocation location = new ServiceLocation();
							location.setLatitude(latitude);
							location.setLongitude(longitude);
							location.setFullAddress(hmPlaceDetails.get("fullAddress"));
							location.setCountry(hmPlaceDetails.get("country"));
							location.setCity(hmPlaceDetails.get("city"));
							location.setState(hmPlaceDetails.get("state"));
							location.setPostcode(hmPlaceDetails.get("poscode"));
							location.setStreet(hmPlaceDetails.get("street1"));
							Intent returnIntent = new Intent();
							returnIntent.putExtra("location_detail", location);
							setResult(RESULT_OK, returnIntent);
							finish();

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					break;
			}
			search_progress.setVisibility(View.GONE);

		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Both lifecycle hooks only request a collection; System.gc and Runtime.gc are hints to
		// the VM.
		System.gc();

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Runtime.getRuntime().gc();
	}
}
