/*
 * Shows the next step of the same walkthrough, one page after FragmentRequest7, using the same
 * shared layout. It sets this step's default background, then chooses the step number and texts by
 * checking static MyApplication flags in priority order: task slider, then private request, then
 * nearby or learn-more, then finishMakeRequest. For the task slider it shows the same step-6 task
 * page as FragmentRequest7. In the other flows the shown number is usually one more than on that
 * page, except in the private flow, where both pages show "4".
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

public class FragmentRequest8 extends Fragment {

    public ImageView imageView;
    public TextView num,title,subtitle,description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.img_request_step8);
        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);

        if(MyApplication.SliderTask){

            view.setBackgroundResource(R.drawable.img_task_step6);
            num.setText("6");
            title.setText(getString(R.string.task_disclaimer_title_step6));
            description.setText(getString(R.string.task_disclaimer_description_step6));

        }else if(MyApplication.privateRequest){

            num.setText("4");
            title.setText(getString(R.string.request_disclaimer_title_step6));
            description.setText(getString(R.string.request_disclaimer_description_step6));

        }else if(MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest ){

            num.setText("7");
            title.setText(getString(R.string.request_disclaimer_title_step8));
            description.setText(getString(R.string.request_disclaimer_description_step8));

        }else{

            // Used when no earlier flag is set. The number is "6" when finishMakeRequest is set
            // and "8" otherwise, in step with FragmentRequest7's "5" and "7".
            if(MyApplication.finishMakeRequest){

                num.setText("6");
                title.setText(getString(R.string.request_disclaimer_title_step8));
                description.setText(getString(R.string.request_disclaimer_description_step8));


            }else{

                num.setText("8");
                title.setText(getString(R.string.request_disclaimer_title_step8));
                description.setText(getString(R.string.request_disclaimer_description_step8));

            }


        }



        return view;
    }

}
