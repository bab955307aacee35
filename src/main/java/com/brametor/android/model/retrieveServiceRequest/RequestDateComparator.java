/*
 * Orders ResponseItems by response date, newest first. Each responseDate string is converted with
 * DateUtils.convertStringToDate, and the second item's date is compared against the first.
 */
package com.brametor.android.model.retrieveServiceRequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.utilities.DateUtils;

import java.util.Comparator;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestDateComparator implements Comparator<ResponseItems>
{
    @Override
    public int compare(ResponseItems responseItems1, ResponseItems responseItems2)
    {
        Date responseItem1Date   = DateUtils.convertStringToDate(responseItems1.getResponseDate());
        Date responseItem2Date  = DateUtils.convertStringToDate(responseItems2.getResponseDate());

        // The reversed operands give descending order: if item1 is later than item2,
        // item2.compareTo(item1) is negative, so item1 sorts first.
        return responseItem2Date.compareTo(responseItem1Date);
    }
}
