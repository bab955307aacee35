/*
 * Lists the user's pets and, depending on the starting extras, either lets the user manage them or
 * pick some. onCreate reads the mode flags and any preselected ids, wires the buttons and calls
 * load(). load() fetches the pets into items and personalItemsInfo_ and rebuilds the adapter in
 * showItems(). In plain mode, onResume reloads and long presses lead to askDelete and deletePet;
 * in picking mode the done button ends in returnStoryPets or sendPetInfo. Those two map the
 * adapter's selected positions back onto items, so items and the adapter must stay in step.
 */
package com.brametor.android.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.fragments.Chat.RequestChatFragment2;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.RViewMyPetLoadMoreAdapter2;
import com.brametor.android.model.PersonalItemsInfo.Item;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.task.DeletePetTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.task.templatemessage.TemplateMessagePetInfoTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.PopUpMsg;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The user's pets (GetPetsTask). A tap opens the pet (WallPetActivity, from the adapter), a long
 * press offers to delete it, and the add button opens AddPetOrAboutMeActivity with the pet
 * questionnaire. Two callers use it to pick pets:
 * FROM_STORY (a request questionnaire, started for a result, CHECKBOX = ids already picked) returns
 * CHECKBOX_ANSWER (the names), SELECTED_INDEX (list positions), INDEX (pet ids) and STORYMYPETS
 * (each pet's questionnaire JSON) on back or done;
 * FROM_MESSAGE_TEMPLATE_REQUEST (the pet-info message template of a request chat) sends the picked
 * pets with TemplateMessagePetInfoTask and returns to that chat.
 */
public class ListOfPetsActivity extends AppCompatActivity implements ConstantUtil {

    RecyclerView recyclerView;
    TextView emptyText;
    Button addPetBtn, doneBtn;
    ProgressBar progressBar;

    /**
     * Null until the first successful load and rebuilt on every load, which is why returnStoryPets
     * and sendPetInfo check it before reading the ticks.
     */
    RViewMyPetLoadMoreAdapter2 adapter;
    PersonalItemsInfo_ personalItemsInfo_;
    /**
     * Replaced by a new list on each successful load and handed to the new adapter. deletePet
     * checks items.isEmpty() after adapter.removeAt, so that check depends on the adapter removing
     * from this same list.
     */
    ArrayList<Item> items = new ArrayList<>();
    /**
     * Filled once from the CHECKBOX extra and passed to every adapter built here; nothing in this
     * class clears it.
     */
    ArrayList<Integer> selected = new ArrayList<>();

    /**
     * When both picking flags are set, fromStory decides the done button's label and action.
     */
    boolean fromStory = false, fromMessageTemplate = false, fromDogWalkList = false;
    /**
     * onResume always follows onCreate, whose load() is already running; this flag skips that
     * first onResume so the list is not fetched twice.
     */
    boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_pets);

        try {
            // Portrait is requested on every SDK level except Android O itself; both branches do
            // the same thing.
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
            // From M on, the status bar is white with dark icons; below M the system UI flags are
            // reset to 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getSupportActionBar() is used without a null check, so the theme must provide an action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.my_pets);

        if (getIntent().hasExtra("FROM_STORY")) {
            fromStory = getIntent().getBooleanExtra("FROM_STORY", false);
        }
        if (getIntent().hasExtra("FROM_MESSAGE_TEMPLATE_REQUEST")) {
            fromMessageTemplate = getIntent().getBooleanExtra("FROM_MESSAGE_TEMPLATE_REQUEST", false);
        }
        if (getIntent().hasExtra("FROM_DOG_WALK_LIST")) {
            fromDogWalkList = getIntent().getBooleanExtra("FROM_DOG_WALK_LIST", false);
        }
        // Any failure while reading or casting the extra is printed, and selected keeps whatever
        // it held.
        if (getIntent().hasExtra("CHECKBOX")) {
            try {
                @SuppressWarnings("unchecked")
                ArrayList<Integer> picked = (ArrayList<Integer>) getIntent().getSerializableExtra("CHECKBOX");
                if (picked != null) {
                    selected.addAll(picked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.pet_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyText = (TextView) findViewById(R.id.pet_list_empty);
        addPetBtn = (Button) findViewById(R.id.pet_list_add_btn);
        doneBtn = (Button) findViewById(R.id.pet_list_done_btn);
        progressBar = (ProgressBar) findViewById(R.id.pet_list_progress);

        // In picking modes the add button is hidden and done is shown, labelled Done for the
        // questionnaire or Send this message for the template.
        if (fromStory || fromMessageTemplate) {
            addPetBtn.setVisibility(View.GONE);
            doneBtn.setVisibility(View.VISIBLE);
            doneBtn.setText(fromStory ? R.string.done : R.string.send_this_message);
        } else {
            addPetBtn.setVisibility(View.VISIBLE);
            doneBtn.setVisibility(View.GONE);
        }

        addPetBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(ListOfPetsActivity.this, AddPetOrAboutMeActivity.class);
                // personalItemsInfo_ is null until a load succeeds; until then the new-pet screen
                // opens without the questionnaire extra.
                if (personalItemsInfo_ != null) {
                    intent.putExtra("PERSONAL_ITEMS_INFO", personalItemsInfo_.getQuestionnaire());
                }
                intent.putExtra("READ_ONLY", false);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        });

        doneBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (fromStory) {
                    returnStoryPets();
                } else if (fromMessageTemplate) {
                    sendPetInfo();
                }
            }
        });

        load();
    }

    /**
     * Reloads when coming back, so pets added, edited or deleted on other screens show. Picking
     * modes keep their list and ticks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else if (!fromStory && !fromMessageTemplate) {
            MyApplication.addedPetToList = false;
            MyApplication.isPetEdited = false;
            load();
        }
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        new GetPetsTask(this, false) {
            @Override
            public void OnApiResult(int StatusCode, int apiMethod, String ErrorMsg) {
                progressBar.setVisibility(View.GONE);
                // Success needs apiMethod 1 and a non-null personalItemsInfo. Anything else shows
                // the server message, or the network-problem text when that message is null or
                // empty.
                if (apiMethod == 1 && personalItemsInfo != null) {
                    personalItemsInfo_ = personalItemsInfo;
                    // A fresh list each time; a null item list becomes an empty one, which shows
                    // the empty text.
                    items = new ArrayList<>();
                    if (personalItemsInfo_.getItems() != null) {
                        items.addAll(personalItemsInfo_.getItems());
                    }
                    showItems();
                } else {
                    if (ErrorMsg == null || ErrorMsg.equals("")) {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), ErrorMsg);
                    }
                }
            }
        }.callApi("");
    }

    private void showItems() {
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter on every load, given the picking flags and selected so it can show ticks.
        // delete() is overridden so that a long press asks to delete only in plain mode.
        adapter = new RViewMyPetLoadMoreAdapter2(personalItemsInfo_, items, recyclerView, this, fromStory, fromMessageTemplate, selected) {
            @Override
            public void delete(int id, int position) {
                if (!fromStory && !fromMessageTemplate) {
                    askDelete(id, position);
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void askDelete(final int id, final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.confirmation))
                .setMessage(getString(R.string.are_you_sure_delete))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The pet is deleted only after Yes; No just closes the dialog.
                        deletePet(id, position);
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deletePet(int id, final int position) {
        new DeletePetTask(this, true) {
            @Override
            public void OnApiResult(int statusCode, int result, String message) {
                // result 1 means deleted: the shared addedPetToWall flag is set, the row at the
                // captured position is removed, and the empty text is updated.
                if (result == 1) {
                    MyApplication.addedPetToWall = true;
                    adapter.removeAt(position);
                    emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    if (message == null || message.equals("")) {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), message);
                    }
                }
            }
        }.callApi(String.valueOf(id));
    }

    /**
     * Returns the ticked pets to the questionnaire. With none ticked the answer is the
     * select-all-that-apply text, which the questionnaire treats as unanswered.
     */
    private void returnStoryPets() {
        // positions are indexes into items, not ids. Example: items Rex (id 7) and Milo (id 9),
        // with ticks returned as [1, 0], give ids [9, 7] and the answer "Milo, Rex".
        ArrayList<Integer> positions = adapter != null ? adapter.getSelectedItems() : new ArrayList<Integer>();
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> petJsons = new ArrayList<>();
        String answer = "";
        for (int position : positions) {
            // Out-of-range or null entries are skipped so a stale tick cannot throw, but
            // SELECTED_INDEX still carries every position unfiltered.
            if (position < 0 || position >= items.size() || items.get(position) == null) {
                continue;
            }
            Item item = items.get(position);
            ids.add(item.getId());
            petJsons.add(item.getItemDescription());
            answer = answer.equals("") ? item.getTitle() : answer + ", " + item.getTitle();
        }
        if (answer.equals("")) {
            answer = getString(R.string.select_all_that_apply);
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("CHECKBOX_ANSWER", answer);
        returnIntent.putIntegerArrayListExtra("SELECTED_INDEX", positions);
        returnIntent.putIntegerArrayListExtra("INDEX", ids);
        returnIntent.putStringArrayListExtra("STORYMYPETS", petJsons);
        // RESULT_OK is returned even when nothing was ticked.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    /**
     * Sends the ticked pets' ids as the pet-info template message of the open request chat
     * (MyApplication.requestID / selectedResponseID), then goes back to that chat.
     */
    private void sendPetInfo() {
        // Maps positions to ids as returnStoryPets does, but sends them as a JSON array string:
        // ids 7 and 9 go out as "[7,9]".
        ArrayList<Integer> positions = adapter != null ? adapter.getSelectedItems() : new ArrayList<Integer>();
        JSONArray ids = new JSONArray();
        for (int position : positions) {
            if (position >= 0 && position < items.size() && items.get(position) != null) {
                ids.put(items.get(position).getId());
            }
        }
        // When no valid pet is ticked, a tip is shown and no request is sent.
        if (ids.length() == 0) {
            PopUpMsg.msgWithOkButtonNew(this, getString(R.string.tips), getString(R.string.please_select_one));
            return;
        }

        new TemplateMessagePetInfoTask(this, true) {
            @Override
            public void OnApiResult(int resultId, int retCode, String res) {
                // retCode 1 is success. The shared flags are set first, then the request chat is
                // started with SINGLE_TOP, which reuses it when it is already on top, and this
                // screen closes. Any other code shows the server message or the network-problem
                // text.
                if (retCode == 1) {
                    MyApplication.sendMessageTemplateTypePetInfo = true;
                    MyApplication.isRequestInboxTrigger = true;
                    MyApplication.fromRequestInbox = true;
                    MyApplication.fromTaskInbox = false;
                    MyApplication.updateRequestInbox = true;
                    MyApplication.updateMessageList = true;
                    Intent intent = new Intent(ListOfPetsActivity.this, RequestChatFragment2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
                    finish();
                } else {
                    if (res == null || res.equals("")) {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(ListOfPetsActivity.this, getString(R.string.alert), res);
                    }
                }
            }
        }.callApi(ids.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home, behaves like back.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (fromStory) {
            // Like CheckBoxActivity, back hands the current ticks to the questionnaire.
            returnStoryPets();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }
}
