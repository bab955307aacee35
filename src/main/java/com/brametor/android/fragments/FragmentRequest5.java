/*
 * Fills the fifth slide with a number, title, description and background chosen from static
 * MyApplication flags, read only when the view is created. Task mode uses the task step-5 image
 * and strings; every request branch keeps the step-5 strings and image and only changes the
 * number. The first matching flag wins, in the order tested below.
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

public class FragmentRequest5 extends Fragment {

    public TextView num;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.img_request_step5);

        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);



        // Task mode takes precedence over every request flag and numbers this slide 5.
        if (MyApplication.SliderTask) {
            view.setBackgroundResource(R.drawable.img_task_step5);
            num.setText("5");
            title.setText(getString(R.string.task_disclaimer_title_step5));
            description.setText(getString(R.string.task_disclaimer_description_step5));
        } else {
            // Request numbering follows the first matching flag: privateRequest gives 3, AllNearby
            // or tapToLearnMoreRequest gives 4, finishMakeRequest gives 3 and no flag gives 5.
            if (MyApplication.privateRequest){
                num.setText("3");
                title.setText(getString(R.string.request_disclaimer_title_step5));
                description.setText(getString(R.string.request_disclaimer_description_step5));


            }else if (MyApplication.AllNearby||MyApplication.tapToLearnMoreRequest){
                num.setText("4");
                title.setText(getString(R.string.request_disclaimer_title_step5));
                description.setText(getString(R.string.request_disclaimer_description_step5));


            }else {

                // finishMakeRequest is consulted only when none of the earlier request flags is
                // set.
                if (MyApplication.finishMakeRequest) {
                    num.setText("3");
                    title.setText(getString(R.string.request_disclaimer_title_step5));
                    description.setText(getString(R.string.request_disclaimer_description_step5));

                } else {
                    num.setText("5");
                    title.setText(getString(R.string.request_disclaimer_title_step5));
                    description.setText(getString(R.string.request_disclaimer_description_step5));
                }
            }

        }




        return view;
    }
}
