/*
 * Shows one moment in detail. Its id comes from a VIEW deep link or an ID_MOMENTS extra, and
 * LoadData fetches it with GetMomentIdTask; the result handler stores it in momentInfo and hands
 * it to init, which fills the header, counts and media strip and wires every click. Likes, unlikes
 * and archiving each go to their own task, while sharing runs the nested processStart task, which
 * downloads each image, watermarks it and opens a share chooser. When storage permission is
 * missing, onRequestPermissionsResult starts that share once it is granted. State is shared with
 * other screens through MyApplication statics: momentIdDetails and updateCommentMomentsDetails
 * drive a reload in onResume, commentCountMoments adjusts the shown comment total, and
 * updateMoment is raised after a like change or an archive.
 */
package com.brametor.android.Activities.MomentActivity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.MomentAdapter.MomentsImageRecyclerViewAdapter;
import com.brametor.android.model.Moments.MomentInfo;
import com.brametor.android.model.Moments.MomentMedias;
import com.brametor.android.task.moments.ArchiveMomentsTask;
import com.brametor.android.task.moments.GetMomentIdTask;
import com.brametor.android.task.moments.LikeMomentsTask;
import com.brametor.android.task.moments.UnLikeMomentsTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.DateUtils;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.RapidLogger;
import com.brametor.android.views.EmojiTextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MomentDetailsActivity extends AppCompatActivity implements ConstantUtil{

    EmojiTextView username_moments_detail, date_moments_detail;
    TextView title_moments_detail, like_count_moments_detail, comment_count_moments_detail;
    EmojiconTextView title_moments_detail_below;
    ImageView comment_moments_detail, like_moments_detail, option_moments_detail;
    RecyclerView recycler_view_image_moments_detail;
    SimpleDraweeView moments_detail_image_avatar;
    LinearLayoutManager linearLayoutManager;
    /**
     * Id of the moment being shown, taken from the deep link or the ID_MOMENTS extra.
     */
    String idMoment;
    /**
     * Last moment returned by LoadData, null until the first successful response. The like handler
     * changes it in place, so the next toggle reads the updated liked flag and count.
     */
    MomentInfo momentInfo;
    RelativeLayout moments_detail;
    /**
     * Pull-to-refresh layout used only as a loading indicator: it spins from onCreate and is
     * stopped, and then disabled, once a response is handled.
     */
    SwipeRefreshLayout spinner;
    LinearLayout no_internet;
    ScrollView scrollView_panel;
    /**
     * Storage permissions that hasPermissions checks before sharing and that are requested
     * together under REQUEST_STORAGE_PERMISSION.
     */
    String PERMISSIONS_STO[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code that onRequestPermissionsResult matches to resume a pending share.
     */
    private final int REQUEST_STORAGE_PERMISSION = 124;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_detail_activity);
        try {
            // Portrait is requested on API levels below 26 and above 26; on exactly 26 no
            // orientation is set here. Any exception from the call is printed and ignored.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch (Exception e){ e.printStackTrace(); }
        try {
            Window window = MomentDetailsActivity.this.getWindow();
            View decor = getWindow().getDecorView();
            // From Marshmallow on, the light-status-bar flag gives dark status icons that stay
            // visible on the white status bar colour. setSystemUiVisibility replaces the whole
            // flag set, so any other system UI flags are cleared at the same time, and older
            // levels simply clear every flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            }
            else {
                decor.setSystemUiVisibility(0);
            }
        }catch (Exception e){ e.printStackTrace(); }
        // The up arrow enabled here reaches onOptionsItemSelected, which treats it as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.moments_detail_title));

        username_moments_detail = findViewById(R.id.username_moments_detail);
        title_moments_detail = findViewById(R.id.title_moments_detail);
        title_moments_detail_below = findViewById(R.id.title_moments_detail_below);
        date_moments_detail = findViewById(R.id.date_moments_detail);
        moments_detail_image_avatar = (SimpleDraweeView) findViewById(R.id.moments_detail_image_avatar);
        like_count_moments_detail = findViewById(R.id.like_count_moments_detail);
        comment_count_moments_detail = findViewById(R.id.comment_count_moments_detail);
        like_moments_detail = findViewById(R.id.like_moments_detail);
        comment_moments_detail = findViewById(R.id.comment_moments_detail);
        recycler_view_image_moments_detail = findViewById(R.id.recycler_view_image_moments_detail);
        moments_detail = (RelativeLayout) findViewById(R.id.moments_detail);
        spinner = (SwipeRefreshLayout) findViewById(R.id.moments_detail_progress_bar);
        scrollView_panel = findViewById(R.id.moments_detail_layout);
        no_internet = findViewById(R.id.layout_no_internet);
        option_moments_detail = findViewById(R.id.option_moments_detail);

        // Both panels start hidden, so nothing shows until LoadData's handler chooses between the
        // content and the no-internet layout.
        no_internet.setVisibility(View.GONE);
        scrollView_panel.setVisibility(View.GONE);

        try {
            final String action = getIntent().getAction();
            final String dataString = getIntent().getDataString();
            // Only a VIEW intent that carries data is treated as a deep link. The parsed id is
            // also kept in MyApplication.momentIdDetails so that onResume can reload the same
            // moment later.
            if (Intent.ACTION_VIEW.equals(action) && dataString != null) {
                // Everything after the last "id=" up to the next '&' becomes the moment id, so
                // "...?id=42&x=1" gives "42". A link without "id=" makes substring(-1) throw,
                // which the catch below absorbs, and nothing is loaded.
                String id = dataString.substring(dataString.lastIndexOf("id=")).substring(3).split("&")[0];
                Log.e("checkDataMomentDeep", dataString + " && " + id);
                idMoment = id;
                MyApplication.momentIdDetails = id;
                LoadData(id);

                // A non-empty MyApplication.momentId is reset to empty once this screen has taken
                // an id.
                if (!MyApplication.momentId.equals("")){
                    MyApplication.momentId = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The spinner runs from here until a result handler or init stops it.
        spinner.setRefreshing(true);
        spinner.setColorSchemeResources(android.R.color.holo_purple);
        // Media previews scroll horizontally. Nested scrolling is off, so the strip does not take
        // part in the surrounding ScrollView's vertical scrolling.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_view_image_moments_detail.setLayoutManager(linearLayoutManager);
        recycler_view_image_moments_detail.setNestedScrollingEnabled(false);
        recycler_view_image_moments_detail.setHorizontalScrollBarEnabled(false);

        // The icon font is loaded once and given to the like and comment count views through
        // FontManager.
        Typeface typeface = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(findViewById(R.id.like_count_moments_detail), typeface);
        FontManager.markAsIconContainer(findViewById(R.id.comment_count_moments_detail), typeface);

        // An explicit ID_MOMENTS extra also starts a load. If the intent carried a deep link as
        // well, two requests run, and each successful response re-runs init with its own moment.
        if (getIntent().hasExtra("ID_MOMENTS")) {
            try {
                idMoment = getIntent().getStringExtra("ID_MOMENTS");
                MyApplication.momentIdDetails = idMoment;
                LoadData(idMoment);

                if (!MyApplication.momentId.equals("")){
                    MyApplication.momentId = "";
                }
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MyApplication.updateCommentMomentsDetails) {
                MyApplication.updateCommentMomentsDetails = false;
                LoadData(MyApplication.momentIdDetails);
                if (momentInfo != null) {
                    // Example: 3 comments on momentInfo plus a commentCountMoments of 2 shows 5.
                    // When the reload's response reaches init, the label is set again from the
                    // server's count. A non-numeric count throws here, and the catch swallows it.
                    int totalComment = MyApplication.commentCountMoments + Integer.parseInt(momentInfo.getComment_count());
                    comment_count_moments_detail.setText(String.format(getResources().getString(R.string.wall_comment_count), String.valueOf(totalComment)));
                }
            }
        }catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        if (momentInfo != null) {
                            new processStart(this, momentInfo.getMedias(), momentInfo.getTitle(), momentInfo.getDetail()).execute();
                        }
                    }catch (Exception e){ e.printStackTrace(); }
                }
                break;
            }

            default:  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Load Moment List
    public void LoadData(String id) {
        try {
            new GetMomentIdTask(this, false) {

                @Override
                public void OnApiResult(final int apiId, final int result, String errorMessage) {
                    // On success the moment is stored in the field before init renders it, so
                    // onResume and onRequestPermissionsResult can read it later. A null moment
                    // only stops the spinner and leaves the content hidden.
                    if (result == 1) {
                        Log.e("callingAPI", "yeah calling API Moments");
                        spinner.setRefreshing(false);
                        no_internet.setVisibility(View.GONE);
                        if (getMomentInfos() != null){
                            try {
                                if (getMomentInfos() != null) {
                                    momentInfo = getMomentInfos();
                                    if (momentInfo != null){
                                        init(momentInfo);
                                    }
                                }
                                Log.e("cekList", getMomentInfos().toString());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else if (result == 2) {
                        // Code 2 hides the content and disables pull-to-refresh, leaving the
                        // no-internet layout as the only thing on screen.
                        no_internet.setVisibility(View.VISIBLE);
                        spinner.setRefreshing(false);
                        spinner.setEnabled(false);
                        scrollView_panel.setVisibility(View.GONE);
                    }else {
                        // Other codes show the server's message when it is non-empty, and fall
                        // back to the network-problem text when it is null or empty.
                        spinner.setRefreshing(false);
                        no_internet.setVisibility(View.VISIBLE);
                        if (errorMessage != null) {
                            if (errorMessage.equals("")){
                                PopUpMsg.DialogServerMsg(MomentDetailsActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                            }else {
                                PopUpMsg.DialogServerMsg(MomentDetailsActivity.this, getString(R.string.alert), errorMessage);
                            }
                        }else {
                            PopUpMsg.DialogServerMsg(MomentDetailsActivity.this, getString(R.string.alert), getResources().getString(R.string.network_problem));
                        }
                    }
                }
            }.callApi(id);
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Binds a fetched moment to the views and installs every click listener. The listeners capture
     * this momentInfo parameter, so each call replaces them with ones bound to the newer moment.
     * An exception stops binding at that step and is printed, and the content panel then stays
     * hidden because it is only shown at the end.
     */
    public void init(final MomentInfo momentInfo){
        if (momentInfo != null){
            try {
                // The creator's avatar is requested at 96 by 96 and drawn with the rounding
                // parameters from ImageUtils.
                moments_detail_image_avatar.setController(ImageUtils.getController(moments_detail_image_avatar, momentInfo.getCreator().getAvatarImage(), 96, 96));
                moments_detail_image_avatar.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

                username_moments_detail.setText(momentInfo.getCreator().getStandard_username());

                // Above API 25 the title goes into the plain TextView; on 25 and below it goes
                // into the EmojiconTextView. The other view is hidden in each case.
                if (Build.VERSION.SDK_INT > 25) {
                    title_moments_detail.setVisibility(View.VISIBLE);
                    title_moments_detail_below.setVisibility(View.GONE);
                    title_moments_detail.setText(momentInfo.getTitle());
                } else {
                    title_moments_detail_below.setVisibility(View.VISIBLE);
                    title_moments_detail.setVisibility(View.GONE);
                    title_moments_detail_below.setText(momentInfo.getTitle());
                }

                // The creation time is read with the yyyy/MM/dd HH:mm:ss pattern and converted by
                // DateUtils to the local zone. It is then passed with the current date and the dd
                // MMM yyyy @ h:mm a pattern to build the shown text.
                String string_date = DateUtils.convertToTImeIncludeDifferent(this, DateUtils.convertToNormalTimezone(momentInfo.getCreated_time(), "yyyy/MM/dd HH:mm:ss"), DateUtils.getCurrentDate(), "dd MMM yyyy @ h:mm a");
                date_moments_detail.setText(string_date);

                // Counts arrive as strings and go into the formatted templates unchanged.
                like_count_moments_detail.setText(String.format(getResources().getString(R.string.wall_total_likes), momentInfo.getThumbs_up_count()));
                comment_count_moments_detail.setText(String.format(getResources().getString(R.string.wall_comment_count), momentInfo.getComment_count()));

                // The count label and the comment icon both open the comment screen for this
                // moment, with FROM_MOMENTS set to true.
                comment_count_moments_detail.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            Intent intent = new Intent(MomentDetailsActivity.this, CommentMomentsActivity.class);
                            intent.putExtra("COMMENT_ID_MOMENTS", momentInfo.getId());
                            intent.putExtra("FROM_MOMENTS", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                comment_moments_detail.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            Intent intent = new Intent(MomentDetailsActivity.this, CommentMomentsActivity.class);
                            intent.putExtra("COMMENT_ID_MOMENTS", momentInfo.getId());
                            intent.putExtra("FROM_MOMENTS", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // The options popup offers delete, which asks for confirmation first, and share.
                option_moments_detail.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        try {
                            PopupMenu popup = new PopupMenu(MomentDetailsActivity.this, v);
                            MenuInflater inflater = getMenuInflater();
                            inflater.inflate(R.menu.menu_moments_list, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    int id2 = item.getItemId();
                                    switch (id2) {
                                        case R.id.delete_moment:
                                            popupDelete(momentInfo.getId());
                                            break;
                                        // A moment whose only media is a video cannot be shared
                                        // and gets an alert instead. Otherwise, without storage
                                        // permission, the permission is requested and
                                        // onRequestPermissionsResult later starts the share. With
                                        // permission, processStart starts with every media item
                                        // and the handler returns at once, so only one share task
                                        // starts per tap.
                                        case R.id.share_moment:
                                            for (final MomentMedias medias : momentInfo.getMedias()) {
                                                if (momentInfo.getMedias().size() == 1 && medias.getContent_type().equals("video")) {
                                                    PopUpMsg.msgWithOkButtonNew2(MomentDetailsActivity.this, getResources().getString(R.string.oops), getResources().getString(R.string.moment_share_alert_message));
                                                } else {
                                                    // now continue share
                                                    if (!hasPermissions(MomentDetailsActivity.this, PERMISSIONS_STO)) {
                                                        ActivityCompat.requestPermissions(MomentDetailsActivity.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
                                                    } else {
                                                        new processStart(MomentDetailsActivity.this, momentInfo.getMedias(), momentInfo.getTitle(), momentInfo.getDetail()).execute();
                                                        return true;
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                    return true;
                                }
                            });
                            popup.show(); //showing popup menu
                        }catch (Exception e){ e.printStackTrace(); }
                    }
                });


                // With two or more media items, the adapter gets the full list, a preview list of
                // the first two and the flag true; for example, five items give a two-item
                // preview. With one item the same list is passed twice with false, and with none
                // the strip is hidden.
                if (momentInfo.getMedias().size() != 0){
                    recycler_view_image_moments_detail.setVisibility(View.VISIBLE);
                    if (momentInfo.getMedias().size() >= 2){
                        ArrayList<MomentMedias> list = new ArrayList<>();
                        for (int i = 0; i < momentInfo.getMedias().size() && i < 2; i++){
                            list.add(momentInfo.getMedias().get(i));
                        }

                        Log.e("checkSize2", list.size() + " size");
                        MomentsImageRecyclerViewAdapter adapter = new MomentsImageRecyclerViewAdapter(this, momentInfo.getMedias(), list, true);
                        recycler_view_image_moments_detail.setAdapter(adapter);
                    }
                    else {
                        MomentsImageRecyclerViewAdapter adapter = new MomentsImageRecyclerViewAdapter(this, momentInfo.getMedias(), momentInfo.getMedias(), false);
                        recycler_view_image_moments_detail.setAdapter(adapter);
                    }
                }else {
                    recycler_view_image_moments_detail.setVisibility(View.GONE);
                }


                // A liked value of 0 shows the unpressed icon; any other value shows the pressed
                // one.
                if (momentInfo.getLiked() == 0){
                    like_moments_detail.setImageResource(R.drawable.like_not_pressed);
                } else {
                    like_moments_detail.setImageResource(R.drawable.like_pressed);
                }

                // Likes are toggled optimistically: the icon, the count and momentInfo change at
                // once, and the request is sent afterwards. Example: with a count of "10" and
                // liked 1, the count becomes 9, liked becomes 0 and callUnLike runs; a second tap
                // restores 10 and calls callLike. Each tap also raises MyApplication.updateMoment.
                like_moments_detail.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        MyApplication.updateMoment = true;
                        int total_like = Integer.valueOf(momentInfo.getThumbs_up_count());
                        if (momentInfo.getLiked() == 1){
                            total_like--;
                             /*---like is 1 then data is already liked----*/
                            momentInfo.setLiked(0);
                            like_moments_detail.setImageResource(R.drawable.like_not_pressed);
                            like_count_moments_detail.setText(String.format(getResources().getString(R.string.wall_total_likes), total_like + ""));

                            callUnLike(momentInfo.getId()+"");
                        }else{
                            total_like++;
                            /*---like is 0 then data is not liked----*/
                            momentInfo.setLiked(1);
                            like_moments_detail.setImageResource(R.drawable.like_pressed);
                            like_count_moments_detail.setText(String.format(getResources().getString(R.string.wall_total_likes), total_like + ""));

                            callLike(momentInfo.getId()+"");
                        }

                        // The new count is written back as a string so that the next tap starts
                        // from it.
                        momentInfo.setThumbs_up_count(total_like + "");

                    }
                });


                // Reached only when every step above succeeded: the spinner stops for good and the
                // content replaces the no-internet layout.
                spinner.setRefreshing(false);
                spinner.setEnabled(false);
                scrollView_panel.setVisibility(View.VISIBLE);
                no_internet.setVisibility(View.GONE);
            }catch (Exception e){ e.printStackTrace(); }
        }
    }

    /**
     * Returns false as soon as a listed permission is not granted. Both branches run the same
     * check, so on API 16 and up, with a non-null context and list, the result depends on every
     * permission. Below 16, or when the context or the list is null, it returns true without
     * checking, and an empty list also gives true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /*------------------ LIKE AND UNLIKE MOMENT -----------------*/
    private void callLike(String id) {
        try {
            new LikeMomentsTask(this, false) {

                @Override
                public void OnApiResult(final int apiId, final int result, String errorMessage) {
                    if (result == 0) {
                        RapidLogger.e("LIKE", "yes");
                    }
                }
            }.callApi(id, "1");
        }catch (Exception e){ e.printStackTrace(); }

    }

    /**
     * Mirror of callLike through UnLikeMomentsTask with the same "1" value; a result of 0 is only
     * logged.
     */
    private void callUnLike(String id) {
        try {
            new UnLikeMomentsTask(this, false) {

                @Override
                public void OnApiResult(final int apiId, final int result, String errorMessage) {
                    if (result == 0) {
                        RapidLogger.e("LIKE", "no");
                    }
                }
            }.callApi(id, "1");
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Shows a confirmation dialog. The yes button archives the moment and closes the dialog, not
     * now only closes it, and tapping the icon does nothing.
     */
    private void popupDelete(final String momentId){
        try {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle(getResources().getString(R.string.confirmation))
                    .setMessage(getResources().getString(R.string.delete_confirmation))
                    .setIcon(R.drawable.oops_small, null, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .addButton(
                            getResources().getString(R.string.yes),
                            R.color.pdlg_color_white,
                            R.color.brametor_accent_color,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    // call task if status yes
                                    archiveMomentsId(momentId);
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            getResources().getString(R.string.not_now),
                            R.color.pdlg_color_white,
                            R.color.button_dismiss,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Archives the moment through ArchiveMomentsTask, built on the application context. Result 1
     * shows a toast, raises updateMoment and leaves the screen through onBackPressed; 2 shows a
     * generic failure toast. Any other code shows the server message in a dialog, or the generic
     * toast when the message is null.
     */
    public void archiveMomentsId(final String id) {
        try {
            new ArchiveMomentsTask(getApplicationContext(), true) {
                @Override
                public void OnApiResult(final int apiId, final int result, String errorMessage) {
                    switch (result) {
                        case 1:
                            Toast.makeText(ctx, "Items successfully archive", Toast.LENGTH_SHORT).show();
                            MyApplication.updateMoment = true;
                            MomentDetailsActivity.this.onBackPressed();
                            break;

                        case 2:
                            Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            if (errorMessage != null) {
                                PopUpMsg.DialogServerMsg(MomentDetailsActivity.this, getString(R.string.alert), errorMessage);
                            } else {
                                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                    }
                }
            }.callApi(id);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background share job: onPreExecute shows a blocking progress dialog, doInBackground
     * downloads and watermarks each image, and onPostExecute opens a chooser for one or several
     * images. The activity is held through a WeakReference, and each step reads it back through
     * that reference.
     */
    public static class processStart extends AsyncTask<Bitmap, Void, ArrayList<Bitmap>> {
        private final WeakReference<Activity> mActivity;
        ProgressDialog progressDialog;
        ArrayList<MomentMedias> items;
        /**
         * Collects one watermarked bitmap for each image that downloaded and decoded; videos and
         * failed items add nothing.
         */
        ArrayList<Bitmap> arrayOutput = new ArrayList<>();
        String message, momentDetail;
        private FirebaseAnalytics firebaseAnalytics;
        Bundle bundle;
        private MyApplication globV;

        /**
         * Analytics and the application object are taken on the calling thread. The application
         * context is cast to MyApplication so that doInBackground can read the referral code.
         */
        public processStart(Activity activity, ArrayList<MomentMedias> item, String message, String momentDetail) {
            mActivity = new WeakReference<>(activity);
            this.items = item;
            this.message = message;
            this.momentDetail = momentDetail;
            bundle = new Bundle();
            firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity.get());
            globV = (MyApplication)activity.getApplicationContext();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mActivity.get());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mActivity.get().getResources().getString(R.string.profile_loading_message_string));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        /**
         * Each image item's media_filename is opened as a URL, decoded, written to a file named
         * from the current time plus _image, then decoded again from that file in ARGB_8888 before
         * the watermark is added. Example: three items, where one is a video and one fails to
         * download, give a list of one bitmap.
         */
        protected ArrayList<Bitmap> doInBackground(Bitmap... args) {

            for (int i = 0; i < items.size(); i++){
                Bitmap bitmap;
                if (items.get(i).getContent_type().equals("image")) {
                    String saveAs = items.get(i).getMedia_filename();
                    String filename = Long.valueOf(System.currentTimeMillis()).toString() + "_image";
                    try {
                        // The download goes through FirebasePerfUrlConnection, which lets Firebase
                        // Performance measure the request. A null decode means the bytes could not
                        // be decoded as an image, and the item is skipped with a log line.
                        bitmap = BitmapFactory.decodeStream(FirebasePerfUrlConnection.openStream(new URL(saveAs)));
                        if (bitmap != null) {
                            File file = CameraHelper.getFile(bitmap, filename, mActivity.get());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            FileInputStream inputStream;
                            Bitmap images;
                            try {
                                inputStream = new java.io.FileInputStream(file);
                                images = BitmapFactory.decodeStream(inputStream, null, options);
                                DisplayMetrics metrics = new DisplayMetrics();
                                mActivity.get().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                // The display's vertical dpi is passed to the watermark call
                                // together with the resources, the referral code and the moment
                                // detail text.
                                float Ydpi = metrics.ydpi;
                                Bitmap  bitmapWithWaterMark = ImageUtils.addWaterMarkMoment(mActivity.get().getResources(), images, globV.getreferralCode(), momentDetail, Ydpi);
                                arrayOutput.add(bitmapWithWaterMark);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Log.e("Information", "Null Bitmap");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.v("informationShare", "video not ready for share");
                }
            }
            return arrayOutput;
        }

        /**
         * Dismisses the progress dialog if it is still showing and logs a SELECT_CONTENT analytics
         * event for the share button, then shares. Exactly one bitmap uses ACTION_SEND with a
         * single stream, two or more use ACTION_SEND_MULTIPLE, and zero shares nothing; in both
         * cases the title goes as the text.
         */
        protected void onPostExecute(ArrayList<Bitmap> result) {
            super.onPostExecute(result);
            try {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id-moment share");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Moment Share");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Share Button");

                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                if (result.size() == 1) {
                    // ImageProcessingUtil turns each bitmap into a Uri so it can be attached as
                    // EXTRA_STREAM.
                    Uri bmap = ImageProcessingUtil.getImageUri(mActivity.get(), result.get(0));
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("image/jpeg");
                    i.putExtra(Intent.EXTRA_TEXT, message);
                    i.putExtra(Intent.EXTRA_STREAM, bmap);
                    mActivity.get().startActivity(Intent.createChooser(i, "Share Image"));
                    mActivity.get().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } else {
                    ArrayList<Uri> imageUris = new ArrayList<Uri>();
                    for (int i = 0; i < result.size(); i++){
                        Uri u = ImageProcessingUtil.getImageUri(mActivity.get(), result.get(i));
                        imageUris.add(u);
                    }

                    // With no images the chooser is skipped, so only the analytics event and the
                    // dismissed dialog remain.
                    if (imageUris.size() != 0) {
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("image/jpeg");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                        mActivity.get().startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        mActivity.get().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                    }
                }
            }catch (Exception e){ e.printStackTrace(); }
        }
    }
}
