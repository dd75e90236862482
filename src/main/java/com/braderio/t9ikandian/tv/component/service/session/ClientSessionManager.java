/*
 * Process-wide registry of live phone sessions, keyed by IP address. A ConcurrentHashMap backs it,
 * so session threads can add and remove themselves at the same time.
 */
package com.braderio.t9ikandian.tv.component.service.session;

import com.braderio.t9ikandian.tv.component.service.ClientSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connected phones, by IP address.
 */
public class ClientSessionManager {
    private static final ClientSessionManager instance = new ClientSessionManager();
    private final Map<String, ClientSession> clients = new ConcurrentHashMap<>();

    public static ClientSessionManager getInstance() {
        return instance;
    }

    /**
     * Null for an unknown address, and for a download that no phone asked for (null).
     */
    public ClientSession getClient(String address) {
        // ConcurrentHashMap rejects null keys, so null is answered here instead of being passed to
        // get.
        return address == null ? null : clients.get(address);
    }

    public Map<String, ClientSession> getClients() {
        // Returns the live map, not a copy, so changes made by other sessions show up while
        // iterating it.
        return clients;
    }

    public void add(String address, ClientSession client) {
        // A second session from the same address replaces the first one in the map.
        clients.put(address, client);
    }

    /**
     * Removes the session only while it is still the one of that address.
     */
    public void remove(String address, ClientSession client) {
        // Example: phone A reconnects and its new session is added under A. The old session's
        // later remove(A, old) then finds a different value and leaves the new one in place.
        clients.remove(address, client);
    }
}
