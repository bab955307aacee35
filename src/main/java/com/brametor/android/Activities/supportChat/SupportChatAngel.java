/*
 * Support chat screen whose support id is MyApplication.SupportID and which does nothing extra on
 * resume.
 */
package com.brametor.android.Activities.supportChat;

import com.brametor.android.MyApplication;

public class SupportChatAngel extends SupportChatUserActivity {
    @Override
    public String support_id() {
        return MyApplication.SupportID;
    }

    @Override
    public void onResumeTask() {

    }
}
