/*
 * Fills the first slide of a step-by-step explainer: the shared layout view_pager_item_request
 * gets a step number, title, description and background chosen by the static
 * MyApplication.SliderTask flag. The flag is read only when the view is created, so it has to be
 * set before this page is built.
 */
package com.brametor.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

public class FragmentRequest1 extends Fragment {

    public TextView num;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        // Request background by default; replaced below when SliderTask is set.
        view.setBackgroundResource(R.drawable.img_request_step1);

        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);
        // Both branches number this slide 1; only the image and strings differ.
        if (MyApplication.SliderTask) {
            view.setBackgroundResource(R.drawable.img_task_step1);
            num.setText("1");
            title.setText(getString(R.string.task_disclaimer_title_step1));
            description.setText(getString(R.string.task_disclaimer_description_step1));
        }else{
            num.setText("1");
            title.setText(getString(R.string.request_disclaimer_title_step1));
            description.setText(getString(R.string.request_disclaimer_description_step1));
        }







        return view;
    }
}
