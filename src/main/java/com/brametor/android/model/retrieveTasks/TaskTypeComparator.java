/*
 * Sorts TaskItems by acceptanceStatus in ascending order.
 */
package com.brametor.android.model.retrieveTasks;

import java.util.Comparator;

public class TaskTypeComparator implements Comparator<TaskItems> {

    @Override
    public int compare(TaskItems object1, TaskItems object2) {

        // For example, statuses 2 and 0 give 2, so the item with status 0 sorts first.
        return object1.getAcceptanceStatus() - object2.getAcceptanceStatus();
    }
}
