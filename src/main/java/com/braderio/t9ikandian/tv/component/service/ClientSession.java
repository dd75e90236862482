/*
 * Serves one phone over its socket. run reads framed packets in a loop, decrypts bodies from
 * version 163 on, and dispatch answers each packet by control type. Replies go through a
 * single-thread executor, so writes keep their order and never block the reader. When the loop
 * ends, the session unregisters itself, stops writing and closes the socket, then posts false once
 * no client is left.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.app.ActivityManager;
import android.content.Context;

import com.braderio.encryption.Encryption;
import com.braderio.t9ikandian.component.cleaner.Cleaner;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.PacketSender;
import com.braderio.t9ikandian.tv.component.service.session.ClientSessionManager;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.network.packet.BaseDealPacket;
import com.braderio.t9ikandian.tv.network.packet.ClientConnectPacket;
import com.braderio.t9ikandian.tv.network.packet.MemoryPacket;
import com.braderio.t9ikandian.tv.network.packet.NewPlayPacket;
import com.braderio.t9ikandian.util.ApkInstaller;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One phone's TCP connection: reads its packets, answers them, and sends what the TV has to tell it.
 */
public class ClientSession implements Runnable {
    private static final String TAG = "ClientSession";

    private final Context context;
    private final Socket socket;
    private final String address;
    /**
     * Writes run here, never on the caller's thread.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    /**
     * Set only by a connect packet. send uses it, so before a connect, send encodes for version 0.
     */
    private volatile int mobileVersion;

    public ClientSession(Context context, Socket socket) {
        this.context = context;
        this.socket = socket;
        // Read once and used as this session's key in ClientSessionManager and in log lines.
        this.address = socket.getInetAddress().getHostAddress();
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The loop has no normal exit. An EOFException when the phone disconnects, or any
            // other IOException, ends it. Unchecked exceptions, such as a failed decrypt, also
            // reach the finally.
            while (true) {
                // Header as BaseDealPacket.preEncode writes it, with the phone's version first.
                int versionCode = in.readInt();
                int controlType = in.readInt();
                // The third header int is read only to keep the stream aligned.
                in.readInt();
                int bodyLength = in.readInt();
                // Example: a version-170 play packet with a 44-byte body is 16 header bytes, then
                // 12 skipped bytes, then 44 bytes of Base64 ciphertext.
                if (versionCode >= 163) {
                    in.skipBytes(12);
                }
                byte[] body = new byte[bodyLength];
                // readFully blocks until the whole body has arrived, so a body split across TCP
                // segments is still read in one piece.
                in.readFully(body);
                String infoBody = new String(body, StandardCharsets.UTF_8);
                if (versionCode >= 163) {
                    infoBody = Encryption.decode(infoBody);
                }
                dispatch(versionCode, controlType, infoBody);
            }
        } catch (IOException e) {
            Logger.i(TAG, address + " closed: " + e);
        } finally {
            close();
        }
    }

    private void dispatch(int versionCode, int controlType, String infoBody) {
        switch (controlType) {
            case Constants.TYPE_CONNECT:
                ClientConnectPacket connect = new ClientConnectPacket(context);
                connect.dealDecode(versionCode, controlType, infoBody);
                // Saved so that later send calls, which take no version argument, encode for this
                // phone.
                mobileVersion = versionCode;
                ClientSessionManager.getInstance().add(address, this);
                Logger.i(TAG, "connected: " + connect.getDeviceName() + " " + connect.getMobilePackageName());
                sendResponse("connect success", 1, controlType, connect, versionCode);
                // Posts true on every connect, including a repeated connect from the same phone.
                ServiceHub.getInstance().post(true);
                break;
            case Constants.TYPE_MEMORY:
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                MemoryPacket memory = new MemoryPacket();
                memory.setTotalMemory(info.totalMem);
                memory.setAvailMemory(info.availMem);
                // Used memory is derived: 2048 MB total with 512 MB available reports 1536 MB
                // used.
                memory.setUsedMemory(info.totalMem - info.availMem);
                sendResponse("memory", 1, controlType, memory, versionCode);
                break;
            case Constants.TYPE_CLEAN:
                sendResponse("clean success", 1, controlType, Cleaner.clean(context), versionCode);
                break;
            case Constants.TYPE_PLAY:
                NewPlayPacket play = new NewPlayPacket();
                play.dealDecode(versionCode, controlType, infoBody);
                // The phone receives play success even when PacketSender only logged that the app
                // was missing.
                PacketSender.getInstance().send(play);
                sendResponse("play success", 1, controlType, play, versionCode);
                break;
            default:
                Logger.i(TAG, "unknown controlType: " + controlType);
                break;
        }
    }

    private void close() {
        // Removal happens before the emptiness check below, so the last session to close is the
        // one that posts false.
        ClientSessionManager.getInstance().remove(address, this);
        // Queued writes still run after shutdown, but they fail once the socket is closed and only
        // log. New writes are refused.
        writer.shutdown();
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (ClientSessionManager.getInstance().getClients().isEmpty()) {
            ServiceHub.getInstance().post(false);
        }
    }

    public Socket getChannel() {
        return socket;
    }

    public int getMobileVersion() {
        return mobileVersion;
    }

    /**
     * Writes to the given socket using this session's stored version, so a caller can reach a
     * channel other than this one.
     */
    public void send(String msg, int resultCode, int controlType, BaseDealPacket packet, Socket channel) {
        write(channel, packet.dealEncode(msg, resultCode, controlType, mobileVersion));
    }

    /**
     * Answers on this session's own socket with the version the caller passes. dispatch takes that
     * version from the packet header.
     */
    public void sendResponse(String msg, int resultCode, int controlType, BaseDealPacket packet, int mobileVersion) {
        write(socket, packet.dealEncode(msg, resultCode, controlType, mobileVersion));
    }

    private void write(final Socket channel, final byte[] data) {
        // After close, replies are dropped without error.
        if (writer.isShutdown()) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = channel.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    Logger.e(TAG, "send to " + address + ": " + e);
                }
            }
        });
    }

    /**
     * Passes flag to PacketSender unchanged.
     */
    public void install(DownloadInfo info, int flag) {
        PacketSender.getInstance().send(info, flag);
    }

    /**
     * Opens the app that was installed for this phone.
     */
    public void onInstalled(DownloadInfo info) {
        // Launches the installed package by name through ApkInstaller.
        ApkInstaller.launchApp(context, info.getPackageName());
    }
}
