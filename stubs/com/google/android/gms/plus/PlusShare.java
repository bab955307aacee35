// Stand-in for Google Play services Plus (play-services-plus, not served; the Google+ service no
// longer exists): builds a plain share Intent (ACTION_SEND) carrying the text and the content URL,
// for whatever share target the device offers.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text;
        private Uri contentUrl;

        /**
         * The activity is ignored and no app package is set, while the library's builder aims the
         * Intent at the Google+ app.
         */
        public Builder(Activity launchingActivity) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Intent getIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(contentUrl);
            }
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT, body.toString());
        }
    }
}
