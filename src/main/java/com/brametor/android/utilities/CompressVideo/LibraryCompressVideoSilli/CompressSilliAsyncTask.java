/*
 * Compresses a video off the main thread with SiliCompressor and hands the resulting path to an
 * AsyncResponse callback on the UI thread.
 */
package com.brametor.android.utilities.CompressVideo.LibraryCompressVideoSilli;

import android.content.Context;
import android.os.AsyncTask;

import com.iceteck.silicompressorr.SiliCompressor;

import java.net.URISyntaxException;

public class CompressSilliAsyncTask extends AsyncTask<String, String, String> {

    AsyncResponse asyncResponse = null;
    Context mContext;


    public CompressSilliAsyncTask(Context mContext, AsyncResponse asyncResponse) {
        this.mContext = mContext;
        this.asyncResponse = asyncResponse;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... paths) {
        String filePath = null;
        try {
            // The first two execute arguments go to compressVideo, so execute needs at least two
            // strings; a URISyntaxException leaves filePath null.
            filePath = SiliCompressor.with(mContext).compressVideo(paths[0], paths[1]);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    protected void onPostExecute(String compressedFilePath) {
        super.onPostExecute(compressedFilePath);
         // The callback runs on the UI thread and receives null when compression threw.
         asyncResponse.processFinish(compressedFilePath);

    }
}
