// Stand-in for Play services (not served here): the outcome of a call to the service.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
