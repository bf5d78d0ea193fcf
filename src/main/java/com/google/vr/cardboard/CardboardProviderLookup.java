package com.google.vr.cardboard;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up and creates Cardboard config providers.
 */
public final class CardboardProviderLookup {
    private static final String TAG = CardboardProviderLookup.class.getSimpleName();
    private static CardboardConfig sProvider;

    /**
     * Returns the cached config if one is set, otherwise a {@link ContentProviderVrParamsProvider} backed
     * by the first provider that can be acquired, or a {@link LegacyVrParamsProvider} if none can.
     */
    public static CardboardConfig getProvider(Context context) {
        // A cached config takes priority, so no provider query or client acquisition happens.
        if (sProvider != null) {
            return sProvider;
        }

        ProviderConnection connection = acquireProviderClient(context);
        if (connection != null) {
            return new ContentProviderVrParamsProvider(connection.client, connection.authority);
        }

        // Fallback when no provider client can be acquired, so this method never returns null.
        return new LegacyVrParamsProvider();
    }

    /**
     * Acquires a {@link ContentProviderClient} to a Cardboard provider.
     *
     * @return A structure with the client and the corresponding authority, or
     * {@code null} if there are no providers available.
     */
    public static ProviderConnection acquireProviderClient(Context context) {
        List<String> candidateAuthorities = queryProviderAuthorities(context);
        // Null means the API level is below 19 or no provider matched the query. An empty list
        // also ends with null, after the loop.
        if (candidateAuthorities == null) {
            return null;
        }
        // Authorities are tried in query order. The first one that yields a non-null client wins,
        // and ones that cannot be acquired are skipped.
        for (String authority : candidateAuthorities) {
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(authority);
            if (client != null) {
                return new ProviderConnection(client, authority);
            }
        }
        return null;
    }

    /**
     * A struct holding a reference to a connected provider client and its
     * authority.
     */
    public static class ProviderConnection {
        public final ContentProviderClient client;
        public final String authority;

        ProviderConnection(ContentProviderClient client, String authority) {
            this.client = client;
            this.authority = authority;
        }
    }

    /**
     * Returns true if the cached config is provider-backed, or if a provider
     * for action {@code android.content.action.VR_SETTINGS_PROVIDER} from an
     * accepted package is installed in the system.
     */
    public static boolean hasVrSettingsProvider(Context context) {
        // A provider-backed cached config answers true without querying. A null or other cached
        // config still falls through to the query.
        if (sProvider == null || !(sProvider instanceof ContentProviderVrParamsProvider)) {
            List<String> candidateAuthorities = queryProviderAuthorities(context);
            // Null and empty both mean no usable provider.
            if (candidateAuthorities == null || candidateAuthorities.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static List<String> queryProviderAuthorities(Context context) {
        // Content provider queries need API level 19.
        if (Build.VERSION.SDK_INT < 19) {
            return null;
        }

        // Query for a provider for action android.content.action.VR_SETTINGS_PROVIDER.
        Intent vrSettingsIntent = new Intent("android.content.action.VR_SETTINGS_PROVIDER");
        List<ResolveInfo> matches = context.getPackageManager().queryIntentContentProviders(vrSettingsIntent, 0);
        if (matches == null || matches.isEmpty()) {
            return null;
        }

        // More than one content provider may match the query, so keep the
        // authorities of all the ones from accepted packages.
        List<String> authorities = new ArrayList<String>();
        for (ResolveInfo match : matches) {
            ProviderInfo info = match.providerInfo;
            // Matches that fail the package check are dropped, so the list can be empty even when
            // the query returned entries.
            if (!PackageUtils.isGooglePackage(info.packageName)) {
                continue;
            }
            authorities.add(info.authority);
        }
        // Empty rather than null when every match was rejected.
        return authorities;
    }
}
