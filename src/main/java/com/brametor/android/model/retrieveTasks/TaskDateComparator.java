/*
 * Orders TaskItems by the created date of their request, newest first.
 */
package com.brametor.android.model.retrieveTasks;

import com.brametor.android.utilities.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class TaskDateComparator implements Comparator<TaskItems> {

    @Override
    public int compare(TaskItems object1, TaskItems object2) {
        Date date1 = DateUtils.convertStringToDate(object1.getRequestInfo().getCreatedDate());
        Date date2 = DateUtils.convertStringToDate(object2.getRequestInfo().getCreatedDate());
        // The arguments are reversed: if object1 was created later than object2, the result is
        // negative and object1 sorts first.
        return date2.compareTo(date1);
    }
}
