/*
 * Fragment page that shows one image whose path newInstance stores in its arguments. onCreateView
 * reads the path back and hands it, together with the ImageView, to
 * ImageUtils.ImageDownloaderTask, which loads the image asynchronously. onCreate and
 * onActivityCreated only log the same path.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brametor.android.R;
import com.brametor.android.utilities.ImageUtils;

public class ImageFragment extends Fragment {

    public static final String PATH = "PATH";

    /**
     * Keeping the path in the arguments Bundle rather than in a field lets the framework restore
     * it when it recreates the fragment.
     */
    public static final ImageFragment newInstance(
            String path
    ) {
        ImageFragment f = new ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        Log.e("Rapid/PathBundle", path);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String path = getArguments().getString(PATH);

        View v = inflater.inflate(R.layout.fragment_image_slides, container, false);
        final ImageView imageSlides = (ImageView)v.findViewById(R.id.image_slides);

        // The download task starts only while the fragment is attached to an activity. Otherwise
        // the layout is returned with no image.
        if (getActivity() != null) {
            new ImageUtils.ImageDownloaderTask(imageSlides, getActivity()).execute(path);
            Log.e("Rapid/PATH", path);
        }

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String path = getArguments().getString(PATH);
        Log.e("Rapid/PATH2", path);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String path = getArguments().getString(PATH);
        Log.e("Rapid/PATH3", path);
    }
}
