/*
 * Forwards a media position reported through UpnpPositionCallback to the phone with the given
 * address, wrapping it in a UpnpPositionPacket and sending it over that phone's ClientSession.
 */
package com.braderio.t9ikandian.tv.module;

import android.util.Log;

import com.braderio.t9ikandian.upnp.callback.UpnpPositionCallback;
import com.braderio.t9ikandian.tv.component.service.ClientSession;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;
import com.braderio.t9ikandian.tv.network.packet.UpnpPositionPacket;

public class ITvServiceResponse implements UpnpPositionCallback {

    /**
     * Kept between calls, so a call with a null address reuses the session found by the previous
     * call.
     */
    private ClientSession client;

    @Override
    public void setUpnpMediaPosition(final String position,
                                     String mobileAddress) {
        if (mobileAddress != null) {
            client = ClientSessionManager.getInstance().getClient(mobileAddress);
        }
        if (client != null) {
            // A null position sends nothing and logs nothing; only a missing session is logged.
            if (position != null) {
                UpnpPositionPacket packet = new UpnpPositionPacket();
                packet.setPosition(position);
                client.sendResponse("send position success", 1, 50, packet,
                        client.getMobileVersion());
            }
        } else {
            Log.d("ITvServiceResponse", "ITvServiceResponse clientServer ==null");
        }
    }
}
