// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served): a
// bucket kept as a directory of this device: <files dir>/firebase-storage/<bucket> once
// FirebaseApp.initializeApp(Context) has run, otherwise <temp dir>/firebase-storage/<bucket>.
package com.google.firebase.storage;

import android.content.ContentResolver;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final Map<String, FirebaseStorage> INSTANCES = new HashMap<>();
    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static synchronized FirebaseStorage getInstance(String url) {
        String bucket = url == null ? "" : url.trim();
        if (bucket.startsWith("gs://")) {
            bucket = bucket.substring("gs://".length());
        }
        while (bucket.endsWith("/")) {
            bucket = bucket.substring(0, bucket.length() - 1);
        }
        if (bucket.isEmpty() || bucket.contains("/")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        FirebaseStorage storage = INSTANCES.get(bucket);
        if (storage == null) {
            storage = new FirebaseStorage(bucket);
            INSTANCES.put(bucket, storage);
        }
        return storage;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File directory() {
        FirebaseApp app = FirebaseApp.getInstance();
        File base = app != null ? app.getApplicationContext().getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"));
        return new File(new File(base, "firebase-storage"), bucket);
    }

    ContentResolver contentResolver() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app != null ? app.getApplicationContext().getContentResolver() : null;
    }
}
