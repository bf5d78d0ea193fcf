// Stand-in for the Google VR SDK's ContentProviderVrParamsProvider, the provider-backed Cardboard config: keeps
// the provider client and authority; the provider can't be had here, so it answers as the default config
// LegacyVrParamsProvider.
package com.google.vr.cardboard;

import android.content.ContentProviderClient;

public class ContentProviderVrParamsProvider extends LegacyVrParamsProvider {
    final ContentProviderClient client;
    final String authority;

    public ContentProviderVrParamsProvider(ContentProviderClient client, String authority) {
        this.client = client;
        this.authority = authority;
    }
}
