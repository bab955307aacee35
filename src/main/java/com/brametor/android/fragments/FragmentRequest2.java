/*
 * Fills the second slide with a step number, title, description and background picked from static
 * MyApplication flags that are read once, when the view is created. In task mode it shows task
 * step 2; otherwise the number depends on which request flag is set, while the background stays
 * img_request_step2.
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

public class FragmentRequest2 extends Fragment {

    public TextView num;
    public TextView title;
    public TextView description;
    public TextView subtitle;
    ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.img_request_step2);

        num = (TextView) view.findViewById(R.id.slider_num);
        title = (TextView) view.findViewById(R.id.request_disclaimer_title);
        description = (TextView) view.findViewById(R.id.request_disclaimer_description);


        // SliderTask is checked first and overrides every request flag.
        if (MyApplication.SliderTask) {
            view.setBackgroundResource(R.drawable.img_task_step2);
            num.setText("2");
            title.setText(getString(R.string.task_disclaimer_title_step2));
            description.setText(getString(R.string.task_disclaimer_description_step2));
        } else {
            // privateRequest wins over AllNearby and tapToLearnMoreRequest: it shows number 1 with
            // the step-3 title and description, whereas the next two branches use the step-2
            // strings.
            if (MyApplication.privateRequest) {
                num.setText("1");
                title.setText(getString(R.string.request_disclaimer_title_step3));
                description.setText(getString(R.string.request_disclaimer_description_step3));


            }else if (MyApplication.AllNearby||MyApplication.tapToLearnMoreRequest){
                // Either flag numbers this slide 1; with no flag set it is 2.
                num.setText("1");
                title.setText(getString(R.string.request_disclaimer_title_step2));
                description.setText(getString(R.string.request_disclaimer_description_step2));


            }else{
                num.setText("2");
                title.setText(getString(R.string.request_disclaimer_title_step2));
                description.setText(getString(R.string.request_disclaimer_description_step2));
            }
        }


        return view;
    }
}
