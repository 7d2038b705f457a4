// Plain stand-in for Google Play services' ConnectionResult: the type a failed connection reports (none fails here).
package com.google.android.gms.common;

public class ConnectionResult {
}
