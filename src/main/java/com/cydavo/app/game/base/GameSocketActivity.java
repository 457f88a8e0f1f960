/*
 * Keeps one Socket.IO connection for the life of a game activity. In onCreate, unless auto-connect
 * is off, it builds the socket from getSocketUrl, then registers error, connect and disconnect
 * handlers that forward to the abstract onSocket callbacks on the UI thread. It then adds the
 * subclass's event listeners and connects. onDestroy disconnects and removes the same listener
 * instances. emit sends only while connected.
 */
package com.cydavo.app.game.base;

import android.os.Bundle;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * 包含socket长连接的Activity基类
 */
public abstract class GameSocketActivity extends BaseGameActivity {

    /**
     * Read once in onCreate, so a subclass must call setAutoConnect before super.onCreate for
     * false to take effect.
     */
    private boolean autoConnect = true;

    private Socket socket;

    /**
     * Maps event names to listeners. It is kept from connect time so disconnectSocket removes the
     * same instances that were registered.
     */
    private HashMap socketListeners;

    private GameEventListener connectErrorListener = new ConnectErrorListener(this);

    private GameEventListener connectListener = new ConnectListener(this);

    private GameEventListener disconnectListener = new DisconnectListener(this);

    /**
     * 是否在onCreate时就建立连接，默认是true
     */
    public void setAutoConnect(boolean autoConnect){
        this.autoConnect = autoConnect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (autoConnect){
            connectSocket();
        }
    }

    /**
     * 连接socket长连接
     */
    private void connectSocket() {
        try {
            // A malformed URL is rethrown unchecked, so activity creation fails instead of running
            // without a socket.
            socket = IO.socket(getSocketUrl());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
        if (socket != null) {
            socket.on("connect_error", connectErrorListener);
            // Timeouts are reported through the same error path as connection errors.
            socket.on("connect_timeout", connectErrorListener);
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socketListeners = getSocketListeners();
            if (socketListeners != null) {
                for (Object entry : socketListeners.entrySet()) {
                    Map.Entry mapEntry = (Map.Entry) entry;
                    // Keys must be String event names and values must be Emitter.Listener,
                    // otherwise these casts throw ClassCastException.
                    socket.on((String) mapEntry.getKey(), (Emitter.Listener) mapEntry.getValue());
                }
            }
            // Connecting only after every handler is registered lets the earliest events, such as
            // connect, reach them.
            socket.connect();
        }
    }

    private void disconnectSocket() {
        socket.disconnect();
        socket.off("connect_error", connectErrorListener);
        socket.off("connect_timeout", connectErrorListener);
        socket.off("connect", connectListener);
        socket.off("disconnect", disconnectListener);
        if (socketListeners != null) {
            for (Object entry : socketListeners.entrySet()) {
                Map.Entry mapEntry = (Map.Entry) entry;
                socket.off((String) mapEntry.getKey(), (Emitter.Listener) mapEntry.getValue());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers auto-connect being off, where no socket was created.
        if (socket != null) {
            disconnectSocket();
        }
    }

    public boolean isSocketConnected() {
        return socket.connected();
    }

    public void emit(String event, Object... objects) {
        // While not connected the event is dropped here; nothing is queued.
        if (isSocketConnected()) {
            socket.emit(event, objects);
        }
    }

    public abstract void onSocketError(Object error);

    public abstract String getSocketUrl();

    public abstract HashMap getSocketListeners();

    public abstract void onSocketConnect();

    public abstract void onSocketDisconnect();
}
