// Stand-in for FrescoImageViewer (com.github.stfalcon:frescoimageviewer, not served): a
// full-screen dialog that pages through the given images (Fresco SimpleDraweeViews in a support
// ViewPager) from a start position, with an optional overlay view on top, and reports each page
// shown to the image-change listener.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ImageViewer {

    public interface OnImageChangeListener {
        void onImageChange(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> images;
        private int startPosition;
        private View overlayView;
        private OnImageChangeListener imageChangeListener;

        public Builder(Context context, List<T> images) {
            this.context = context;
            this.images = images;
        }

        public Builder setStartPosition(int position) {
            startPosition = position;
            return this;
        }

        public Builder setOverlayView(View view) {
            overlayView = view;
            return this;
        }

        public Builder setImageChangeListener(OnImageChangeListener listener) {
            imageChangeListener = listener;
            return this;
        }

        public void show() {
            Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(context);
            root.setBackgroundColor(Color.BLACK);

            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return images.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // A plain SimpleDraweeView cannot be zoomed, unlike the library's pages, which
                    // zoom by pinch.
                    SimpleDraweeView image = new SimpleDraweeView(context);
                    image.setImageURI(String.valueOf(images.get(position)));
                    container.addView(image, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (imageChangeListener != null) {
                        imageChangeListener.onImageChange(position);
                    }
                }
            });
            int start = Math.max(0, Math.min(startPosition, images.size() - 1));
            pager.setCurrentItem(start, false);
            root.addView(pager, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            if (overlayView != null) {
                if (overlayView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                }
                root.addView(overlayView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            dialog.setContentView(root);
            dialog.show();
            if (imageChangeListener != null && !images.isEmpty()) {
                imageChangeListener.onImageChange(start);
            }
        }
    }
}
