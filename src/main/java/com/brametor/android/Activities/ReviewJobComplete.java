/*
 * Collects a star rating, a written review and, when the job requires a report card, a photo for a
 * finished job, then marks the job complete on the server and posts the review. onCreate wires the
 * views and reads the intent extras; a photo is picked through a dialog, a runtime permission
 * check, the camera or gallery, and onActivityResult, which stores the picked image in images and
 * shows a compressed preview. The complete button validates the review text and rating, then
 * completing calls MarkCompleteTask; on success it either posts the review with no image or
 * compresses and uploads the first image and then posts the review with the uploaded image path.
 * The result of the review post decides whether to go back to the home tabs or open the share
 * screen, and static flags on MyApplication are set along the way.
 */
package com.brametor.android.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;
import com.brametor.android.Activities.ShareRateExperienceActivity.ShareRateExperienceActivity;
import com.brametor.android.Activities.supportChat.SupportChatUser;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.GetInviteMessage.InviteMessageInfo;
import com.brametor.android.model.retrieveApplicantOffer.ResponseItems;
import com.brametor.android.model.retrieveTasks.RequestInfo;
import com.brametor.android.model.retrieveTasks.TaskItems;
import com.brametor.android.task.AnonymousReviewTask;
import com.brametor.android.task.ApplicantRatingTask2;
import com.brametor.android.task.GetOneJobTask2;
import com.brametor.android.task.ImageMultiUploadTask;
import com.brametor.android.task.InviteMessageTask;
import com.brametor.android.task.MarkCompleteTask;
import com.brametor.android.task.UserRatingTask2;
import com.brametor.android.task.chat.SendingMessageSupportTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.CallingGlide.CallGlide;
import com.brametor.android.utilities.CameraHelper;
import com.brametor.android.utilities.CompressImage.LibraryCompressImage;
import com.brametor.android.utilities.GoToTabsHomeActivity.GoToTabsHomeActivity;
import com.brametor.android.utilities.ImageProcessingUtil;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.OpenCameraAndGallery.Camera.Camera;
import com.brametor.android.utilities.OpenCameraAndGallery.Gallery.Gallery;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;
import com.theartofdev.edmodo.cropper.CropImage;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Single screen activity; it reads ConstantUtil members by implementing that interface, and all
 * server calls go through task objects whose OnApiResult callbacks continue the flow.
 */
public class ReviewJobComplete extends Activity implements ConstantUtil {
	MyApplication globV;
	String imageName;
	/**
	 * Holds the picked image; the crop and camera results each replace it with a new one-element
	 * list, so it never holds more than one entry, and null means no photo yet, which the complete
	 * button treats as missing when a report card is required.
	 */
	public ArrayList<Image> images;
	public ImageProcessingUtil imageProcessingUtil;
	public ResponseItems responseItems;
	
	TextView applicant_service_name;
	RatingBar ratingBar;
	EditText applicant_review;
	Button mark_job_complete;

	/**
	 * Set to true when the complete button is pressed with zero whole stars and back to false once
	 * validation passes; getStringError reads it to choose between the rating and review messages.
	 */
	boolean isRatingNull = false;
	/**
	 * Set by the rating listener in init: true for ratings below 3, false for 3 or more;
	 * getStringError branches on it.
	 */
	boolean isReviewNeeded = false;
	/**
	 * Decides in sendApplicantReview between the inbox route and the job route; the complete
	 * button sets it to false before calling completing.
	 */
	boolean isRateExperience = false;
	/**
	 * Read only by getStringError to pick the service review message.
	 */
	boolean isRateExperienceRequestorListing = false;
	/**
	 * Read by sendAnonReview: true sends the user to the invite screen, false back to the business
	 * details screen.
	 */
	boolean isListing = false;
	/**
	 * Read by sendUserReview: true goes to the request inbox, false returns RESULT_OK to the
	 * caller.
	 */
	boolean isRequest = false;
	/**
	 * Compressed copies of the picked image used for the preview; the large one is used when the
	 * file's readable size is in megabytes.
	 */
	private File compressedImageLarge;
	private File compressedImage;

	TextView message_image_upload;
	RelativeLayout upload_image_job_complete;
	ImageView preview;
	ImageView close_job_complete;

	RequestInfo requestInfo;
	TaskItems taskItems;
	String serviceId;
	/**
	 * Taken from CHECK_REQUIREDREPORTCARD, defaulting to 0; 0 makes the photo optional and posts
	 * the review without an image, any other value requires a photo and leads to the share screen.
	 */
	int requiredReportCard = 0;
	/**
	 * Taken from REFERENCE_ID_REVIEW and passed unchanged through completing, upload2 and
	 * sendApplicantReview to the share screen.
	 */
	String reference_id = "";

	/**
	 * Must match the requestCode == 1 branch in onActivityResult; the gallery uses the literal
	 * 2000 instead of a field.
	 */
	private final int SELECT_CAMERA_REQUEST_CODE = 1;
	private final int REQUEST_CAMERA_PERMISSION = 123;
	private final int REQUEST_STORAGE_PERMISSION = 124;

	/**
	 * Checked by hasPermissions before the camera is opened.
	 */
	String[] PERMISSIONS_CAM = new String[]{
			Manifest.permission.CAMERA};

	/**
	 * Checked by hasPermissions before the gallery is opened; both must be granted for the gallery
	 * to open directly.
	 */
	String[] PERMISSIONS_STO = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		new ThemeHelper(getApplicationContext(), ReviewJobComplete.this);
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard closed when the screen opens, even though the review field is on
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_review_job_complete);

		try {
			// Portrait is requested for every API level except exactly 26, where neither branch
			// runs and no orientation is requested here.
			if(Build.VERSION.SDK_INT < 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if(Build.VERSION.SDK_INT > 26) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		try {
			Window window = getWindow();
			View view = getWindow().getDecorView();
			// From API 23 the status bar is white with dark icons; below that all system UI flags
			// are cleared.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.setStatusBarColor(getResources().getColor(R.color.white));
			} else {
				view.setSystemUiVisibility(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The cast requires the application class to be MyApplication; any other class throws
		// ClassCastException here.
		globV = (MyApplication) getApplicationContext();
		imageProcessingUtil = new ImageProcessingUtil(this);

		applicant_service_name = (TextView) findViewById(R.id.applicant_service_name);
		applicant_review = (EditText) findViewById(R.id.applicant_review);
		ratingBar = (RatingBar) findViewById(R.id.applicant_ratingBar);
		mark_job_complete = (Button) findViewById(R.id.mark_job_complete);
		message_image_upload = findViewById(R.id.message_image_upload);
		preview = findViewById(R.id.preview);
		close_job_complete = findViewById(R.id.close_job_complete);

		upload_image_job_complete = findViewById(R.id.upload_image_job_complete);

		// The close button takes the same path as the back key, so the screen closes with the
		// reverse slide animation.
		close_job_complete.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				onBackPressed();
				overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
			}
		});

		// Below Lollipop the RatingBar progress drawable is a three-layer LayerDrawable: index 2
		// is the filled stars (yellow), 1 the secondary progress and 0 the background (both light
		// gray).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
			stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(1).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(0).setColorFilter(Color.LTGRAY, PorterDuff.Mode.SRC_ATOP);
		}

		// Without REQUEST_INFO, init is not run from onCreate, so the rating listener and the
		// complete button handler are not set up unless load is called.
		if(getIntent().hasExtra("REQUEST_INFO")) {
			requestInfo = (RequestInfo) getIntent().getExtras().getParcelable("REQUEST_INFO");
			init();
		}

		if(getIntent().hasExtra("CHECK_REQUIREDREPORTCARD")){
			// Read after init has set up the button handler; the handler reads the field when
			// clicked, so the later assignment is still used.
			requiredReportCard = getIntent().getIntExtra("CHECK_REQUIREDREPORTCARD", 0);
			Log.e("checkRequiredReportCard", requiredReportCard+"");
		}

		if(getIntent().hasExtra("REFERENCE_ID_REVIEW")){
			reference_id = getIntent().getStringExtra("REFERENCE_ID_REVIEW");
		}

		// Tapping the upload area opens the camera-or-gallery dialog.
		upload_image_job_complete.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View view) {
				selectImage();
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the first grant result is checked; for the storage request that is
		// READ_EXTERNAL_STORAGE. A denial does nothing and shows no message.
		switch (requestCode) {
			case REQUEST_CAMERA_PERMISSION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startCamera();
				}
				break;
			case REQUEST_STORAGE_PERMISSION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startGallery();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// Gallery result: a multi-select ClipData is walked item by item, otherwise the
				// single URI is used; each URI goes to
				// LibraryCompressImage.ProcessCompressFileCrop, and this branch does not assign
				// images itself.
				if (requestCode == 2000) {
					try {
						if (data.getClipData() != null) {
							ClipData mClipData = data.getClipData();
							if (mClipData != null) {
								ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
								for (int iCount = 0; iCount < mClipData.getItemCount(); iCount++) {
									Uri uri = mClipData.getItemAt(iCount).getUri();
									mArrayUri.add(uri);
								}
								if (mArrayUri.size() != 0) {
									for (int i = 0; i < mArrayUri.size(); i++) {
										LibraryCompressImage.ProcessCompressFileCrop(this, mArrayUri.get(i));
									}
								}
							}
						} else {
							try {
								LibraryCompressImage.ProcessCompressFileCrop(this, data.getData());
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "Failed to get image, pls try again", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
					try {
						// Crop result: the cropped bitmap is loaded, written to a file named after
						// the current time in milliseconds by CameraHelper.getFile, and wrapped in
						// an Image whose id and name are that timestamp.
						final Uri resultUri = CropImage.getActivityResult(data).getUri();

						final Long tsLong = System.currentTimeMillis();
						final String ts = tsLong.toString();
						Uri imageUri;
						File file;
						Bitmap bitmap;
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
						file = CameraHelper.getFile(bitmap, ts, ReviewJobComplete.this);
						imageUri = Uri.fromFile(file);
						Image image = new Image(tsLong, ts, imageUri.getPath(), true);

						// A fresh list replaces any earlier pick, so a second photo replaces the
						// first instead of adding to it.
						images = new ArrayList<>();
						images.add(image);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (requestCode == 1) {
					try {
						final Long tsLong = System.currentTimeMillis();
						final String ts = tsLong.toString();
						// Camera result: the path of the returned URI is used as the image file
						// path directly, with no crop step.
						Image image = new Image(tsLong, ts, data.getData().getPath(), true);

						images = new ArrayList<>();
						images.add(image);
					} catch (Exception e) {
						e.printStackTrace();
						PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getString(R.string.tips), "Failed to get image, pls try again");
					}
				}

				// Preview step: runs after any of the branches above whenever images holds at
				// least one entry, and always works on the first entry.
				try {
					if (images != null) {
						if (images.size() != 0) {
							try {
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

								int height = displayMetrics.heightPixels;
								int width = displayMetrics.widthPixels;

								// Integer division of height by width; on a 1920x1080 screen this
								// is 1, so largerImageSize is 1080, and on a 2340x1080 screen it
								// is 2, giving 2160.
								int imageSize = height / width;
								int largerImageSize = imageSize * width;

								File checkSizeIntentDataFile = new File(images.get(0).path);
								String getimgCurrentTime = String.valueOf(System.currentTimeMillis());
								Log.e("checkSizeImage", ImageUtils.getReadableFileSize(checkSizeIntentDataFile.length()));

								String checkingSize = String.valueOf(ImageUtils.getReadableFileSize(checkSizeIntentDataFile.length()));
								boolean checkImageCompress = false;

								// The readable size string picks the branch: a file reported as
								// "2.4 MB" goes to the large branch, one reported as "850 KB" to
								// the other. Both branches compress the same way.
								if (checkingSize.contains("MB")) {
									File actualImage = new File(images.get(0).path);
									try {
										// compressToFile writes a reduced copy; checkImageCompress
										// becomes true only when it returns without an
										// IOException.
										compressedImageLarge = new Compressor(ReviewJobComplete.this)
												.setMaxHeight(width)
												.setMaxHeight(largerImageSize)
												.compressToFile(actualImage);
										checkImageCompress = true;
									} catch (IOException e) {
										e.printStackTrace();
									}
									Log.e("checkSizeImage", ImageUtils.getReadableFileSize(compressedImageLarge.length()) + " from large");

									// On success the preview replaces the upload hint text;
									// otherwise a size warning dialog is shown and images stays
									// set.
									if(checkImageCompress){
										preview.setVisibility(View.VISIBLE);
										CallGlide.GlideOverrideSize(ReviewJobComplete.this, Uri.fromFile(compressedImageLarge).getPath(), preview);
										message_image_upload.setVisibility(View.GONE);
									}  else {
										PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getString(R.string.tips), "The size Image or Photo very Big");
									}

								} else {
									try {
										compressedImage = new Compressor(ReviewJobComplete.this)
												.setMaxHeight(width)
												.setMaxHeight(largerImageSize)
												.compressToFile(checkSizeIntentDataFile);
										checkImageCompress = true;
									} catch (IOException e) {
										e.printStackTrace();
									}

									if(checkImageCompress){
										preview.setVisibility(View.VISIBLE);
										CallGlide.GlideOverrideSize(ReviewJobComplete.this, Uri.fromFile(compressedImage).getPath(), preview);
										message_image_upload.setVisibility(View.GONE);
									} else {
										PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getString(R.string.tips), "The size Image or Photo very Big");
									}
								}

							} catch (Exception e) {
								// Any other failure in the preview step shows the same size
								// warning dialog.
								PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getString(R.string.tips), "The size Image or Photo very Big");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns false as soon as one listed permission is not granted. With a null context or null
	 * permissions, or below API 16, it returns true without checking anything.
	 */
	public boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		} else if (Build.VERSION.SDK_INT >= 16 && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fetches the job with GetOneJobTask2; on status 1 it takes the task's items, pulls the
	 * request info from them and runs init, otherwise it shows the server message if there is one.
	 */
	public void load() {
		new GetOneJobTask2(this,true) {
			@Override
			public void OnApiResult(int requestCode, int status, String message) {
				if(status == 1) {
					taskItems = items;
					requestInfo = taskItems.getRequestInfo();
					init();
				} else {
					if(message != null)
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
				}
			}
		}.callApi();
	}

	public void init() {
		try {
			// Each call resets the stars to 0, so calling init again clears any rating already
			// given.
			ratingBar.setRating(0);
			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
					// A rating of 2.5 sets isReviewNeeded to true; 3 or more sets it to false and
					// clears any error shown on the review field.
					if (v < 3.0) {
						isReviewNeeded = true;
					} else {
						isReviewNeeded = false;
						applicant_review.setError(null);
					}
				}
			});

			mark_job_complete.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					try {
						// Both branches validate in the same order, empty review text first and
						// then zero stars, before calling completing; the report-card branch first
						// requires a photo.
						if(requiredReportCard == 0){/*image upload optional and then just go back to job list*/
							Log.e("checkRequiredReportCard", requiredReportCard+" && image upload optional and then just go back to job list");
							if (applicant_review.getText().toString().equals("")) {
								applicant_review.setError(getStringError());
								applicant_review.requestFocus();
							} else if (String.valueOf((int) ratingBar.getRating()).equals("0")) {
								isRatingNull = true;
								Log.e("checkRatingBar", String.valueOf((int) ratingBar.getRating()));
								PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getResources().getString(R.string.alert), getStringError());
							} else {
								isRateExperience = false;
								isRatingNull = false;
								Log.e("checkRatingBar", String.valueOf((int) ratingBar.getRating()) + " not 0 rate");
								completing(requiredReportCard, reference_id);
							}
						} else {/*need add image and then go to share*/
							Log.e("checkRequiredReportCard", requiredReportCard+" && need add image and then go to share");
							if (images == null) {
								// With a report card required and no photo picked yet, the
								// add-photo dialog is shown and no validation or server call
								// happens.
								addOnePhoto();
							} else {
								if (applicant_review.getText().toString().equals("")) {
									applicant_review.setError(getStringError());
								} else if (String.valueOf((int) ratingBar.getRating()).equals("0")) {
									isRatingNull = true;
									Log.e("checkRatingBar", String.valueOf((int) ratingBar.getRating()));
									PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getResources().getString(R.string.alert), getStringError());
								} else {
									isRateExperience = false;
									isRatingNull = false;
									Log.e("checkRatingBar", String.valueOf((int) ratingBar.getRating()) + " not 0 rate");
									completing(requiredReportCard, reference_id);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Three-button dialog. Camera and gallery each check their permissions first; if any are
	 * missing they are requested, and the choice continues in onRequestPermissionsResult once they
	 * are granted. The dialog is dismissed either way.
	 */
	private void selectImage() {
		try {
			final PrettyDialog pDialog = new PrettyDialog(this);
			pDialog.setIcon(R.drawable.oops_small,
					null,
					new PrettyDialogCallback() {
						@Override
						public void onClick() {  }
					})
					.addButton(getString(R.string.take_photo), R.color.pdlg_color_white, R.color.brametor_accent_color,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									if (!hasPermissions(ReviewJobComplete.this, PERMISSIONS_CAM)) {
										ActivityCompat.requestPermissions(ReviewJobComplete.this, PERMISSIONS_CAM, REQUEST_CAMERA_PERMISSION);
									} else {
										startCamera();
									}
									pDialog.dismiss();
								}
							})
					.addButton(getString(R.string.choose_gallery), R.color.pdlg_color_white, R.color.brametor_accent_color,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									if (!hasPermissions(ReviewJobComplete.this, PERMISSIONS_STO)) {
										ActivityCompat.requestPermissions(ReviewJobComplete.this, PERMISSIONS_STO, REQUEST_STORAGE_PERMISSION);
									} else {
										startGallery();
									}
									pDialog.dismiss();
								}
							})
					.addButton(getString(R.string.cancel), R.color.pdlg_color_white, R.color.button_dismiss,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startCamera() {
		try {
			// Uses request code 1, which onActivityResult handles as a camera result.
			Camera.OpenCamera(ReviewJobComplete.this, SELECT_CAMERA_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startGallery() {
		try {
			// Uses request code 2000, which onActivityResult handles as a gallery result.
			Gallery.OpenGalleryOnly(ReviewJobComplete.this, 2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls MarkCompleteTask. Status 1 continues to the review post, with or without an upload;
	 * status 2 shows the job-not-complete dialog only when the message is null or empty, and with
	 * a non-empty message shows nothing; any other status shows the server message or a network
	 * problem message.
	 */
	public void completing(final int requiredReportCard, final String reference_id) {
		try {
			new MarkCompleteTask(this, true) {
				@Override
				public void OnApiResult(int requestCode, int status, String message) {
					if (status == 1) {
						try {
							if(requiredReportCard == 0){/*image upload optional and then just go back to job list*/
								Log.e("checkRequiredReportCard", requiredReportCard+" && image upload optional and then just go back to job list");
								sendApplicantReview("", reference_id);
							} else {/*need add image and then go to share*/
								Log.e("checkRequiredReportCard", requiredReportCard+" && need add image and then go to share");
								String path1;
								// compressImage80 returns the path of a compressed copy of the
								// first image; images.size() is passed on as the upload count,
								// which is 1 here because images never holds more than one entry.
								path1 = imageProcessingUtil.compressImage80(images.get(0).path);

								Log.e("checkPath", path1);
								// A path containing ".jpeg" is refused with a format message and
								// no upload happens, so completing returns without posting the
								// review.
								if (path1.toLowerCase().contains(".jpeg")) {//need check because uncompress image can jpeg, compress already jpg since use jpeg 80%
									PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getResources().getString(R.string.alert), "Please select image in .jpg or .png format");
								} else {
									upload2(path1, 0, images.size(), reference_id);
								}
							}
						} catch (Exception e) {
							// If compression throws, the original uncompressed path is uploaded
							// instead, after the same ".jpeg" check.
							e.printStackTrace();
							if(images.get(0).path.toLowerCase().contains(".jpeg")) {
								PopUpMsg.msgWithOkButtonNew2(ReviewJobComplete.this, getResources().getString(R.string.alert), "Please select image in .jpg or .png format");
							} else {
								upload2(images.get(0).path, 0, images.size(), reference_id);
							}
						}

						// These flags are set for every status 1 result, whether or not the upload
						// or the review post later succeeds.
						MyApplication.updateJobList = true;
						MyApplication.updateTaskInbox = true;
						MyApplication.updateTaskList = true;

					} else if (status == 2) {
						if (message == null || message.equals("")) {
							popuperror();
						}
					} else if (message != null) {
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
					} else {
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
					}
				}
			}.callApi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialog shown when the server reports the job cannot be completed; one button opens the
	 * support chat screen, the other only closes the dialog.
	 */
	private void popuperror() {
		try {
			final PrettyDialog pDialog = new PrettyDialog(this);
			pDialog.setTitle(getString(R.string.reminder_title))
					.setMessage(getString(R.string.job_not_complete))
					.setIcon(R.drawable.oops_small,
							null,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {  }
							})
					.addButton(getString(R.string.contact_support2), R.color.pdlg_color_white, R.color.brametor_accent_color,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									startActivity(new Intent(ReviewJobComplete.this, SupportChatUser.class));
									pDialog.dismiss();
								}
							})
					.addButton(getString(R.string.later), R.color.pdlg_color_white, R.color.button_dismiss,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uploads one image through ImageMultiUploadTask on the UI thread; on status 1 the server-side
	 * image path read from the task's image is passed to sendApplicantReview. A null path starts
	 * no upload and shows nothing.
	 */
	private void upload2(final String path, final int pos, final int size, final String reference_id) {
		try {
			// Cleared before every upload from this screen.
			MyApplication.usingResizeIdentity = false;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (path != null) {
						new ImageMultiUploadTask(ReviewJobComplete.this, true, pos, size) {
							@Override
							public void OnApiResult(int requestCode, int status, String message) {
								if (status == 1) {
									imageName = image.getImagePath();
									sendApplicantReview(imageName, reference_id);
								} else if (message != null) {
									// An empty server message is replaced by the generic image
									// upload failed text.
									if ((message.equals(""))) {
										PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
									} else {
										PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
									}
								} else {
									PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.service_image_upload_failed));
								}
							}
						}.callApi(path);
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when a report card is required but no photo is picked; Add photo reopens the
	 * camera-or-gallery dialog.
	 */
	private void addOnePhoto() {
		try {
			final PrettyDialog pDialog = new PrettyDialog(this);
			pDialog.setTitle(getResources().getString(R.string.alert))
					.setMessage(getResources().getString(R.string.add_one_photo))
					.setIcon(R.drawable.oops_small,
							null,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {  }
							})
					.addButton(getResources().getString(R.string.add_photo), R.color.pdlg_color_white, R.color.brametor_accent_color,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									selectImage();
									pDialog.dismiss();
								}
							})
					.addButton(getResources().getString(R.string.close), R.color.pdlg_color_white, R.color.button_dismiss,
							new PrettyDialogCallback() {
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the review text, the star count cast to int (4.5 stars is sent as "4") and the image
	 * path, which is empty when no image was uploaded.
	 */
	private void sendApplicantReview(final String imagePath, final String reference_id) {
		try {
			new ApplicantRatingTask2(this, true) {
				@Override
				public void OnApiResult(int requestCode, int status, String message) {
					if (status == 1) {
						// On success there are three routes: isRateExperience goes to the inbox
						// tab, an empty imagePath goes to the job activity tab, and any uploaded
						// image goes to the share screen.
						if (isRateExperience) {
							MyApplication.updateTaskList = false;
							MyApplication.goToInboxTab2 = true;
							MyApplication.updateTaskInbox = true;
							MyApplication.goToInboxJobPage = true;
							GoToTabsHomeActivity.GoToIntentMenu(ReviewJobComplete.this, HomeActivity.class);
						} else {
							if(imagePath.equals("")) {
								MyApplication.goToJobActivityPage = true;
								MyApplication.updateTaskList = true;
								MyApplication.goToActivityTab = true;
								MyApplication.appsRunning = true;
								GoToTabsHomeActivity.GoToIntentMenu(ReviewJobComplete.this, HomeActivity.class);
							} else {
								/*go to share*/
								MyApplication.finishMarkJobCompleteGoToMoment = true;
								MyApplication.saveImagePathMarkJobComplete = imagePath;
								// Same extras and flags as toShareRateExperience; the share screen
								// gets the uploaded path, the int star count and the reference id.
								Intent intent = new Intent(ReviewJobComplete.this, ShareRateExperienceActivity.class);
								intent.putExtra("IMAGE_MARK_JOB_COMPLETE", imagePath);
								intent.putExtra("REVIEW_5_STARS", String.valueOf((int) ratingBar.getRating()));
								intent.putExtra("REFERENCE_ID_REVIEW", reference_id);
								startActivity(intent);
								overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
							}
						}
					} else if (message != null) {
						// An empty message from the server is shown as a network problem, the same
						// as a null message.
						if ((message.equals(""))) {
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
						} else {
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
						}
					} else {
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
					}
				}
			}.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()), imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the review text and int star count with no image; on success it either goes to the
	 * request inbox tab or returns RESULT_OK with an empty intent to the caller and finishes.
	 */
	private void sendUserReview() {
		try {
			new UserRatingTask2(this, true) {
				@Override
				public void OnApiResult(int requestCode, int status, String message) {
					if (status == 1) {
						if (isRequest) {
							MyApplication.updateTaskList = false;
							MyApplication.goToInboxTab2 = true;
							MyApplication.updateRequestInbox = true;
							MyApplication.goToInboxReqPage = true;
							GoToTabsHomeActivity.GoToIntentMenu(ReviewJobComplete.this, HomeActivity.class);
						} else {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						}

					} else if (message != null) {
						if ((message.equals("")))
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
						else {
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
						}

					} else
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
				}
			}.callApi(applicant_review.getText().toString(), String.valueOf((int) ratingBar.getRating()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts serviceId, review text and the rating as a float string, so 4.5 stars is sent as
	 * "4.5", not truncated as in the other review calls.
	 */
	private void sendAnonReview() {
		try {
			new AnonymousReviewTask(this, true) {
				@Override
				public void OnApiResult(int requestCode, int status, String message) {
					if (status == 1) {
						Log.e("RATE","done");
						if(isListing) {
							Log.e("RATE","go to invite your friends");
							getTextFromServer(globV.getreferralCode());
						} else {
							Log.e("RATE","go to back again to listing");
							MyApplication.fromReviewProvider = true;
							MyApplication.userServiceId = serviceId;
							// CLEAR_TOP with CLEAR_TASK starts the details screen in a fresh task,
							// and finish closes this screen; the service id is passed through
							// MyApplication, not as an extra.
							Intent intent = new Intent(ReviewJobComplete.this, PublicBusinessDetailsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							overridePendingTransition(R.anim.reverse_anim_in, R.anim.reverse_anim_out);
							finish();
						}
					} else if (message != null) {
						if ((message.equals("")))
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert),
									getString(R.string.network_problem));
						else {
							PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
						}

					} else
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), getString(R.string.network_problem));
				}
			}.callApi(serviceId, applicant_review.getText().toString(), String.valueOf(ratingBar.getRating()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the validation message from the flags. Example: pressing complete with review text
	 * but 0 stars sets isRatingNull while isReviewNeeded is false, giving the rating message. With
	 * an empty review at 2 stars, isReviewNeeded is true and the experience flags are false, so
	 * the rating message is returned.
	 */
	private String getStringError() {
		// isRatingNull keeps its value from an earlier press until validation passes, so an
		// empty-review error after a zero-star press uses the rating message.
		if (!isReviewNeeded) {
			if (isRatingNull)
				return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
			else
				return getResources().getString(R.string.Please_provide_a_review_for_this_user);
		} else {
			if (isRateExperience) {
				if (isRatingNull)
					return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
				else
					return getResources().getString(R.string.Please_provide_a_review_for_this_user);
			} else if (isRateExperienceRequestorListing) {
				if (isRatingNull)
					return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
				else
					return getResources().getString(R.string.Please_provide_a_review_for_this_service);
			} else {
				return getResources().getString(R.string.Please_provide_a_rating_for_this_service);
			}
		}
	}

	/**
	 * Sends a support chat message through SendingMessageSupportTask using the application
	 * context, with the fixed extra arguments "0" and ""; success only logs, and a failure with a
	 * message shows it in a dialog.
	 */
	public void sendMessageSupportChat(String message, String senderId) {
		try {
			new SendingMessageSupportTask(getApplicationContext(), false) {
				@Override
				public void OnApiResult(int requestCode, int status, String message) {
					if (status == 1) {
						Log.e("AlreadySendSupportChat","yeah already sending success");
					} else if (message != null) {   //FAILED
						PopUpMsg.DialogServerMsg(ReviewJobComplete.this, getString(R.string.alert), message);
					}
				}
			}.callApi(message, senderId, "0", "");
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Fetches the invite text for the referral code; on status 1 it stores the result in
	 * inviteMessageInfo, sets complainListing and opens the invite screen with the share and
	 * display texts. Any other status shows nothing.
	 */
	private void getTextFromServer(final String referralCode) {
		try {
			new InviteMessageTask(this, false) {

				@Override
				public void OnApiResult(int requestCode, int status, String message) {

					if (status == 1) {
						inviteMessageInfo = getItems();

						MyApplication.complainListing = true;
						Intent intent = new Intent(ReviewJobComplete.this, InviteYourFriendsJoinActivity.class);
						intent.putExtra("SHARE_TEXT", inviteMessageInfo.getShareText());
						intent.putExtra("DISPLAY_TEXT", inviteMessageInfo.getDisplayText());
						startActivity(intent);
					}
				}
			}.callApi(referralCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Filled only by a successful getTextFromServer call.
	 */
	InviteMessageInfo inviteMessageInfo;

	/**
	 * Opens the share screen with the given image path and reference id and the current star count
	 * cast to int, and records the path and a flag on MyApplication first.
	 */
	public void toShareRateExperience(String saveImagePathMarkJobComplete, String referenceId) {
		try {
			MyApplication.finishMarkJobCompleteGoToMoment = true;
			MyApplication.saveImagePathMarkJobComplete = saveImagePathMarkJobComplete;
			Intent intent = new Intent(ReviewJobComplete.this, ShareRateExperienceActivity.class);
			intent.putExtra("IMAGE_MARK_JOB_COMPLETE", saveImagePathMarkJobComplete);
			intent.putExtra("REVIEW_5_STARS", String.valueOf((int) ratingBar.getRating()));
			intent.putExtra("REFERENCE_ID_REVIEW", referenceId);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
