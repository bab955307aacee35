/*
 * Lets the user pick either a country or a pet breed from a ListView with a search box above it.
 * The intent extras read in onCreate fix the mode for the life of the screen. In country mode,
 * showCountries rebuilds the rows and adapter from the resource arrays on every text change, and
 * onCountryPicked writes the pick into MyApplication statics and finishes without an activity
 * result. In breed mode, loadBreeds fetches the breeds once, filtering is left to the breed
 * adapter's Filter, and a tap returns the pick through setResult.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MyAZAdapter;
import com.brametor.android.listAdapter.MyAZAdapter2;
import com.brametor.android.model.PetInfo.Items;
import com.brametor.android.task.GetPetInfo;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * A searchable list picker with two uses:
 * countries (no extras): the pick is left in MyApplication.selectedCountry as "MY +60" and its id in
 * MyApplication.selectedCountryID, which the phone and sign-up screens read when they resume;
 * pet breeds (USING_PET_TYPE_ID, with PET_TYPE_ID and optionally PREVIOUS_SELECTED_PET_TYPE, the id
 * of the breed ticked before): the breeds of that pet type come from GetPetInfo and the pick is
 * returned as SELECTED_PET_TYPE (name) and SELECTED_PET_TYPE_ID.
 * The country arrays country_names_array, country_iso_array, country_codes_array and
 * country_ids_array are parallel.
 */
public class countrySelectionActivity extends AppCompatActivity implements ConstantUtil {

    ListView listView;
    EditText searchText;
    ProgressBar progressBar;

    /**
     * Chooses the mode. False, which is also the value when the caller sends no extra, means
     * country mode.
     */
    boolean usingPetType = false;
    /**
     * Sent to GetPetInfo as a string, and stays 0 when the caller gave no PET_TYPE_ID.
     */
    int petTypeId = 0;
    /**
     * Handed to the breed adapter unchanged. It is null when the caller sent no earlier pick.
     */
    String previousSelected;

    /**
     * showCountries fills these and onCountryPicked reads them with the same index. The four must
     * therefore be read from the same parallel arrays on each call.
     */
    String[] countryNames, countryIso, countryCodes, countryIds;
    /**
     * showCountries replaces this with a fresh list on every search, and the adapter built in that
     * same call is the one that shows it.
     */
    List<String> countryRows = new ArrayList<>();
    MyAZAdapter<String> countryAdapter;
    /**
     * Null until GetPetInfo succeeds. While it is null the search box skips filtering, so text
     * typed before the breeds arrive has no effect until the next change.
     */
    MyAZAdapter2 breedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_selection);

        try {
            // Portrait is requested on every API level except exactly 26 (O), where this code sets
            // no orientation. A failing call is only printed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each extra is read only when present, so the field defaults above stay otherwise.
        if (getIntent().hasExtra("USING_PET_TYPE_ID")) {
            usingPetType = getIntent().getBooleanExtra("USING_PET_TYPE_ID", false);
        }
        if (getIntent().hasExtra("PET_TYPE_ID")) {
            petTypeId = getIntent().getIntExtra("PET_TYPE_ID", 0);
        }
        if (getIntent().hasExtra("PREVIOUS_SELECTED_PET_TYPE")) {
            previousSelected = getIntent().getStringExtra("PREVIOUS_SELECTED_PET_TYPE");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The same flag picks the title: breed selection or country selection.
        getSupportActionBar().setTitle(usingPetType ? R.string.select_breed : R.string.select_country);

        listView = (ListView) findViewById(R.id.country_list);
        searchText = (EditText) findViewById(R.id.country_search);
        progressBar = (ProgressBar) findViewById(R.id.country_progress);

        // Only one of the two loaders runs, and the choice is never revisited during this screen's
        // life.
        if (usingPetType) {
            loadBreeds();
        } else {
            showCountries();
        }

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In breed mode the text goes to the adapter's own Filter, and nothing is
                // reloaded. In country mode the whole list is rebuilt from the resource arrays
                // with the new text.
                if (usingPetType) {
                    if (breedAdapter != null) {
                        breedAdapter.getFilter().filter(s.toString());
                    }
                } else {
                    showCountries();
                }
            }
        });
    }

    /**
     * Rows read "Malaysia (+60)"; the search keeps the rows whose name contains the typed text.
     */
    private void showCountries() {
        // All four arrays are read again from resources on every call, which means on every
        // keystroke.
        countryNames = getResources().getStringArray(R.array.country_names_array);
        countryIso = getResources().getStringArray(R.array.country_iso_array);
        countryCodes = getResources().getStringArray(R.array.country_codes_array);
        countryIds = getResources().getStringArray(R.array.country_ids_array);

        // The query is trimmed and lower-cased, and each name is lower-cased before the contains
        // check. The match is therefore case-insensitive and ignores surrounding spaces, and an
        // empty query keeps every row.
        String query = searchText.getText().toString().trim().toLowerCase();
        countryRows = new ArrayList<>();
        // Filtering drops rows, so indexes maps each row position back to the country's index in
        // the arrays. Example: if the query drops countries 0 and 1 but keeps 2, row 0 maps to
        // index 2, and tapping it picks countries 2.
        final List<Integer> indexes = new ArrayList<>();
        // The loop stops at the shorter of the names and codes arrays. The iso and id arrays are
        // indexed only later, inside onCountryPicked's try block.
        for (int i = 0; i < countryNames.length && i < countryCodes.length; i++) {
            if (query.equals("") || countryNames[i].toLowerCase().contains(query)) {
                countryRows.add(countryNames[i] + " (" + countryCodes[i] + ")");
                indexes.add(i);
            }
        }
        // A new adapter and a new click listener are installed on every call. The listener
        // captures this call's indexes, so the shown rows and the mapping always belong to the
        // same search.
        countryAdapter = new MyAZAdapter<>(this, android.R.layout.simple_list_item_1, countryRows);
        // Fast scroll lets the user drag through the alphabetical list. It is set again on every
        // rebuild.
        listView.setFastScrollEnabled(true);
        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCountryPicked(indexes.get(position));
            }
        });
    }

    /**
     * index is the country's position in the country arrays.
     */
    protected void onCountryPicked(int index) {
        // If an array is too short for index, the exception is printed and the screen still
        // finishes. Whatever was written before the failure stays: a bad iso index leaves both
        // statics unchanged, while a bad id index changes only selectedCountry.
        try {
            // ISO code, a space and the dialling code, matching the "MY +60" form. No activity
            // result is set in this mode; callers read the statics instead.
            MyApplication.selectedCountry = countryIso[index] + " " + countryCodes[index];
            MyApplication.selectedCountryID = countryIds[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reverse slide is set right after finish so it replaces the default exit animation.
        finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    private void loadBreeds() {
        progressBar.setVisibility(View.VISIBLE);
        new GetPetInfo(this, false) {
            @Override
            public void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg) {
                progressBar.setVisibility(View.GONE);
                // Success needs apiMethod 1 and a non-null item list. Anything else, including a
                // successful call that returned no items, shows the alert dialog.
                if (apiMethod == 1 && getItems() != null && getItems().getItems() != null) {
                    // The items are copied into a new ArrayList, so the adapter and its filtering
                    // work on their own list and not on the task's.
                    final List<Items> breeds = new ArrayList<>(getItems().getItems());
                    breedAdapter = new MyAZAdapter2(countrySelectionActivity.this, R.layout.activity_list_items_selection, breeds, previousSelected);
                    listView.setAdapter(breedAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The breed is taken from the adapter at the tapped position, not from
                            // breeds, which is never filtered.
                            Items breed = breedAdapter.getItem(position);
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("SELECTED_PET_TYPE", breed.getName());
                            // The id goes back as a String even though PET_TYPE_ID arrives as an
                            // int. For example, id 7 is returned as "7".
                            returnIntent.putExtra("SELECTED_PET_TYPE_ID", String.valueOf(breed.getId()));
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                            overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                        }
                    });
                } else {
                    if (ErrorMsg == null || ErrorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(countrySelectionActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(countrySelectionActivity.this, getString(R.string.alert), ErrorMsg);
                    }
                }
            }
        }.callApi(String.valueOf(petTypeId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow, backs out through onBackPressed.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
