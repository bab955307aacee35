// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served): a point in
// time with nanosecond precision. Firestore stores it and gives it back as a java.util.Date (the
// 17.x default).
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    private final long seconds;
    private final int nanoseconds;

    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        // Neither value is range-checked, unlike the library, which rejects nanoseconds outside 0
        // to 999999999.
        this.nanoseconds = nanoseconds;
    }

    public static Timestamp now() {
        long millis = System.currentTimeMillis();
        return new Timestamp(Math.floorDiv(millis, 1000L), (int) Math.floorMod(millis, 1000L) * 1000000);
    }

    public Date toDate() {
        return new Date(seconds * 1000L + nanoseconds / 1000000);
    }

    @Override
    public String toString() {
        return "Timestamp(seconds=" + seconds + ", nanoseconds=" + nanoseconds + ")";
    }
}
