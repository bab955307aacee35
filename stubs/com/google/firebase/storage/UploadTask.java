// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served): the
// upload of a local file (file: or content: Uri) into the stand-in's storage directory, copied on
// a background thread with a progress report per 256 KiB; it succeeds with the final snapshot or
// fails with the I/O error (the partial copy is removed).
package com.google.firebase.storage;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 256 * 1024;
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "firebase-storage-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * This snapshot lacks getMetadata(), getStorage() and getTask(), which Firebase's TaskSnapshot
     * offers.
     */
    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** Where this upload writes to. */
        public Uri getUploadSessionUri() {
            // This method gives the destination's file: Uri from the start, where Firebase returns
            // the URI of the resumable upload session.
            return Uri.fromFile(destination);
        }
    }

    private final Uri sourceUri;
    private final File destination;
    private final ContentResolver resolver;

    UploadTask(Uri sourceUri, File destination, ContentResolver resolver) {
        this.sourceUri = sourceUri;
        this.destination = destination;
        this.resolver = resolver;
    }

    /** Starts the copy once the caller's current main-thread work (adding listeners) is done. */
    void start() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                UPLOADS.execute(new Runnable() {
                    @Override
                    public void run() {
                        copy();
                    }
                });
            }
        });
    }

    private void copy() {
        long transferred = 0;
        try {
            long total = length();
            File parent = destination.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = open(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[CHUNK];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    // An unknown size is reported as the bytes copied so far, whereas Firebase's
                    // getTotalByteCount() gives -1 when the size is unknown.
                    notifyProgress(new TaskSnapshot(transferred, total < 0 ? transferred : total));
                }
            }
            TaskSnapshot done = new TaskSnapshot(transferred, transferred);
            notifyProgress(done);
            source.setResult(done);
        } catch (IOException | RuntimeException e) {
            destination.delete();
            // The task fails with the raw IOException or RuntimeException, not wrapped in a
            // StorageException as Firebase does.
            source.setException(e);
        }
    }

    private InputStream open() throws IOException {
        if (sourceUri.getScheme() == null || "file".equals(sourceUri.getScheme())) {
            return new FileInputStream(sourceUri.getPath());
        }
        if (resolver == null) {
            throw new IOException("cannot read " + sourceUri + ": FirebaseApp.initializeApp(Context) was not called");
        }
        InputStream in = resolver.openInputStream(sourceUri);
        if (in == null) {
            throw new IOException("cannot read " + sourceUri);
        }
        return in;
    }

    /** The size of the source in bytes, or -1 when the provider does not say. */
    private long length() throws IOException {
        if (sourceUri.getScheme() == null || "file".equals(sourceUri.getScheme())) {
            File file = new File(sourceUri.getPath());
            if (!file.isFile()) {
                throw new IOException("file does not exist: " + file);
            }
            return file.length();
        }
        if (resolver == null) {
            return -1;
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(sourceUri, "r")) {
            return descriptor == null ? -1 : descriptor.getLength();
        }
    }
}
