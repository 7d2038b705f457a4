// Plain stand-in for Google Play services' appindexing Thing: built for AppIndex, which records nothing here.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static final class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
