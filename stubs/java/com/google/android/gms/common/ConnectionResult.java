// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect,
// as handed to its OnConnectionFailedListener.
package com.google.android.gms.common;

public final class ConnectionResult {
}
