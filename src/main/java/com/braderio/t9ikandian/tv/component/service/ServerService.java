/*
 * Runs the TV's control server as an Android service. onCreate publishes the service as the static
 * context, registers WifiStateReceiver for connectivity changes and opens a listening socket on
 * Constants.CONTROL_PORT. A background thread accepts connections and runs each socket as a
 * ClientSession on its own thread. restartServer always closes and joins the previous accept
 * thread before binding again, and both it and closeServer are synchronized, so at most one
 * listener owns the port. onDestroy unregisters the receiver and closes the server.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.component.receiver.WifiStateReceiver;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Control server: each phone that connects to Constants.CONTROL_PORT becomes a ClientSession.
 */
public class ServerService extends Service {
    private static final String TAG = "ServerService";
    /**
     * Set to the service instance in onCreate, and null until the service is first created.
     */
    public static Context context;
    /**
     * No HTTP server runs in this build, so it stays 0.
     */
    public static int httpPort;

    private WifiStateReceiver wifiStateReceiver;
    private ServerSocket serverSocket;
    private Thread acceptThread;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        wifiStateReceiver = new WifiStateReceiver();
        registerReceiver(wifiStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        restartServer();
    }

    /**
     * (Re)opens the control server.
     */
    public synchronized void restartServer() {
        closeServer();
        try {
            final ServerSocket server = new ServerSocket();
            // Address reuse lets the bind succeed while a socket from the previous server may
            // still linger in TIME_WAIT.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(Constants.CONTROL_PORT));
            serverSocket = server;
            // Publishes the port actually bound, as text. If the bind fails, this keeps its
            // earlier value.
            TvDeviceInfo.controlPort = String.valueOf(server.getLocalPort());
            acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(server);
                }
            }, TAG);
            acceptThread.start();
        } catch (IOException e) {
            // After a failed bind, serverSocket stays null and no accept thread runs until the
            // next restart.
            Logger.e(TAG, "control server: " + e);
        }
    }

    private void accept(ServerSocket server) {
        // Loops until closeServer closes this socket. accept() then throws, the exception is
        // logged, and the closed check ends the loop. An IOException while the socket is still
        // open just retries.
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                // Each connection gets its own thread, so a slow phone never holds up accepting
                // the next one.
                new Thread(new ClientSession(this, socket), "ClientSession").start();
            } catch (IOException e) {
                Logger.i(TAG, "control server closed: " + e);
            }
        }
    }

    private synchronized void closeServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // the port is free again only once the accepting thread has left accept()
                acceptThread.join();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
            // Clearing the field makes a second close a no-op and marks that no server is running.
            serverSocket = null;
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(wifiStateReceiver);
        closeServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
