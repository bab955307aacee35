/*
 * Fills the third slide with a number, title, description and background chosen from static
 * MyApplication flags, read only when the view is created. Every request branch uses the step-3
 * strings and image and differs only in the number shown; task mode switches to the task step-3
 * image and strings.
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

public class FragmentRequest3 extends Fragment {

    public TextView num;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    public ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.img_request_step3);

        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);



        if (MyApplication.SliderTask) {
            view.setBackgroundResource(R.drawable.img_task_step3);
            num.setText("3");
            title.setText(getString(R.string.task_disclaimer_title_step3));
            description.setText(getString(R.string.task_disclaimer_description_step3));
        } else {
            // privateRequest is not tested on this slide; AllNearby or tapToLearnMoreRequest
            // numbers it 2.
            if (MyApplication.AllNearby||MyApplication.tapToLearnMoreRequest){
                num.setText("2");
                title.setText(getString(R.string.request_disclaimer_title_step3));
                description.setText(getString(R.string.request_disclaimer_description_step3));


            }else{
                // With neither of those flags set, finishMakeRequest shows it as 1, otherwise it
                // is 3, its plain position.
                if (MyApplication.finishMakeRequest) {
                    num.setText("1");
                    title.setText(getString(R.string.request_disclaimer_title_step3));
                    description.setText(getString(R.string.request_disclaimer_description_step3));

                } else {
                    num.setText("3");
                    title.setText(getString(R.string.request_disclaimer_title_step3));
                    description.setText(getString(R.string.request_disclaimer_description_step3));
                }
            }
        }







        return view;
    }
}
