/*
 * Shows one step of a swipe-through request walkthrough, labelled by a step number, title and
 * description. It inflates the shared pager item layout and sets this step's default background.
 * It then checks static flags on MyApplication in a fixed order: the task slider first, then
 * private requests, then nearby or learn-more requests, and finally whether a request is being
 * finished. The first flag that is set picks the number and texts, so when several flags are set,
 * the earlier check wins.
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

public class FragmentRequest7 extends Fragment  {

    public ImageView imageView;
    public TextView num,title,subtitle,description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.img_request_step7);
        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);

        // The task slider takes priority over every request flag and replaces both the background
        // and the texts. For example, with SliderTask and privateRequest both true, this page
        // shows step "6" of the task flow, not "4".
        if(MyApplication.SliderTask){

            view.setBackgroundResource(R.drawable.img_task_step6);
            num.setText("6");
            title.setText(getString(R.string.task_disclaimer_title_step6));
            description.setText(getString(R.string.task_disclaimer_description_step6));

        }else if(MyApplication.privateRequest){

            num.setText("4");
            title.setText(getString(R.string.request_disclaimer_title_step7));
            description.setText(getString(R.string.request_disclaimer_description_step7));

        }else if(MyApplication.AllNearby || MyApplication.tapToLearnMoreRequest ){

            num.setText("6");
            title.setText(getString(R.string.request_disclaimer_title_step7));
            description.setText(getString(R.string.request_disclaimer_description_step7));

        }else{

            // Reached only when none of the flags above are set. The number depends on
            // finishMakeRequest: "5" when it is set, otherwise "7".
            if(MyApplication.finishMakeRequest){

                num.setText("5");
                title.setText(getString(R.string.request_disclaimer_title_step7));
                description.setText(getString(R.string.request_disclaimer_description_step7));


            }else{

                num.setText("7");
                title.setText(getString(R.string.request_disclaimer_title_step7));
                description.setText(getString(R.string.request_disclaimer_description_step7));

            }



        }

        return view;
    }



}
