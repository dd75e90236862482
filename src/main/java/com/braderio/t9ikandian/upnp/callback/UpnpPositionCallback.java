/*
 * Reports a UPnP media position string together with a mobile address.
 */
package com.braderio.t9ikandian.upnp.callback;

public interface UpnpPositionCallback {

    void setUpnpMediaPosition(String position, String mobileAddress);
}
