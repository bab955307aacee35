package com.brametor.android.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.VaccineListAdapter;
import com.brametor.android.model.addMyService.ServiceAddVaccinePet;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.GetMyPets;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A pet's vaccination records (reminders). Records are added and edited in AddVaccineActivity.
 * Two callers:
 * a new pet (JSON and NAME_TITLE of the pet questionnaire): Next goes on to the photos
 * (ImageGridActivity2, which saves the pet with VACCINE_LIST) and a saved pet returns RESULT_OK;
 * an existing pet (PET_ID with EDIT_VACCINE_LIST): its records are loaded with GetMyPets and Save
 * stores them with EditPetTask ("2": reminders only).
 * Either way the list is also left in MyApplication.remindersJson for the pet screen.
 */
public class VaccineListActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Request codes that tell onActivityResult whether a result came from adding a record, editing
     * one or finishing the pet photos.
     */
    private final int ADD_VACCINE_REQUEST = 1;
    private final int EDIT_VACCINE_REQUEST = 2;
    private final int PET_PHOTOS_REQUEST = 5;

    RecyclerView recyclerView;
    TextView emptyText;
    Button addBtn, nextBtn;

    VaccineListAdapter adapter;
    ArrayList<ServiceAddVaccinePet> vaccines = new ArrayList<>();

    /**
     * false means the new-pet flow, where the button reads Next; true means editing a saved pet,
     * where it reads Save.
     */
    boolean editList = false;
    /**
     * 0 means no saved pet; load runs only in edit mode with a non-zero id.
     */
    int petId = 0;
    /**
     * Pet questionnaire data for the new-pet flow, passed on to the photos screen unchanged.
     */
    String json, nameTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_list);

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Window window = getWindow();
            View decor = window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.reminder_title);

        if (getIntent().hasExtra("EDIT_VACCINE_LIST")) {
            editList = getIntent().getBooleanExtra("EDIT_VACCINE_LIST", false);
        }
        if (getIntent().hasExtra("PET_ID")) {
            petId = getIntent().getIntExtra("PET_ID", 0);
        }
        if (getIntent().hasExtra("JSON")) {
            json = getIntent().getStringExtra("JSON");
        }
        if (getIntent().hasExtra("NAME_TITLE")) {
            nameTitle = getIntent().getStringExtra("NAME_TITLE");
        }

        recyclerView = (RecyclerView) findViewById(R.id.vaccine_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = (TextView) findViewById(R.id.vaccine_list_empty);
        addBtn = (Button) findViewById(R.id.vaccine_list_add_btn);
        nextBtn = (Button) findViewById(R.id.vaccine_list_next_btn);
        nextBtn.setText(editList ? R.string.save : R.string.next);

        adapter = new VaccineListAdapter(this, vaccines) {
            @Override
            public void open(int pos) {
                ServiceAddVaccinePet vaccine = vaccines.get(pos);
                Intent intent = new Intent(VaccineListActivity.this, AddVaccineActivity.class);
                intent.putExtra("EDIT_VACCINE", true);
                intent.putExtra("EDIT_ID_VACCINE", vaccine.getId());
                intent.putExtra("EDIT_NAME_VACCINE", vaccine.getTitle());
                intent.putExtra("EDIT_DATE_VACCINE", vaccine.getStartDateTime());
                intent.putExtra("POSITION_VACCINE", pos);
                startActivityForResult(intent, EDIT_VACCINE_REQUEST);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }

            @Override
            public void delete(int pos) {
                // Out-of-range positions are ignored, so a stale index from the adapter cannot
                // throw.
                if (pos >= 0 && pos < vaccines.size()) {
                    vaccines.remove(pos);
                    showList();
                }
            }
        };
        recyclerView.setAdapter(adapter);

        addBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                startActivityForResult(new Intent(VaccineListActivity.this, AddVaccineActivity.class), ADD_VACCINE_REQUEST);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        nextBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (editList) {
                    saveVaccines();
                } else {
                    goToPhotos();
                }
            }
        });

        // In every other case the list starts empty, as a new pet has no records yet.
        if (editList && petId != 0) {
            load();
        } else {
            showList();
        }
    }

    private void load() {
        new GetMyPets(this, true) {
            @Override
            public void OnApiResult(int code, int result, String message) {
                if (result == 1) {
                    // Cleared before copying so a reload replaces the list rather than appending
                    // to it; a pet with no reminders ends as an empty list.
                    vaccines.clear();
                    if (itemInfo != null && itemInfo.getReminders() != null) {
                        vaccines.addAll(itemInfo.getReminders());
                    }
                    showList();
                } else {
                    showError(message);
                }
            }
        }.callApi("", String.valueOf(petId));
    }

    private void showList() {
        // The whole list is redrawn, and the empty-state text is shown only when no records
        // remain.
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(vaccines.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The records as the JSON array the pet tasks send under "reminders".
     */
    private String remindersJson() {
        JSONArray array = new JSONArray();
        for (ServiceAddVaccinePet vaccine : vaccines) {
            // Each record is serialised with JsonUtil and parsed back into an object; one that
            // fails is skipped, and an empty list yields "[]".
            try {
                array.put(new JSONObject(JsonUtil.toJson(vaccine)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }

    /**
     * Publishes the current list for the pet screen and marks it as already saved.
     */
    private void keepForPetScreen() {
        MyApplication.remindersJson = remindersJson();
        MyApplication.alreadySaveVaccineList = true;
    }

    /**
     * New pet: the photos screen saves the pet together with the records.
     */
    private void goToPhotos() {
        keepForPetScreen();
        MyApplication.ImageAddPet = true;
        Intent intent = new Intent(this, ImageGridActivity2.class);
        intent.putExtra("JSON", json);
        intent.putExtra("NAME_TITLE", nameTitle);
        // The extra and MyApplication.remindersJson are built from the same unchanged list, so
        // both carry the same array.
        intent.putExtra("VACCINE_LIST", remindersJson());
        startActivityForResult(intent, PET_PHOTOS_REQUEST);
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    private void saveVaccines() {
        // Serialised before the call, so the request carries the list as it stood when Save was
        // pressed.
        final String reminders = remindersJson();
        new EditPetTask(this, true) {
            @Override
            public void OnApiResult(int responseCode, int status, String message) {
                // Only after the server accepts the change is the list published and
                // MyApplication.isPetEdited set, after which the screen closes; on failure it
                // stays open with the edits kept.
                if (status == 1) {
                    keepForPetScreen();
                    MyApplication.isPetEdited = true;
                    finish();
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                } else {
                    showError(message);
                }
            }
        }.callApi("2", reminders, String.valueOf(petId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add, edit or photo step returns without changes, so the list stays as it
        // was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PET_PHOTOS_REQUEST) {
            // The pet was saved: the screen that started this one is done as well.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return;
        }
        // A result with no record in it is ignored.
        if (data == null || !data.hasExtra("INFO_ADD_VACCINE")) {
            return;
        }
        ServiceAddVaccinePet vaccine = data.getParcelableExtra("INFO_ADD_VACCINE");
        // An edit replaces the entry at the returned index, for example the third of three at
        // position 2, and an index outside the list is dropped; an edit result without a position
        // changes nothing, since the else branch accepts only add results.
        if (requestCode == EDIT_VACCINE_REQUEST && data.hasExtra("POSITION_VACCINE_SAVE")) {
            int position = data.getIntExtra("POSITION_VACCINE_SAVE", -1);
            if (position >= 0 && position < vaccines.size()) {
                vaccines.set(position, vaccine);
            }
        } else if (requestCode == ADD_VACCINE_REQUEST) {
            vaccines.add(vaccine);
        }
        showList();
    }

    private void showError(String message) {
        if (message == null || message.equals("")) {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), getString(R.string.network_problem));
        } else {
            PopUpMsg.DialogServerMsg(this, getString(R.string.alert), message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
