/*
 * Combines several TaskItems comparators into one that tries them in the given order, so later
 * comparators only break ties left by earlier ones.
 */
package com.brametor.android.model.retrieveTasks;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TaskChainedComparator implements Comparator<TaskItems>
{
    private List<Comparator<TaskItems>> listComparators;

    @SafeVarargs
    public TaskChainedComparator(Comparator<TaskItems>... comparators) {
        // Keeps the comparators in argument order; with no arguments the list is empty and every
        // pair compares as equal.
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(TaskItems o1, TaskItems o2) {

        for (Comparator<TaskItems> comparator : listComparators) {
            int result = comparator.compare(o1, o2);

            // The first non-zero result decides the order; 0 is returned only when every
            // comparator reports a tie.
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
