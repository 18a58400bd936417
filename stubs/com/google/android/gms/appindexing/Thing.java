// Stand-in for com.google.android.gms.appindexing.Thing (Google App Indexing): a page to index; with no
// Play services here, nothing is indexed, so its name and URL are not kept.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {
    public static class Builder {
        public Builder setName(String name) {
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
