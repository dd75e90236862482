/*
 * Tests of ServerService's phone link run under Robolectric, with a new service created before
 * each test and destroyed after it. Most tests connect a Phone over loopback and check the replies
 * and side effects: the handshake and session, memory and clean figures, launching a video app,
 * reopening after a network change, and a UPnP position pushed to the phone. One test decodes a
 * connect packet directly without a socket. Events reach ServiceHub listeners through the main
 * looper, so the tests idle it before checking them.
 */
package com.braderio.t9ikandian;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.component.service.ServiceHub;
import com.braderio.t9ikandian.tv.component.service.ServiceListener;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;
import com.braderio.t9ikandian.tv.module.ITvServiceResponse;
import com.braderio.t9ikandian.tv.network.packet.ClientConnectPacket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {
    private ServiceController<ServerService> server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        // Only onCreate runs, with no start command; the phones connect right after it.
        server = Robolectric.buildService(ServerService.class).create();
    }

    @After
    public void stopServer() {
        // Runs the service's onDestroy, so each test starts from a fresh service.
        server.destroy();
    }

    @Test
    public void handshakeRegistersThePhoneAndTellsTheListeners() throws Exception {
        final List<Object> events = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        ServiceHub.getInstance().register(new ServiceListener() {
            @Override
            public void onEvent(Object data) {
                events.add(data);
                // Records, for each event, whether it arrived on the main thread.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        // below 163: 16-byte header and plain JSON
        Phone phone = new Phone(100);
        phone.send(Constants.TYPE_CONNECT, "{\"deviceName\":\"phone\",\"packageName\":\"com.example.phone\"}");
        JSONObject reply = phone.read(Constants.TYPE_CONNECT);
        assertEquals("connect success", reply.getString("msg"));
        assertEquals("com.braderio.t9ikandian", reply.getString("packageName"));
        // The reply carries httpPort as 0 in this run; only that maxVolume is present is checked.
        assertEquals(0, reply.getInt("httpPort"));
        assertTrue(reply.has("maxVolume"));
        // Sessions are keyed by the phone's address, and the version comes from the packet header.
        assertEquals(100, ClientSessionManager.getInstance().getClient("127.0.0.1").getMobileVersion());
        // The connect event is posted, so it appears only after the main looper runs; it arrives
        // as true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(true), events);

        phone.close();
        // the session posts its leaving right after it is removed
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, events.size());
        assertEquals(false, events.get(1));
        // Both the connect and the leaving event reached the listener on the main thread.
        assertEquals(Collections.nCopies(2, true), onMain);

        // from 163: 28-byte header and an encrypted body both ways
        try (Phone newer = Phone.connected(170)) {
            assertEquals(170, ClientSessionManager.getInstance().getClient("127.0.0.1").getMobileVersion());
        }
    }

    @Test
    public void connectPacketReadsTheNameAndPackage() {
        // Decodes without a socket or session, so only the JSON parsing is checked.
        ClientConnectPacket packet = new ClientConnectPacket(app);
        packet.dealDecode(100, Constants.TYPE_CONNECT, "{\"deviceName\":\"phone\",\"packageName\":\"com.example.phone\"}");
        assertEquals("phone", packet.getDeviceName());
        assertEquals("com.example.phone", packet.getMobilePackageName());
    }

    @Test
    public void memoryAndCleanRepliesCarryTheRealFigures() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // With 2048 total and 512 available, used is 2048 − 512 = 1536, and 1536 / 2048 = 75 %,
        // sent as the string "75".
        memory.totalMem = 2048;
        memory.availMem = 512;
        shadowOf(am).setMemoryInfo(memory);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.other", 42, new String[]{"com.example.other"})));
        try (Phone phone = Phone.connected(100)) {
            phone.send(Constants.TYPE_MEMORY, "{}");
            JSONObject reply = phone.read(Constants.TYPE_MEMORY);
            assertEquals(2048, reply.getLong("totalMemory"));
            assertEquals(512, reply.getLong("availMemory"));
            assertEquals(1536, reply.getLong("usedMemory"));
            assertEquals("75", reply.getString("usedPercent"));

            phone.send(Constants.TYPE_CLEAN, "{}");
            reply = phone.read(Constants.TYPE_CLEAN);
            // The clean counts the one faked process, reports the available memory from before as
            // beforeMem, and kills by package name.
            assertEquals(1, reply.getInt("totalProcess"));
            assertEquals(512, reply.getLong("beforeMem"));
            assertEquals(2048, reply.getLong("totalMem"));
            assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        }
    }

    @Test
    public void playLaunchesTheInstalledAppWithThePlayFields() throws Exception {
        // The package must resolve to a launcher activity, or the play request has nothing to
        // start.
        Phone.install("com.example.video");
        try (Phone phone = Phone.connected(170)) {
            phone.send(Constants.TYPE_PLAY, "{\"packageName\":\"com.example.video\",\"videoId\":\"v1\","
                    + "\"videoType\":\"movie\",\"playType\":2,\"playData\":\"cached\"}");
            // The reply echoes the play fields; the launch intent targets the activity registered
            // by install and carries each field as an extra, with playType as an int.
            JSONObject reply = phone.read(Constants.TYPE_PLAY);
            assertEquals("movie", reply.getString("videoType"));
            assertEquals("cached", reply.getString("playData"));
            Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.example.video.MainActivity", launch.getComponent().getClassName());
            assertEquals("v1", launch.getStringExtra("videoId"));
            assertEquals("movie", launch.getStringExtra("videoType"));
            assertEquals(2, launch.getIntExtra("playType", 0));
            assertEquals("cached", launch.getStringExtra("playData"));
        }
    }

    @Test
    public void networkChangeReopensTheServerAndBroadcastsTheWifiInfo() throws Exception {
        // Android hands a receiver the context that registered it, here the service; Robolectric
        // hands its base context, so the registered receiver is called as Android calls it.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver registered : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
            // server.get() is the running ServerService, passed as the context the receiver would
            // get on Android.
            registered.onReceive(server.get(), change);
        }
        boolean told = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any one broadcast with the wifi-info action and the address extra is enough.
            told |= "action_change_wifiinfo".equals(intent.getAction()) && intent.hasExtra("intent_wifi_ipaddress");
        }
        assertTrue(told);
        try (Phone phone = Phone.connected(100)) {
            // After the reopening, a phone can still connect and is listed as a client.
            assertFalse(ClientSessionManager.getInstance().getClients().isEmpty());
        }
    }

    @Test
    public void upnpPositionReachesThePhoneAtThatAddress() throws Exception {
        try (Phone phone = Phone.connected(170)) {
            // Pushes the position to the session at that address; the phone reads it as a packet
            // of control type 50 with its 170-version header.
            new ITvServiceResponse().setUpnpMediaPosition("00:01:02", "127.0.0.1");
            assertEquals("00:01:02", phone.read(50).getString("position"));
        }
    }
}
