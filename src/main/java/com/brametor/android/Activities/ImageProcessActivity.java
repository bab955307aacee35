/*
 * Fragment that inflates the request pager item layout and uses the what_is_the_process drawable
 * as the page background. It hides the slide's text block so that only the picture shows.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametor.android.R;

public class ImageProcessActivity extends Fragment
{

    private LinearLayout sliderText;

    public TextView title,subtitle,description,num;

    public ImageView imageView;
    /**
     * A public no-argument constructor lets the framework re-create the fragment when it restores
     * state.
     */
    public ImageProcessActivity() {
        super();
    }


    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.view_pager_item_request, container, false);
        view.setBackgroundResource(R.drawable.what_is_the_process);
        num= (TextView)view.findViewById(R.id.slider_num);
        title=(TextView)view.findViewById(R.id.request_disclaimer_title);
        description=(TextView)view.findViewById(R.id.request_disclaimer_description);
        sliderText = (LinearLayout)view.findViewById(R.id.text_slider);
        // num, title and description are bound first, but hiding text_slider keeps them out of
        // sight on this page.
        sliderText.setVisibility(View.GONE);
        return view;
    }


}
