// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a query over
// one collection: equality filters and orderings (as Firestore does, a document lacking an
// ordered field is left out; numbers compare by value; without an ordering documents come in id
// order), run once with get() or kept up to date with a snapshot listener.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, new ArrayList<String>(), new ArrayList<Object>(),
                new ArrayList<String>(), new ArrayList<Direction>());
    }

    private Query(FirebaseFirestore firestore, String collection, List<String> filterFields,
                  List<Object> filterValues, List<String> orderFields, List<Direction> orderDirections) {
        this.firestore = firestore;
        this.collection = collection;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(FirebaseFirestore.normalize(value, new Date()));
        return query;
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = firestore.run(this);
        // The task completes at once, and its snapshot lists no document changes, whereas
        // Firestore's first snapshot reports each document as ADDED.
        return Tasks.forResult(new QuerySnapshot(documents, new ArrayList<DocumentChange>()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    private Query copy() {
        return new Query(firestore, collection, new ArrayList<>(filterFields), new ArrayList<>(filterValues),
                new ArrayList<>(orderFields), new ArrayList<>(orderDirections));
    }

    /** The documents (id -> fields) matching this query, in its order. */
    List<QueryDocumentSnapshot> select(Map<String, Map<String, Object>> documents) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            if (matches(document.getValue())) {
                result.add(new QueryDocumentSnapshot(document.getKey(), document.getValue()));
            }
        }
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (int i = 0; i < orderFields.size(); i++) {
                    int order = compareValues(a.getData().get(orderFields.get(i)), b.getData().get(orderFields.get(i)));
                    if (order != 0) {
                        return orderDirections.get(i) == Direction.DESCENDING ? -order : order;
                    }
                }
                // Ties always fall back to ascending id, whereas Firestore breaks ties by document
                // name in the direction of the last orderBy.
                return a.getId().compareTo(b.getId());
            }
        });
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < filterFields.size(); i++) {
            if (!data.containsKey(filterFields.get(i))
                    || compareValues(data.get(filterFields.get(i)), filterValues.get(i)) != 0) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (!data.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    /** Firestore's value order: null, booleans, numbers, dates, strings, geo points, then others. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        int byType = Integer.compare(typeRank(a), typeRank(b));
        if (byType != 0 || a == null) {
            return byType;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Non-Comparable values of rank 6 are ordered by their text, whereas Firestore orders
        // arrays and maps by their contents and ranks bytes and references before geo points.
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof Date) return 3;
        if (value instanceof String) return 4;
        if (value instanceof GeoPoint) return 5;
        return 6;
    }
}
