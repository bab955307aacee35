/*
 * Returns the root reference of the Firebase Storage bucket named in the code, so callers can
 * build child paths from it.
 */
package com.brametor.android.utilities.FirebaseStorage;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class FirebaseStorageCalling {

    public static StorageReference StorageReference(){

        FirebaseStorage storage = FirebaseStorage.getInstance("gs://pb-assets");

        StorageReference storageRef = storage.getReference();

        return storageRef;
    }

}
