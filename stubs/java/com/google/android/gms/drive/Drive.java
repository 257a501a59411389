// Stand-in for Google Drive's API entry: saved games are kept in the player's Drive app folder, so
// a GoogleApiClient that uses the snapshots service is built with this API.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;

public final class Drive {
    public static final Api API = new Api();
}
