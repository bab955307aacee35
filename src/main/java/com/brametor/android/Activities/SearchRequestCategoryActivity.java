/*
 * Subclass of SearchCategoryActivity that reads and writes its service JSON through
 * MyApplication's find-services string, which SearchJobsActivity also uses, and supplies load
 * option 1 and the find-service hint.
 */
package com.brametor.android.Activities;

import com.brametor.android.R;

public class SearchRequestCategoryActivity extends SearchCategoryActivity {

    @Override
    public String getServiceJson() {
        return globV.getFindServices();
    }

    @Override
    public void setServiceJson(String serviceJson) {
        globV.setFindServices(serviceJson);
    }

    @Override
    public int loadOption(){
        return 1;
    }

    @Override
    public int searchHint() {
        return R.string.find_service_hint;
    }

}
