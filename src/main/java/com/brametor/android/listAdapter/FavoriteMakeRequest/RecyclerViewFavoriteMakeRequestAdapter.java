/*
 * Shows a scrolling list of service items plus a trailing footer row, and leaves selection and
 * like handling to subclasses through four abstract callbacks. getItemViewType picks the row kind.
 * Row 0 becomes a broadcast card when its service href is the literal string "null", every other
 * item becomes a service card, and the extra last position is a progress footer. With a
 * GridLayoutManager, a scroll listener calls the load-more listener and then sets a loading flag,
 * and it stays silent until setLoaded clears that flag. Liking updates the row at once, while
 * unliking waits for UnLikeBusonessTask and can show a confirmation dialog.
 */
package com.brametor.android.listAdapter.FavoriteMakeRequest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.interfaces.OnLoadMoreListener;
import com.brametor.android.model.OpenBiz.Item;
import com.brametor.android.model.OpenBiz.ServiceInfo;
import com.brametor.android.model.OpenBiz.ServiceLocation;
import com.brametor.android.model.OpenBiz.Services;
import com.brametor.android.task.UnLikeBusonessTask;
import com.brametor.android.util.OnSingleClickListener;
import com.brametor.android.utilities.ImageUtils;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.views.EmojiTextView;

import java.util.ArrayList;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class RecyclerViewFavoriteMakeRequestAdapter extends
		RecyclerView.Adapter implements ConstantUtil {

	/**
	 * Set through setOnLoadMoreListener. It may stay null, and the loading flag is still raised in
	 * that case.
	 */
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Load-more fires once the last visible position is within this many rows of the total count,
	 * footer included.
	 */
	private int visibleThreshold = 10;
	private int lastVisibleItem, totalItemCount;
	/**
	 * True from the time load-more fires until setLoaded is called. It stops repeated load-more
	 * calls during one fetch.
	 */
	private boolean loading = false;
	private ArrayList<Item> items;
	public Context ctx;
	public MyApplication globV;

	public static final int VIEW_PROG = -1;
	public static final int VIEW_BROADCAST = 0;
	public static final int VIEW_PRIVATE = 1;

	public RecyclerViewFavoriteMakeRequestAdapter(ArrayList<Item> items, RecyclerView recyclerView
			, Context ctx) {

		this.items = items;
		this.ctx = ctx;
		globV = (MyApplication) this.ctx.getApplicationContext();

		// Only a GridLayoutManager gets the scroll listener. With any other layout manager,
		// load-more never fires.
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView
					.getLayoutManager();

			recyclerView
					.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(RecyclerView recyclerView, int dx,
											   int dy) {
							try {
								super.onScrolled(recyclerView, dx, dy);
								totalItemCount = linearLayoutManager.getItemCount();
								lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
								try {
									// Periodically free decoded images while scrolling
									if (lastVisibleItem % 100 == 0) {
										Fresco.getImagePipeline().clearMemoryCaches();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Example: 24 items plus the footer give totalItemCount 25. If
								// lastVisibleItem is 15, then 25 <= 15 + 10, so it loads.
								if (!loading
										&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
									if (onLoadMoreListener != null) {
										onLoadMoreListener.onLoadMore();
									}

									// Raised even when no listener is set. Only setLoaded lowers
									// it again.
									loading = true;

								}

							} catch (Exception e) {
								Log.e("IndexOutOfBounds", String.valueOf(e));
								e.printStackTrace();
							}
						}
					});
		}

	}

	@Override
	public int getItemViewType(int position) {
		// With an empty list, position 0 fails the size check and becomes the footer (VIEW_PROG).
		// Position items.size() is always the footer.
		if (position == 0 && position < items.size()
				&& items.get(position).getServiceInfo().getHref().equals("null")) {
			return VIEW_BROADCAST;
		} else if (position < items.size()) {
			return VIEW_PRIVATE;
		} else {
			return VIEW_PROG;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                  int viewType) {

		RecyclerView.ViewHolder vh;

		if (viewType == VIEW_BROADCAST) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.see_all_row_3, parent, false);
			vh = new SeeAllViewHolders(ctx, v);
		} else if (viewType == VIEW_PRIVATE) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.cardview_layout, parent, false);
			vh = new BrowseRequestViewHolders(ctx, v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.progress_item, parent, false);
			vh = new ProgressViewHolder(v);
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		try {
			// Repeats the broadcast test from getItemViewType, so only a broadcast holder at row 0
			// gets the broadcast click.
			if (holder instanceof SeeAllViewHolders
					&& position == 0
					&& items.get(position).getServiceInfo().getHref()
					.equals("null")) {
				((SeeAllViewHolders) holder).see_all
						.setOnClickListener(new OnSingleClickListener() {
							@Override
							public void onSingleClick(View v) {
								Log.e("createMake", "Request Broadcast");
								setSelectRequestBroadcast(position);
							}
						});

			} else if (holder instanceof BrowseRequestViewHolders
					&& position < items.size()) {

				try {
					// An item without service info gets no binding at all, so the recycled holder
					// keeps its earlier content.
					if (items.get(position).getServiceInfo() == null) {
						return;
					}
					final Item biz = items.get(position);
					final ServiceInfo info = biz.getServiceInfo();
					final Services biz_main_cat = info.getServices();
					final ArrayList<ServiceLocation> locationArray = info.getServiceLocation();

					try {
						((BrowseRequestViewHolders) holder).username.setText(info
								.getUserInfo().getUsername());
						((BrowseRequestViewHolders) holder).biz_desc.setText(Html
								.fromHtml(info.getUserServiceDescription()));
						((BrowseRequestViewHolders) holder).biz_main_cat
								.setText(biz_main_cat.getServiceName());
						((BrowseRequestViewHolders) holder).biz_category.setText(info.getUserServiceName());


						// Without a location entry the distance text is left empty.
						final float hmm = locationArray.isEmpty() ? Float.NaN
								: locationArray.get(0).getDistance();
						String distance;
						if (Float.isNaN(hmm)) {
							distance = "";
						} else if (hmm < 1) {
							// Below one kilometre, round down to a 100 m step
							int range = 100;
							int how = (int) (hmm * 1000);

							if (how > 900) {
								range = 900;
							} else if (how > 800) {
								range = 800;
							} else if (how > 700) {
								range = 700;
							} else if (how > 600) {
								range = 600;
							} else if (how > 500) {
								range = 500;
							} else if (how > 400) {
								range = 400;
							} else if (how > 300) {
								range = 300;
							} else if (how > 200) {
								range = 200;
							} else {
								range = 100;
							}
							distance = String.valueOf(range) + " M";
						} else {
							// The cast truncates, so 3.7 shows as "3 KM".
							int meh = (int) hmm;
							distance = String.valueOf(meh) + " KM";
						}
						((BrowseRequestViewHolders) holder).distance
								.setText(distance);

						// Before Lollipop the star layers are tinted by hand. Layer 2 is the
						// filled part and layers 0 and 1 are the empty and secondary parts.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							LayerDrawable stars = (LayerDrawable) ((BrowseRequestViewHolders) holder).business_rating
									.getProgressDrawable();
							stars.getDrawable(2).setColorFilter(Color.YELLOW,
									PorterDuff.Mode.SRC_ATOP);
							stars.getDrawable(1).setColorFilter(Color.LTGRAY,
									PorterDuff.Mode.SRC_ATOP);
							stars.getDrawable(0).setColorFilter(Color.LTGRAY,
									PorterDuff.Mode.SRC_ATOP);
						}
						((BrowseRequestViewHolders) holder).business_rating
								.setRating(info.getRating().intValue());
						if (info.getRating().intValue() == 0) {
							((BrowseRequestViewHolders) holder).business_rating
									.setVisibility(View.GONE);
						} else {
							((BrowseRequestViewHolders) holder).business_rating
									.setVisibility(View.VISIBLE);
						}


						// ctx must be an Activity. Otherwise the cast throws, the catch below
						// swallows it, and the image, avatar and card click are never bound.
						DisplayMetrics metrics = new DisplayMetrics();
						((Activity) ctx).getWindowManager().getDefaultDisplay()
								.getMetrics(metrics);
						long W = metrics.widthPixels;


						((BrowseRequestViewHolders) holder).biz_image
								.getLayoutParams().height = (int) (W / 2) - 10;
						((BrowseRequestViewHolders) holder).biz_image
								.getLayoutParams().width = (int) (W / 2) - 10;
						((BrowseRequestViewHolders) holder).biz_image.requestLayout();

						((BrowseRequestViewHolders) holder).biz_image
								.setController(ImageUtils.getController(((BrowseRequestViewHolders) holder).biz_image
										, info.getServiceImage().get(0)
												.getHref(), (int) (W / 2) - 10
										, (int) (W / 2) - 10));
						((BrowseRequestViewHolders) holder).image
								.setController(ImageUtils.getController(((BrowseRequestViewHolders) holder).image
										, info.getAvatarImage(), 60, 60));
						((BrowseRequestViewHolders) holder).image
								.getHierarchy().setRoundingParams(ImageUtils.getRoundedImage());

						((BrowseRequestViewHolders) holder).card_view
								.setOnClickListener(new OnSingleClickListener() {
									@Override
									public void onSingleClick(View v) {
										Log.e("createMake", "Request Private");
										setSelectRequestPrivate(position);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// INVISIBLE is used instead of GONE so the price slot keeps its space in
						// the card.
						if (info.getServiceRates() != null && !info.getServiceRates().equals("")) {
							((BrowseRequestViewHolders) holder).rates.setVisibility(View.VISIBLE);
							((BrowseRequestViewHolders) holder).rates.setText(
									info.getServiceRates());
						} else {
							((BrowseRequestViewHolders) holder).rates.setVisibility(View.INVISIBLE);
						}
						// Only the values 1 and 0 are handled. Any other favourite value leaves
						// the icon as it was.
						if (info.getIsFavorite() == 1) {
							((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
							((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources()
									.getDrawable(R.drawable.like_filled));
						} else if(info.getIsFavorite() == 0){
							((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
							((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources()
									.getDrawable(R.drawable.like_outline));
						}
						((BrowseRequestViewHolders) holder).like_filled.setOnClickListener(new OnSingleClickListener() {
							@Override
							public void onSingleClick(View v) {
								Log.e("checkLike", "yeah like this");
								// The click reads the favourite state when the tap happens, not
								// when the row was bound.
								if(info.getIsFavorite() == 1){
									Log.e("whatDoYouWant", "Unlike");

									unLike(info.getId(), "0", position, holder);
								} else if(info.getIsFavorite() == 0){
									Log.e("whatDoYouWant", "like");
									((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
									((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources()
											.getDrawable(R.drawable.like_filled));
									// Liking is optimistic. The icon and model change at once, and
									// setLike is left to the subclass.
									setLike(position);
									info.setIsFavorite(1);
									// Rebinds every row, so this row's icon is redrawn from the
									// updated model.
									notifyDataSetChanged();
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Log.e("LoadingData", "Nothing Loading...");
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	@Override
	public int getItemCount() {
		// The extra slot is the footer row, and it exists even when the list is empty.
		return items.size() + 1;
	}

	/**
	 * Must be called after each load-more finishes, or no further load-more will ever fire.
	 */
	public void setLoaded() {
		loading = false;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * The item view's own onClick does nothing. Taps are handled by the card_view listener set in
	 * onBindViewHolder.
	 */
	public static class BrowseRequestViewHolders extends
			RecyclerView.ViewHolder implements View.OnClickListener {
		private EmojiTextView biz_category, biz_main_cat, biz_desc, username, distance,
				rates;
		private SimpleDraweeView biz_image, image;
		private SimpleDraweeView like_filled;
		private RatingBar business_rating;
		private ProgressBar imageProgressBar;

		private CardView card_view;
		private String[] imageURL;

		private BrowseRequestViewHolders(Context mContext, View v) {
			super(v);
			v.setOnClickListener(this);
			biz_category = (EmojiTextView) v.findViewById(R.id.biz_category);
			username = (EmojiTextView) v.findViewById(R.id.user_name);
			biz_main_cat = (EmojiTextView) v.findViewById(R.id.biz_main_cat);
			biz_desc = (EmojiTextView) v.findViewById(R.id.biz_desc);
			distance = (EmojiTextView) v.findViewById(R.id.distance);
			rates = (EmojiTextView)v.findViewById(R.id.price);
			image = (SimpleDraweeView) v.findViewById(R.id.image);
			biz_image = (SimpleDraweeView) v.findViewById(R.id.biz_image);
			business_rating = (RatingBar) v.findViewById(R.id.business_rating);
			imageProgressBar = (ProgressBar) v.findViewById(R.id.image_progress);
			card_view = (CardView) v.findViewById(R.id.card_view);
			like_filled = (SimpleDraweeView)v.findViewById(R.id.like_filled);
		}

		@Override
		public void onClick(View view) {
		}
	}

	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressBar progressBar;

		public ProgressViewHolder(View v) {
			super(v);
			progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
			// Starts hidden, and nothing in this adapter makes it visible, so the footer shows as
			// an empty row.
			progressBar.setVisibility(View.GONE);
		}
	}

	public static class SeeAllViewHolders extends RecyclerView.ViewHolder
			implements View.OnClickListener {

		private CardView see_all;
		private TextView see_all_btn;

		/**
		 * The button text and its 20/10 px margins are fixed here, so every broadcast card looks
		 * the same.
		 */
		private SeeAllViewHolders(Context mContext, View v) {
			super(v);
			v.setOnClickListener(this);
			see_all = (CardView) v.findViewById(R.id.card_view2);
			see_all_btn = (TextView) v.findViewById(R.id.see_all_btn);
			see_all_btn.setText(mContext.getResources().getString(
					R.string.broadcast_to_all));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(20, 10, 20, 10);
			see_all_btn.setLayoutParams(layoutParams);
		}

		@Override
		public void onClick(View view) {
		}
	}

	/**
	 * Sends the favourite change for serviceId with likeValue and handles three outcomes. On
	 * status 1 with code 200, it clears the favourite and notifies the subclass. On status 1 with
	 * code 400 and a message, it shows a confirmation dialog. On anything else, it shows an alert
	 * with the server message or a network-problem text.
	 */
	private void unLike(final int serviceId, String likeValue, final int position, final RecyclerView.ViewHolder holder){
		try {
			new UnLikeBusonessTask(ctx, true) {
				@Override
				public void OnApiResult(int code, int status,
										String msg) {
					// The model and icon change only after the server confirms, unlike the
					// optimistic like path.
					if (status == 1 && code == 200) {
						((BrowseRequestViewHolders) holder).like_filled.setVisibility(View.VISIBLE);
						((BrowseRequestViewHolders) holder).like_filled.setBackground(ctx.getResources().getDrawable(R.drawable.like_outline));
						// Rebinding all rows then redraws this row's outline icon from the model.
						items.get(position).getServiceInfo().setIsFavorite(0);
						notifyDataSetChanged();
						setUnLike(position);
					}else if (status == 1 && code == 400 && msg != null) {
						final PrettyDialog prettyDialog;


						// Shows the server message under a fixed title with two buttons. The
						// dialog reference is kept so each callback can dismiss it.
						prettyDialog = PopUpMsg.showDialogCustome(ctx,  ctx.
								getResources().getString(
										R.string.note), msg);


						prettyDialog.addButton(
								ctx.getResources().getString(R.string.yes),
								R.color.pdlg_color_white, // button text color
								R.color.brametor_accent_color, // button background color
								new PrettyDialogCallback() {
									@Override
									public void onClick() {
										// Confirming sends the same request again with likeValue
										// "1" instead of "0". The reply goes through this same
										// handler, so it may open another dialog.
										unLike(serviceId, "1", position, holder);
										prettyDialog.dismiss();

									}
								}
						).addButton(
								ctx.getResources().getString(R.string.not_now),
								R.color.pdlg_color_white, // button text color
								R.color.button_dismiss, // button background color
								new PrettyDialogCallback() {
									@Override
									public void onClick() {
										prettyDialog.dismiss();

									}
								}
						).show();

					}else {
						// A null message falls back to the network-problem string.
						if (msg != null) {
							PopUpMsg.DialogServerMsg(
									ctx, ctx
											.getResources().getString(
													R.string.alert), msg);
						} else {
							PopUpMsg.DialogServerMsg(
									ctx, ctx
											.getResources().getString(
													R.string.alert),
									ctx.getResources().getString(
											R.string.network_problem));
						}

					}
				}
			}.callApi(String.valueOf(serviceId), likeValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when a service card is tapped, with that row's adapter position.
	 */
	public abstract void setSelectRequestPrivate(int position);

	/**
	 * Called when the broadcast card at row 0 is tapped.
	 */
	public abstract void setSelectRequestBroadcast(int position);

	/**
	 * Called after a row is marked as a favourite locally. No server call is made here, so any
	 * persisting belongs to the subclass.
	 */
	public abstract void setLike(int position);

	/**
	 * Called only after the server confirms an unlike and the local model is updated.
	 */
	public abstract void setUnLike(int position);
}
