/*
 * Static helpers for network code that works with Retrofit Response objects. They turn a response
 * body into a JSONObject, JSONArray or string, read the pagination and debug-tag headers, pull
 * error fields out of a JSON object, and build the authorization value from the token and UUID
 * that DbUtils stores. Most helpers print the stack trace and return null on failure instead of
 * throwing. kickUser resets the login state shared on MyApplication and sends the user to the
 * splash screen after a 401.
 */
package com.brametor.android.service;

import android.content.Context;
import android.content.Intent;

import com.brametor.android.Activities.SplashScreenActivity;
import com.brametor.android.MyApplication;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.utilities.DbUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Response;

public class ApiServices implements ConstantUtil {
	public static boolean authenticationEnable = false;
	private static int responseCode;
	private static int totalPage;
	static String DEBUG_TAG;

	public static int totalPage() {
		return totalPage;
	}

	public static int getResponseCode() {
		return responseCode;
	}

	public static void setDebugTag(String tag) {
		ApiServices.DEBUG_TAG = tag;
	}

	/**
	 * Returns the "message" value with every backslash removed, so a\b becomes ab. A missing key
	 * or a non-string value makes getString throw, which is caught and yields null.
	 */
	public static String ErrorMessage(JSONObject jObj) {
		try {
			return jObj.getString("message").replace("\\", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String ErrorCode(JSONObject jObj) {
		try {
			return jObj.getString("code").replace("\\", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String ErrorStatus(JSONObject jObj) {
		try {
			return jObj.getString("status").replace("\\", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds "RA <uuid>:<token>" from the values DbUtils reads back, so uuid u1 and token t9 give
	 * "RA u1:t9". Any exception while reading the database returns null instead.
	 */
	public static String getAuthenticationString() {
		String auth = null;
		try {
			DbUtils db = new DbUtils();

			// read from database
			String token = db.getToken();
			String uuid = db.getUuid();

			auth = "RA " + uuid + ":" + token;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return auth;
	}

	public static JSONObject getJSON(Response r) {
		JSONObject jsonObject = null;
		try {
			// readLine strips line endings, so the loop appends the platform separator again after
			// each line. The trailing separator is only whitespace to the JSON parser. A null
			// body, an I/O error or malformed JSON all end in null.
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					r.getBody().in()));
			StringBuilder result = new StringBuilder();
			String line;
			String ls = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				result.append(line);
				result.append(ls);
			}

			jsonObject = new JSONObject(result.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	public static JSONArray getJSONArray(Response r) {
		JSONArray jsonArray = null;
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					r.getBody().in()));
			StringBuilder result = new StringBuilder();
			String line;
			String ls = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				result.append(line);
				result.append(ls);
			}

			// A top-level JSON object, rather than an array, fails to parse here and also returns
			// null.
			jsonArray = new JSONArray(result.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray;
	}

	public static String getStringResponse(Response r) {
		String textEntry = null;
		try {
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					r.getBody().in()));
			StringBuilder result = new StringBuilder();
			String line;
			String ls = System.getProperty("line.separator");
			while ((line = rd.readLine()) != null) {
				result.append(line);
				result.append(ls);
			}

			textEntry = result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return textEntry;
	}

	public static void kickUser(int code, Context ctx) {
		final MyApplication globV = (MyApplication) ctx.getApplicationContext();
		// Acts only on a 401 for a signed-in account that is not already in guest mode. Any other
		// code, or a guest, leaves all state untouched.
		if (code == 401 && globV.getLogin() && !globV.getGuestMode()) {
			// log the user out and fall back to guest mode
			MyApplication.fromLogout = true;
			globV.setLogin(false); // true = account logged in. False =
									// guest user
			globV.setFbLogin(false);
			globV.setMyUUid("");
			MyApplication.selectedCountry = null;
			MyApplication.SU_referrer = "";
			globV.setMyJobsPage(false);
			globV.setGuestMode(true);

			globV.setMyProfileInfo("");
			MyApplication.backToProfile = false;

			MyApplication.isInInbox = false;

			Intent i = new Intent(ctx, SplashScreenActivity.class);
			// NEW_TASK is needed because ctx may not be an Activity. CLEAR_TOP drops the screens
			// above an existing splash instance.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);

		}
	}

	public static int getTotalPage(Response res) {
		HashMap<String, String> headers;
		String pagCount;
		String pagCount2;
		headers = new HashMap<String, String>();
		// The HashMap keys are case-sensitive, so both the capitalised and the lowercase header
		// names are looked up below.
		for (Header header : res.getHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		pagCount = headers.get("X-Pagination-Page-Count");
		pagCount2 = headers.get("x-pagination-page-count");
		// The first non-null spelling wins and is parsed, so a header value "7" returns 7. If
		// neither spelling is present, the result is 0. A non-numeric value makes parseInt throw
		// NumberFormatException, which is not caught here.
		if (pagCount != null) {
			return Integer.parseInt(pagCount);
		} else if (pagCount2 != null) {
			return Integer.parseInt(pagCount2);
		} else if (headers.containsKey("X-Pagination-Page-Count")) {
			return 0;
		} else if (headers.containsKey("x-pagination-page-count")) {
			return 0;
		} else {
			return 0;
		}
	}

	public static String getTag(Response res) {
		HashMap<String, String> headers;
		String tag;
		String tag2;
		headers = new HashMap<String, String>();
		for (Header header : res.getHeaders()) {
			headers.put(header.getName(), header.getValue());
		}
		// Same two-spelling lookup as getTotalPage. It returns the header text, or an empty string
		// when neither spelling has a value.
		tag = headers.get("X-Debug-Tag");
		tag2 = headers.get("x-debug-tag");
		if (tag != null) {
			return tag;
		} else if (tag2 != null) {
			return tag2;
		} else if (headers.containsKey("X-Debug-Tag")) {
			return "";
		} else if (headers.containsKey("x-debug-tag")) {
			return "";
		} else {
			return "";
		}
	}

}
