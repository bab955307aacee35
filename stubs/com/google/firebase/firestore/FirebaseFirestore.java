// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a document
// database kept in this process. Collections hold documents (id -> fields); writes apply at once
// (server timestamps resolved to the write time, Timestamps stored as Dates, whole numbers as Long,
// as Firestore 17 gives them back) and every snapshot listener whose query the write touches gets a
// new snapshot with the document changes, on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
    }

    /**
     * Needs no FirebaseApp here, while the library's getInstance throws IllegalStateException when
     * the default app is not initialised.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("Provided collection path must not be null or empty.");
        }
        // Any non-empty path is accepted, while the library requires an odd number of
        // slash-separated segments.
        return new CollectionReference(this, collectionPath);
    }

    private static final class Listener {
        final Query query;
        final EventListener<QuerySnapshot> eventListener;
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();
        boolean delivered;

        Listener(Query query, EventListener<QuerySnapshot> eventListener) {
            this.query = query;
            this.eventListener = eventListener;
        }
    }

    synchronized String newDocumentId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    synchronized List<QueryDocumentSnapshot> run(Query query) {
        Map<String, Map<String, Object>> documents = collections.get(query.collection);
        return query.select(documents == null ? new LinkedHashMap<String, Map<String, Object>>() : documents);
    }

    synchronized void add(String collection, String id, Map<String, Object> data) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collection, documents);
        }
        documents.put(id, normalizeMap(data, new Date()));
        changed(collection);
    }

    synchronized void update(String collection, String id, Map<String, Object> data)
            throws FirebaseFirestoreException {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        Map<String, Object> document = documents == null ? null : documents.get(id);
        if (document == null) {
            throw new FirebaseFirestoreException("NOT_FOUND: No document to update: " + collection + "/" + id);
        }
        Map<String, Object> updated = new LinkedHashMap<>(document);
        updated.putAll(normalizeMap(data, new Date()));
        documents.put(id, updated);
        changed(collection);
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> eventListener) {
        final Listener listener = new Listener(query, eventListener);
        listeners.add(listener);
        deliver(listener, run(query));
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    // A snapshot already posted to the main thread is still delivered after this,
                    // while the library mutes the listener so none arrive after remove().
                    listeners.remove(listener);
                }
            }
        };
    }

    private void changed(String collection) {
        for (Listener listener : listeners) {
            if (listener.query.collection.equals(collection)) {
                deliver(listener, run(listener.query));
            }
        }
    }

    /** Sends the listener the new result and its changes, when anything changed (always the first time). */
    private void deliver(final Listener listener, List<QueryDocumentSnapshot> documents) {
        Map<String, Map<String, Object>> current = new LinkedHashMap<>();
        for (QueryDocumentSnapshot document : documents) {
            current.put(document.getId(), document.getData());
        }
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> old : listener.last.entrySet()) {
            if (!current.containsKey(old.getKey())) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                        new QueryDocumentSnapshot(old.getKey(), old.getValue())));
            }
        }
        for (QueryDocumentSnapshot document : documents) {
            Map<String, Object> before = listener.last.get(document.getId());
            if (before == null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
            } else if (!before.equals(current.get(document.getId()))) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
            }
        }
        listener.last = current;
        if (listener.delivered && changes.isEmpty()) {
            return;
        }
        listener.delivered = true;
        final QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.eventListener.onEvent(snapshot, null);
            }
        });
    }

    private static Map<String, Object> normalizeMap(Map<?, ?> data, Date now) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            // Keys become strings through String.valueOf, while the library rejects maps whose
            // keys are not strings.
            result.put(String.valueOf(entry.getKey()), normalize(entry.getValue(), now));
        }
        return result;
    }

    /** The value as Firestore stores and returns it. */
    static Object normalize(Object value, Date now) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof GeoPoint || value instanceof byte[]) {
            return value;
        }
        if (value instanceof FieldValue.ServerTimestamp) {
            return now;
        }
        if (value instanceof Timestamp) {
            return ((Timestamp) value).toDate();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            return normalizeMap((Map<?, ?>) value, now);
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item, now));
            }
            return list;
        }
        // Other objects are rejected, unlike the library, which turns plain Java objects with
        // getters or public fields into maps.
        throw new IllegalArgumentException("Invalid data. Unsupported type: " + value.getClass().getName());
    }
}
