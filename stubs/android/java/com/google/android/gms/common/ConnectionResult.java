package com.google.android.gms.common;

/**
 * Stands in for Google Play services' ConnectionResult (Places client): the outcome handed to
 * GoogleApiClient.OnConnectionFailedListener. The stand-in client never fails to connect.
 */
public class ConnectionResult {
}
