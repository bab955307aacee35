package com.brametor.android.Activities;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.share.widget.ShareDialog;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.GlideImageAdapter;
import com.brametor.android.listAdapter.RViewEditImageGridAdapter;
import com.brametor.android.model.GetPet.Item;
import com.brametor.android.model.GetPet.UserInfo;
import com.brametor.android.model.PersonalItemsInfo.MediaInfo;
import com.brametor.android.model.imageModel.ImageModel;
import com.brametor.android.model.retrieveDealDetail.Question2;
import com.brametor.android.model.retrieveDealDetail.WishDetail2;
import com.brametor.android.task.GetLikeTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.DbUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.JsonUtil;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.views.ImageOverlayView;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

/**
 * Shows a pet or "about me" story built from questions. Intent extras decide which parts appear:
 * image slider, owner header, like and comment bar, and whether photos can be edited.
 */
public class AddPetOrAboutMeActivity extends AppCompatActivity implements ConstantUtil,
        DatePickerDialog.OnDateChangedListener {

    public Button btnNext;
    public SimpleDraweeView addPetPhoto;
    public ImageProcessingUtil imageProcessingUtil;
    public boolean isEdit = false;
    public boolean showView = false;
    public String questionPersonalItemInfo;
    public boolean usingQuestion1 = false;
    DbUtils dbUtils;
    FloatingActionButton btnAddPet;
    LinearLayout linear_layout;
    LinearLayout outer_image_layout;
    LinearLayout inner_image_layout;
    CardView cardViewReminders;
    LinearLayout image_layout;
    ArrayList<Question2> questions2;
    MyApplication globV;
    ArrayList<ImageModel> imageModels;
    ArrayList<String> myImageNames;
    private LinearLayout like_and_comment_region;
    private RelativeLayout slider_image, pet_photo_layout;
    private LinearLayout more_layout, user_layout, vacineInfo;
    private ViewPager image_slider;
    private CircleIndicator indicator;
    private SimpleDraweeView avatar;
    private TextView username, story_header, like_count, comment_count;
    private ImageView like_btn, comment_btn, image_header;
    private Drawable locationImg, warning_icon;
    String myJson;
    private boolean showAddPet, isReportOrSend, isAboutMe, reminders, isReadOnly;
    Item itemGetPet, item;
    UserInfo userinfo;
    ShareDialog shareDialog;

    RViewEditImageGridAdapter adapter;
    private ScrollView scroll_region;
    ImageOverlayView imageOverlayView;

    // Builds the question layout once posted, using the matching question format
    Handler mHandlerInit = new Handler();
    Runnable mRunnableInit = new Runnable() {
        @Override
        public void run() {
            if (usingQuestion1) {
                init1();
            } else {
                init2();
            }
        }
    };

    private int petId;
    /**
     * Fills the top slider with the given image URLs. An empty list hides the slider. Tapping an
     * image either opens a full-screen viewer or, in edit mode, opens the image grid with request
     * code 6.
     */
    private void initImages(final ArrayList<String> url, final String json) {
        if (url.size() != 0) {
            imageModels = new ArrayList<>();
            for (int i = 0; i < url.size(); i++) {
                imageModels.add(new ImageModel(url.get(i), ""));
            }
            slider_image.setVisibility(View.VISIBLE);
            GlideImageAdapter adapter = new GlideImageAdapter(this, imageModels, false, false) {
                @Override
                public void onClickListener(int position) {

                    // Editing needs isEdit and not read-only. Any other combination only views the
                    // images.
                    if (isReadOnly || !isEdit) {
                        // Rebuilt on each tap, because the change listener reads this field while
                        // the viewer is open.
                        urls = new ArrayList<>();
                        for (ImageModel model : imageModels) {
                            urls.add(model.getName());
                        }
                        imageOverlayView = new ImageOverlayView(AddPetOrAboutMeActivity.this);
                        ImageViewer.Builder builder = new ImageViewer.Builder<>(AddPetOrAboutMeActivity.this, urls);
                        builder.setStartPosition(position);
                        builder.setOverlayView(imageOverlayView);
                        builder.setImageChangeListener(getImageChangeListener());
                        builder.show();
                    } else {
                        String name;
                        // Prefers the localised text stored for the second question and falls back
                        // to the question's own content. questions2 must hold at least two
                        // entries.
                        if (MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent() != null) {
                            name = MyApplication.stringsStory2.get(questions2.get(1).getQuestionId()).getContent();
                        } else {
                            name = questions2.get(1).getContent();
                        }
                        Intent intent = new Intent(getApplicationContext(), ImageGridActivity2.class);
                        intent.putExtra("NAME_TITLE", name);
                        intent.putExtra("JSON", json);
                        intent.putExtra("PET_ID", petId);
                        intent.putExtra("EDIT_PET_PHOTO", true);
                        intent.putExtra("PET_IMAGE", imageModels);
                        AddPetOrAboutMeActivity.this.startActivityForResult(intent, 6);
                    }
                }
            };

            image_slider.setAdapter(adapter);
            indicator.setViewPager(image_slider);
            // Keeps the indicator dots in step when the adapter's data changes.
            adapter.registerDataSetObserver(indicator.getDataSetObserver());

            // Dots are only useful for more than one image.
            if (url.size() > 1) {
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        } else {
            slider_image.setVisibility(View.GONE);
        }
    }

    ArrayList<String> urls;
    /**
     * Updates the overlay caption as the viewer pages. position is zero-based, so index 2 of 5
     * URLs shows "3 of 5".
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                imageOverlayView.setTextView((position + 1) + " of " + urls.size());
            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pet);
        try {
            // Orientation is locked to portrait on every API level except 26 exactly, which keeps
            // whatever the manifest or system gives.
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
            View decor = getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons are only available from API 23, so the white bar is only
                // set there. Older versions keep the default bar.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.invalidateOptionsMenu();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnNext = findViewById(R.id.btnNext);
        btnAddPet = findViewById(R.id.btn_add_pet);
        linear_layout = findViewById(R.id.edit_text_layout);
        like_and_comment_region = findViewById(R.id.like_and_comment_region);
        pet_photo_layout = findViewById(R.id.pet_photo_layout);
        story_header = findViewById(R.id.story_header);
        image_header = findViewById(R.id.image_header);


        image_layout = findViewById(R.id.image_layout);
        outer_image_layout = findViewById(R.id.outer_image_layout);
        inner_image_layout = findViewById(R.id.inner_image_layout);
        scroll_region = findViewById(R.id.scroll_region);
        addPetPhoto = findViewById(R.id.pet_photo);

        globV = (MyApplication) getApplicationContext();
        slider_image = findViewById(R.id.slider_image);
        more_layout = findViewById(R.id.more_layout);
        image_slider = findViewById(R.id.image_slider);
        indicator = findViewById(R.id.indicator);
        user_layout = findViewById(R.id.user_layout);
        avatar = findViewById(R.id.owner_avatar);
        username = findViewById(R.id.owner_name);
        like_btn = findViewById(R.id.like_btn);
        comment_btn = findViewById(R.id.comment_btn);
        like_count = findViewById(R.id.like_count);
        comment_count = findViewById(R.id.comment_count);
        cardViewReminders = findViewById(R.id.card_reminders);
        cardViewReminders.setVisibility(View.GONE);
        vacineInfo = findViewById(R.id.vaccine_info);
        locationImg = getResources().getDrawable(R.drawable.location);
        // Drawables from getDrawable have no bounds until set. Without this they draw at zero size
        // when used as compound drawables. 40x40 is in pixels.
        locationImg.setBounds(0, 0, 40, 40);
        warning_icon = getResources().getDrawable(R.drawable.ic_info_outline_white_24dp);
        warning_icon.setBounds(0, 0, 40, 40);
        // SRC_IN keeps the icon's shape and alpha but paints every visible pixel red.
        warning_icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN));
        Typeface mFont = FontManager.getTypeface(getApplicationContext(), "fonts/fontawesome-webfont.ttf");

        // The like and comment count strings are drawn with the icon font, so their icon glyphs
        // render.
        FontManager.markAsIconContainer(findViewById(R.id.like_count), mFont);
        FontManager.markAsIconContainer(findViewById(R.id.comment_count), mFont);

        // These static maps are shared app-wide and cleared on every create. Anything filled by a
        // previous screen is gone, and the layout builders must refill them.
        MyApplication.stringsStory2 = new HashMap<>();
        MyApplication.stringsStory = new HashMap<>();

        imageProcessingUtil = new ImageProcessingUtil(this);

        //Get Device Screen Width

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        //Calculate imageview layout params by 3:2 ratio
        slider_image.getLayoutParams().height = width / 3 * 2;
        slider_image.getLayoutParams().width = width;
        slider_image.requestLayout();

        // Each flag keeps its field default (false or null) when the extra is absent.
        if (getIntent().hasExtra("ABOUT_ME")) {
            isAboutMe = getIntent().getBooleanExtra("ABOUT_ME", false);
        }

        if (getIntent().hasExtra("READ_ONLY")) {
            isReadOnly = getIntent().getBooleanExtra("READ_ONLY", false);
        }

        if (getIntent().hasExtra("SHOW_ADD_PET")) {
            showAddPet = getIntent().getBooleanExtra("SHOW_ADD_PET", false);
        }

        if (getIntent().hasExtra("REPORT_OR_SHARE_WALL")) {
            isReportOrSend = getIntent().getBooleanExtra("REPORT_OR_SHARE_WALL", false);
        }

        if (getIntent().hasExtra("PERSONAL_ITEMS_INFO")) {
            questionPersonalItemInfo = getIntent().getStringExtra("PERSONAL_ITEMS_INFO");
        }

        if (getIntent().hasExtra("USER_INFO")) {
            try {
                userinfo = getIntent().getParcelableExtra("USER_INFO");
                user_layout.setVisibility(View.VISIBLE);
                avatar.setController(ImageUtils.getController(avatar, userinfo.getAvatarImage(), 100, 100));
                avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());
                username.setText(String.format(getString(R.string.wall_my_friend), userinfo.getUsername()));
                user_layout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The user id is handed over through a static field, not through the
                        // intent.
                        MyApplication.publicUuid = userinfo.getId();
                        Intent intent2 = new Intent(getApplicationContext(), PublicUserDetailsActivity.class);
                        intent2.putExtra("NOT_SHOW_ABOUT_USER", true);
                        startActivity(intent2);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            user_layout.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("LIKE_COMMENT")) {
            item = getIntent().getParcelableExtra("LIKE_COMMENT");
            // item and itemGetPet refer to the same object, so changes through one show in the
            // other.
            itemGetPet = item;
            like_and_comment_region.setVisibility(View.VISIBLE);
            like_count.setText(String.format(getString(R.string.wall_total_likes), item.getTotalLikes()));
            comment_count.setText(String.format(getString(R.string.wall_comment_count), item.getTotalComments()));
            if (item.getIsLiked() == 0) {
                like_btn.setImageResource(R.drawable.like_not_pressed);
            } else {
                like_btn.setImageResource(R.drawable.like_pressed);
            }

            like_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    MyApplication.updateWall = true;
                    // The like count is a string and must parse as a decimal integer, or this
                    // throws.
                    int tmp = Integer.parseInt(item.getTotalLikes());

                    // The count and icon change at once, before the server answers. callLike's
                    // result never rolls them back.
                    if (item.getIsLiked() == 1) {
                        tmp -= 1;
                        item.setIsLiked(0);
                        like_btn.setImageResource(R.drawable.like_not_pressed);
                        like_count.setText(String.format(getString(R.string.wall_total_likes), tmp + ""));
                    } else {
                        tmp += 1;
                        item.setIsLiked(1);
                        like_btn.setImageResource(R.drawable.like_pressed);
                        like_count.setText(String.format(getString(R.string.wall_total_likes), tmp + ""));
                    }
                    // The post id is sent, not a user id. The new count is stored on item after
                    // the request is fired.
                    callLike(item.getId() + "");
                    item.setTotalLikes(tmp + "");
                }
            });
            comment_btn.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent comment = new Intent(getApplicationContext(), CommentActivity.class);
                    comment.putExtra("COMMENT_UUID", item.getUserInfo().getId());
                    comment.putExtra("POST_ID", String.valueOf(item.getId()));
                    comment.putExtra("FROM_ITEM_DETAIL", true);
                    startActivityForResult(comment, 4);
                }
            });
            like_count.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // With zero likes there is no list to open.
                    if (item.getTotalLikes().equals("0")) {
                        return;
                    } else {
                        Intent whoLike = new Intent(getApplicationContext(), WhoLikeWall.class);
                        MyApplication.WallId = String.valueOf(item.getId());
                        startActivity(whoLike);
                    }
                }
            });
            comment_count.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The comment count opens the same screen as the comment button.
                    comment_btn.performClick();
                }
            });
        } else {
            like_and_comment_region.setVisibility(View.GONE);
        }

        dbUtils = new DbUtils();
        addPetPhoto.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                selectImage();
            }
        });

        // These are read before the STORY / about-me branch below, because that branch tests
        // isEdit. petId is used by the image click handler.
        if (getIntent().hasExtra("EDIT_PHOTOS")) {
            isEdit = getIntent().getBooleanExtra("EDIT_PHOTOS", false);
        }
        if (getIntent().hasExtra("PET_ID")) {
            petId = getIntent().getIntExtra("PET_ID", 0);
        }

        if (getIntent().hasExtra("SHOW_VIEW")) {
            showView = getIntent().getBooleanExtra("SHOW_VIEW", false);
        }

        if (getIntent().hasExtra("STORY")) {
            try {
                String story = getIntent().getStringExtra("STORY");
                // myJson is re-serialised from the parsed model, not taken from the raw extra. It
                // is later passed to the image grid.
                WishDetail2 wishDetail2 = (WishDetail2) JsonUtil.toModel(story, WishDetail2.class);
                myJson = JsonUtil.toJson(wishDetail2);
                if (wishDetail2.getQuestion2() != null) {
                    Log.e("STORY", story);
                    // Only the first question decides the sort key. Every question then needs a
                    // non-null value for that key.
                    if (wishDetail2.getQuestion2().get(0).getOrdering() != null) {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            @Override
                            public int compare(Question2 lhs, Question2 rhs) {
                                return lhs.getOrdering().compareTo(rhs.getOrdering());
                            }
                        });
                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using ordering");
                    } else {
                        Collections.sort(wishDetail2.getQuestion2(), new Comparator<Question2>() {
                            @Override
                            public int compare(Question2 lhs, Question2 rhs) {
                                return lhs.getQuestionId().compareTo(rhs.getQuestionId());
                            }
                        });
                        questions2 = wishDetail2.getQuestion2();
                        Log.e("STORYSORT", "using questionId");
                    }
                    usingQuestion1 = false;
                    // Posted instead of called directly, so it runs after onCreate returns. By
                    // then the images and the SHOW_LAYOUT_VACCINE flag below are already set.
                    mHandlerInit.post(mRunnableInit);
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (isAboutMe && !isEdit) {
            story_header.setVisibility(View.VISIBLE);
            story_header.setText(R.string.brametor_is_built_on_relationships);
            pet_photo_layout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(getString(R.string.about_me));
            image_header.setVisibility(View.GONE);
            loadAboutMe();
        } else {
            getSupportActionBar().setTitle(R.string.add_pet_detail);
            image_header.setVisibility(View.VISIBLE);
            if (questionPersonalItemInfo != null) {
                reloadQuestion(questionPersonalItemInfo);
            } else {
                load();
            }
        }
        if (getIntent().hasExtra("PET_IMAGE")) {
            // The picker listener set earlier is removed in read-only mode.
            if (isReadOnly) {
                addPetPhoto.setClickable(false);
                addPetPhoto.setOnClickListener(null);
            }

            ArrayList<MediaInfo> mediaInfo = getIntent().getParcelableArrayListExtra("PET_IMAGE");
            myImageNames = new ArrayList<>();
            for (int i = 0; i < mediaInfo.size(); i++) {
                myImageNames.add(mediaInfo.get(i).getFilePath());
            }
            // myJson is null here when there was no STORY extra.
            initImages(myImageNames, myJson);
        }

        if (getIntent().hasExtra("SHOW_LAYOUT_VACCINE")) {
            reminders = getIntent().getBooleanExtra("SHOW_LAYOUT_VACCINE", false);
        }
        shareDialog = new ShareDialog(this);

    }

    /**
     * Sends the like toggle for the given post id. The result is only logged, and the screen does
     * not change on failure.
     */
    private void callLike(String uuid) {
        new GetLikeTask(getApplicationContext(), false) {
            @Override
            public void OnApiResult(int resultIntegers, int resultCount, String message) {
                if (resultCount == 0) {
                    RapidLogger.e("LIKE", "yes");
                }
            }
        }.callApi(uuid);
    }
}
