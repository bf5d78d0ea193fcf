// Stand-in for the Google VR SDK's obfuscated provider-backed Cardboard config com.google.vr.cardboard.d_2: keeps
// the provider client and authority; the provider can't be had here, so it answers as the default config j.
package com.google.vr.cardboard;

import android.content.ContentProviderClient;

public class d_2 extends j {
    final ContentProviderClient client;
    final String authority;

    public d_2(ContentProviderClient client, String authority) {
        this.client = client;
        this.authority = authority;
    }
}
