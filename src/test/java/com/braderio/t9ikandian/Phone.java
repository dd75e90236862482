/*
 * A test phone that opens a TCP socket to the control port on loopback and frames packets the way
 * ServerService reads them. The header is four big-endian ints: version, control type, header plus
 * body length, and body length. From version 163 the header gains 12 zero bytes and the JSON body
 * is passed through Encryption both ways. connected() makes the handshake before any other packet,
 * and close() waits until the server has dropped the session.
 */
package com.braderio.t9ikandian;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.Intent;
import android.os.Looper;

import com.braderio.encryption.Encryption;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A phone on the loopback address, talking to ServerService's control port as the real one does.
 */
class Phone implements AutoCloseable {
    private final Socket socket;
    private final int version;
    private final DataInputStream in;

    Phone(int version) throws IOException {
        this.version = version;
        socket = new Socket("127.0.0.1", Constants.CONTROL_PORT);
        // A five-second read timeout makes a missing reply fail with SocketTimeoutException
        // instead of hanging the test.
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
    }

    /**
     * A phone that has made the connect handshake.
     */
    static Phone connected(int version) throws Exception {
        Phone phone = new Phone(version);
        phone.send(Constants.TYPE_CONNECT, "{\"deviceName\":\"phone\",\"packageName\":\"com.example.phone\"}");
        phone.read(Constants.TYPE_CONNECT);
        return phone;
    }

    void send(int controlType, String json) throws IOException {
        String text = version >= 163 ? Encryption.encode(json) : json;
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        // Sixteen bytes are the four ints; version 170 adds 12 padding bytes for 28, so a 50-byte
        // body gives a length field of 78.
        int head = version >= 163 ? 28 : 16;
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(version);
        out.writeInt(controlType);
        out.writeInt(head + body.length);
        out.writeInt(body.length);
        if (version >= 163) {
            out.write(new byte[12]);
        }
        out.write(body);
        out.flush();
    }

    /**
     * The next packet, checked to be of that control type and of this version's header; its body.
     */
    JSONObject read(int controlType) throws Exception {
        // The version the server sends back is read but not checked.
        in.readInt();
        assertEquals(controlType, in.readInt());
        int packetLength = in.readInt();
        int bodyLength = in.readInt();
        assertEquals((version >= 163 ? 28 : 16) + bodyLength, packetLength);
        if (version >= 163) {
            // Consumes the 12 padding bytes; the int is widened before the OR, so the result is 0
            // only if all 12 bytes are zero.
            assertEquals(0L, in.readLong() | in.readInt());
        }
        byte[] body = new byte[bodyLength];
        in.readFully(body);
        String text = new String(body, StandardCharsets.UTF_8);
        return new JSONObject(version >= 163 ? Encryption.decode(text) : text);
    }

    @Override
    public void close() throws Exception {
        socket.close();
        // Waits until the session manager no longer lists the loopback address, so a later phone
        // from the same address starts a new session, then idles the main looper to deliver what
        // the leaving posted.
        while (ClientSessionManager.getInstance().getClient("127.0.0.1") != null) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the package installed and launchable for the shadow PackageManager.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".MainActivity";
        // The launcher entry matches only an intent with ACTION_MAIN, CATEGORY_LAUNCHER and
        // exactly this package; its class is the package name plus ".MainActivity".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }
}
