// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served): a
// path in a bucket, which is a directory of this device (see FirebaseStorage); files uploaded to it
// are copies of local files, and their download URL is the copy's file: Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) {
            throw new IllegalArgumentException("childName cannot be null or empty");
        }
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                if (joined.length() > 0) {
                    joined.append('/');
                }
                joined.append(segment);
            }
        }
        return new StorageReference(storage, joined.toString());
    }

    public UploadTask putFile(Uri uri, StorageMetadata metadata) {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("cannot upload to the root of the bucket");
        }
        // The metadata argument is ignored: the content type is neither stored nor checked,
        // whereas Firebase saves it with the object.
        UploadTask task = new UploadTask(uri, file(), storage.contentResolver());
        task.start();
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        File file = file();
        if (!file.isFile()) {
            // The task fails with FileNotFoundException, where Firebase gives a StorageException
            // with code ERROR_OBJECT_NOT_FOUND.
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    private File file() {
        return new File(storage.directory(), path);
    }
}
