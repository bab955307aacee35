// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served): the
// metadata (content type) stored with an uploaded file.
package com.google.firebase.storage;

/**
 * This class keeps only the content type and has no getter for it, unlike the real class.
 */
public class StorageMetadata {

    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
