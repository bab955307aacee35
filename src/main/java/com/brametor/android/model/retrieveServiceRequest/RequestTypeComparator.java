/*
 * Orders ResponseItems by acceptance status, parsed as an integer, in ascending order. For
 * example, "1" against "3" gives 1 - 3 = -2, so the "1" item comes first. A non-numeric status
 * makes Integer.parseInt throw NumberFormatException.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Comparator;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTypeComparator implements Comparator<ResponseItems>
{
    @Override
    public int compare(ResponseItems responseItems1, ResponseItems responseItems2)
    {
        return Integer.parseInt(responseItems1.getAcceptanceStatus()) - Integer.parseInt(responseItems2.getAcceptanceStatus());
    }
}
