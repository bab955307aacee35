package com.brametor.android.Activities;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.PersonalItemsInfo.PersonalItemsInfo_;
import com.brametor.android.model.aboutme.AboutMeInfo;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.WishDetail;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.task.AddAboutMeTask;
import com.brametor.android.task.AddPetTask;
import com.brametor.android.task.EditPetTask;
import com.brametor.android.task.GetAboutMeTask;
import com.brametor.android.task.GetPetsTask;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.PopUpMsg;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One screen serves both the about-me questionnaire and adding or editing a pet. isAboutMe and
 * isEdit choose the mode, and static flags on MyApplication decide menus and where the user goes
 * next.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil, DatePickerDialog.OnDateChangedListener {

    LinearLayout linear_layout;
    private boolean isAboutMe, isReadOnly, isAboutMeEmpty, isReportOrSend;
    private AboutMeInfo aboutMeInfo;
    public boolean isEdit = false;
    int PLACE_AUTOCOMPLETE_REQUEST_CODE;
    ArrayList<Question> questions;
    ArrayList<Question2> questions2;

    PersonalItemsInfo_ personalItemsInfo_;

    public boolean usingQuestion1 = false;

    /**
     * A Handler built with no Looper binds to the thread that creates the activity. Posting to it
     * runs the question views' build after the API callback has returned.
     */
    Handler mHandlerInit = new Handler();

    // Builds the question views from whichever question list was loaded
    Runnable mRunnableInit = new Runnable() {

        @Override
        public void run() {
            // usingQuestion1 selects the list that was filled: questions for WishDetail,
            // questions2 for WishDetail2.
            if (usingQuestion1)
                init1();
            else
                init2();
        }

    };

    /**
     * Returns a listener that does nothing when the image viewer closes.
     */
    private ImageViewer.OnDismissListener getDismissListener() {
        return new ImageViewer.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };
    }

    private void placeAutoComplete() {
        try {
            AutocompleteFilter filter = new AutocompleteFilter.Builder()
                    .setTypeFilter(5)
                    .build();

            Intent intent = new PlaceAutocomplete.IntentBuilder(1)
                    .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    private void loadAboutMe() {
        new GetAboutMeTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                // Only resultCode 1 is treated as success; any other value shows an alert.
                if (resultCode == 1) {
                    try {
                        aboutMeInfo = info;

                        if (aboutMeInfo.getContentJson() == null) {
                            PopUpMsg.msgWithOkButtonNew2(AddPetOrAboutMeActivity.this, getResources().getString(R.string.about_me_popup_title), getResources().getString(R.string.about_me_popup));
                        }

                        String json = null;
                        // Null and empty content both mean "no saved answers", so the blank
                        // questionnaire is used. The popup above fires only for null, not for "".
                        if (aboutMeInfo.getContentJson() == null || aboutMeInfo.getContentJson().equals("")) {
                            // Marks the about-me as unfilled only when this screen is not the
                            // about-me screen itself.
                            if (!isAboutMe)
                                isAboutMeEmpty = true;
                            json = aboutMeInfo.getQuestionnaire();
                        } else {
                            json = aboutMeInfo.getContentJson();

                            // Saved answers that are not valid JSON are dropped in favour of the
                            // blank questionnaire. isReadOnly is still cleared.
                            if (!JsonUtil.isJSONValid(json))
                                json = aboutMeInfo.getQuestionnaire();

                            isReadOnly = false;
                        }

                        // Outside about-me mode this callback only records aboutMeInfo and the
                        // flags; no questions are built.
                        if (isAboutMe) {
                            try {
                                Log.e("STORY", json);
                                final WishDetail wishDetail = (WishDetail) JsonUtil.toModel(json, WishDetail.class);
                                // Only the first question decides the sort key. Every other
                                // question must also carry a non-null ordering, or compareTo
                                // throws. An empty list throws at get(0). Either failure lands in
                                // the catch below and the JSON is reparsed as WishDetail2.
                                if (wishDetail.getQuestion().get(0).getOrdering() != null) {
                                    Collections.sort(wishDetail.getQuestion(), new Comparator<Question>() {
                                        public int compare(Question a1, Question a2) {
                                            return a1.getOrdering().compareTo(a2.getOrdering());
                                        }
                                    });

                                    questions = wishDetail.getQuestion();

                                    Log.e("STORYSORT", "using ordering");
                                } else {
                                    Collections.sort(wishDetail.getQuestion(), new Comparator<Question>() {
                                        public int compare(Question a1, Question a2) {
                                            return a1.getQuestionId().compareTo(a2.getQuestionId());
                                        }
                                    });

                                    questions = wishDetail.getQuestion();
                                    Log.e("STORYSORT", "using questionId");
                                }
                                // Set before posting because mRunnableInit reads the flag when it
                                // runs, not when it is posted.
                                usingQuestion1 = true;
                                mHandlerInit.post(mRunnableInit);
                            } catch (Exception e) {
                                // Reached when parsing or sorting as WishDetail fails for any
                                // reason. If this second attempt also throws, the outer catch
                                // shows the generic snackbar and no questions are built.
                                final WishDetail2 wishDetail2 = (WishDetail2) JsonUtil.toModel(json, WishDetail2.class);
                                if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                                    Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                                        public int compare(Question2 a1, Question2 a2) {
                                            return a1.getOrdering().compareTo(a2.getOrdering());
                                        }
                                    });

                                    questions2 = wishDetail2.getQuestion2();
                                    Log.e("STORYSORT", "using ordering");
                                } else {
                                    Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                                        public int compare(Question2 a1, Question2 a2) {
                                            return a1.getQuestionId().compareTo(a2.getQuestionId());
                                        }
                                    });

                                    questions2 = wishDetail2.getQuestion2();
                                    Log.e("STORYSORT", "using questionId");
                                }
                                usingQuestion1 = false;
                                mHandlerInit.post(mRunnableInit);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure above, including a null aboutMeInfo, ends in this snackbar
                        // on linear_layout.
                        e.printStackTrace();
                        Snackbar.make(linear_layout, R.string.something_wrong_text, Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    // A null message is shown as a network problem, and a server message is shown
                    // as given.
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi();
    }

    private void load() {
        new GetPetsTask(AddPetOrAboutMeActivity.this, false) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    personalItemsInfo_ = personalItemsInfo;

                    String json = personalItemsInfo_.getQuestionnaire();

                    // Unlike loadAboutMe, nothing here catches a parse failure or an empty
                    // question list. The exception leaves OnApiResult.
                    final WishDetail2 wishDetail2 = (WishDetail2) JsonUtil.toModel(json, WishDetail2.class);
                    Log.e("STORY", json);
                    if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            public int compare(Question2 a1, Question2 a2) {
                                return a1.getOrdering().compareTo(a2.getOrdering());
                            }
                        });

                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using ordering");
                    } else {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            public int compare(Question2 a1, Question2 a2) {
                                return a1.getQuestionId().compareTo(a2.getQuestionId());
                            }
                        });

                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using questionId");
                    }

                    usingQuestion1 = false;
                    mHandlerInit.post(mRunnableInit);
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi("");
    }

    /**
     * Same parse and sort as load(), but on JSON supplied by the caller instead of a fresh fetch.
     */
    private void reloadQuestion(String json) {
        final WishDetail2 wishDetail2 = (WishDetail2) JsonUtil.toModel(json, WishDetail2.class);
        Log.e("STORY", json);
        if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
            Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                public int compare(Question2 a1, Question2 a2) {
                    return a1.getOrdering().compareTo(a2.getOrdering());
                }
            });

            questions2 = wishDetail2.getQuestion2();
            Log.e("STORYSORT", "using ordering");
        } else {
            Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                public int compare(Question2 a1, Question2 a2) {
                    return a1.getQuestionId().compareTo(a2.getQuestionId());
                }
            });

            questions2 = wishDetail2.getQuestion2();
            Log.e("STORYSORT", "using questionId");
        }

        usingQuestion1 = false;
        mHandlerInit.post(mRunnableInit);
    }


    private void addpet(String url, String accTok, String parameters) {
        new AddPetTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    // Both flags are set so the pet list and the wall refresh after a new pet.
                    MyApplication.addedPetToList = true;
                    MyApplication.addedPetToWall = true;

                    // Sign-up flow only: the flag is cleared before going home so later pet
                    // additions just finish back to the caller.
                    if (MyApplication.fromSignUpLoginPet) {
                        MyApplication.fromSignUpLoginPet = false;

                        Intent i = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                        startActivity(i);
                    }

                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi(url, accTok, parameters);
    }

    private void editPet(String url, String accTok, String id, String parameters) {
        new EditPetTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    MyApplication.addedPetToWall = true;

                    // CLEAR_TOP reuses the existing ListOfPetsActivity and drops screens above it,
                    // instead of stacking a second list.
                    Intent i = new Intent(AddPetOrAboutMeActivity.this, ListOfPetsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi("1", url, accTok, id, parameters);
    }

    private void saveAboutMe(String parameters) {
        new AddAboutMeTask(this, true) {
            @Override
            public void OnApiResult(int requestCode, int resultCode, String errorMessage) {
                if (resultCode == 1) {
                    DbUtils util = new DbUtils();

                    MyApplication.updateBizDetail = true;


                    // Slider 2 continues onboarding. A mobile number that is "", the text "null",
                    // or shorter than 5 characters (e.g. "1234") leads to AddPhoneActivity.
                    // Otherwise an empty email leads to AddEmailActivity, and only when both are
                    // present does it go to HomeActivity.
                    if (MyApplication.sliderSelection == 2) {
                        if (!util.getMobileNum().equals("") && !util.getMobileNum().equals("null")) {
                            if (util.getMobileNum().length() < 5) {
                                Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                if (util.getEmail().equals("")) {
                                    Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddEmailActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            Intent intent = new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else if (MyApplication.fromProfile) {
                        MyApplication.fromProfile = false;
                    } else {
                        Intent i;
                        // A first-time about-me goes on to category browsing, and the flag is
                        // consumed so it happens once.
                        if (MyApplication.isAboutMeNull) {
                            MyApplication.isAboutMeNull = false;
                            i = new Intent(AddPetOrAboutMeActivity.this, BrowseCategoryActivity.class);
                        } else {
                            i = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                            MyApplication.fromSignUpLoginPet = false;
                        }

                        startActivity(i);
                    }

                    finish();
                } else {
                    if (errorMessage == null) {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    } else {
                        PopUpMsg.DialogServerMsg(AddPetOrAboutMeActivity.this, getString(R.string.alert), errorMessage);
                    }
                }
            }
        }.callApi(parameters);
    }


    /**
     * Recolours the skip action. It is called from onPrepareOptionsMenu so it runs after the menu
     * has been set up. It does nothing when the view is absent or not a TextView.
     */
    private void styleMenuButton() {
        View view = findViewById(R.id_2.skip_btn);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(R.color.brametor_accent_color));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean result = super.onPrepareOptionsMenu(menu);

        styleMenuButton();


        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // fromUserDetail overrides every other mode. Returning true without inflating shows an
        // empty menu.
        if (MyApplication.fromUserDetail) {
            return true;
        } else if (MyApplication.sliderSelection == 0) {
            // Slider 0 shows the edit menu only for an edit not opened from the pet list, and the
            // report/share menu only when not editing.
            if (isEdit && !MyApplication.fromListPet) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.edit_pet_menu, menu);

                // Return true to display menu
                return true;
            } else if (isReportOrSend && !isEdit) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.reportandshared_menu, menu);

                return true;
            } else {
                return true;
            }
        } else {
            // Both branches inflate the same pet menu.
            if (MyApplication.toAddPetActivity) {
                getMenuInflater().inflate(R.menu.pet_menu, menu);

                return true;
            } else {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.pet_menu, menu);

                // Return true to display menu
                return true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        DbUtils util = new DbUtils();

        // Slider 1 opened from the add-pet path goes back normally; otherwise HomeActivity is
        // brought forward and this screen closes.
        if (MyApplication.sliderSelection == 1) {
            if (MyApplication.toAddPetActivity) {
                super.onBackPressed();
            } else {
                Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if (MyApplication.sliderSelection == 2) {
            // Here only "" counts as a missing number, unlike the save path, which also treats
            // "null" and short numbers as missing.
            if (util.getMobileNum().equals("")) {
                // The phone and email steps start on top without finish(), so this screen stays
                // beneath them.
                startActivity(new Intent(AddPetOrAboutMeActivity.this, AddPhoneActivity.class));
            } else if (util.getEmail().equals("")) {
                startActivity(new Intent(AddPetOrAboutMeActivity.this, AddEmailActivity.class));
            } else {
                Intent intent = new Intent(AddPetOrAboutMeActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            super.onBackPressed();
        }
        // Applied on every branch, including the plain super.onBackPressed() cases.
        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

}
