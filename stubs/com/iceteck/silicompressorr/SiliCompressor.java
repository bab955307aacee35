// Stand-in for SiliCompressor (com.iceteck.silicompressorr:silicompressor, not served): writes the
// video (a file path or a content: URI) to "VIDEO_<time>.mp4" in the destination directory and
// returns that file's path, or null when it cannot be read or written. The video is copied as it
// is: it is not re-encoded to a lower bitrate as the library does.
package com.iceteck.silicompressorr;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class SiliCompressor {

    private static final String TAG = "SiliCompressor";
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        File directory = new File(destinationDir);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(TAG, "cannot create " + directory);
            return null;
        }
        File output = new File(directory, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = open(videoFilePath); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + output, e);
            output.delete();
            return null;
        }
        return output.getAbsolutePath();
    }

    private InputStream open(String path) throws IOException, URISyntaxException {
        if (path.startsWith("content:")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(new URI(path).toString()));
            if (in == null) {
                throw new IOException("cannot read " + path);
            }
            return in;
        }
        if (path.startsWith("file:")) {
            return new FileInputStream(new File(new URI(path)));
        }
        return new FileInputStream(path);
    }
}
