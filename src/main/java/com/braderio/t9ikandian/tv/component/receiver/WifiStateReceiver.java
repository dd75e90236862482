/*
 * When a connectivity change finds the network connected, reads the Wi-Fi name and IP address,
 * restarts the server through the receiving context, and broadcasts both values under
 * "action_change_wifiinfo". The context must be a ServerService, so the receiver has to be
 * registered by that service.
 */
package com.braderio.t9ikandian.tv.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.util.NetworkUtils;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
        }

        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // Disconnection triggers nothing. Only a connected state restarts the server and
            // broadcasts.
            if(NetworkUtils.isConnected(context)){//网络连接上
                String name = NetworkUtils.getWifiName(context);
                String ip = NetworkUtils.getIpAddress(context);

                ((ServerService)context).restartServer();

                // The broadcast is sent after the restart, so listeners get the new name and
                // address once the server is restarting.
                Intent wifiInfoIntent = new Intent();
                wifiInfoIntent.setAction("action_change_wifiinfo");
                wifiInfoIntent.putExtra("intent_wifi_name", name);
                wifiInfoIntent.putExtra("intent_wifi_ipaddress", ip);
                context.sendBroadcast(wifiInfoIntent);
            }
        }
    }
}
