/*
 * Combines several ResponseItems comparators into one. A list can then be sorted by a first key,
 * with ties broken by the later comparators in the order they were passed to the constructor.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestChainedComparator implements Comparator<ResponseItems>
{
    private List<Comparator<ResponseItems>> listComparators;

    @SafeVarargs
    public RequestChainedComparator(Comparator<ResponseItems>... comparators)
    {
        // Arrays.asList wraps the varargs array as a fixed-size list.
        this.listComparators = Arrays.asList(comparators);
    }

    @Override
    public int compare(ResponseItems responseItems1, ResponseItems responseItems2)
    {
        // The first comparator giving a non-zero result decides; later ones run only on ties. For
        // example, if the first returns 0 and the second returns -2, compare returns -2.
        for (Comparator<ResponseItems> comparator : listComparators)
        {
            int result =  comparator.compare(responseItems1, responseItems2);

            if (result != 0)
            {
                return result;
            }
        }

        // Items equal under every comparator give 0, and so does every pair when no comparators
        // were passed.
        return 0;
    }
}
