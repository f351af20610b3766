// Stand-in for Play services (not served here): the stand-in client never fails to connect.
package com.google.android.gms.common;

public class ConnectionResult {
}
