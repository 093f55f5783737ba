package com.lansabex.sdk.listener;

/**
 * Listener for the result of registering with, connecting to and disconnecting from a channel.
 */
public interface ConnectListener {

    void onConnected(String channelId);

    void onDisconnected(String roomNo);

    void onRegistered();

    void onConnectFailure(int exceptionCode);

    void onDisconnectFailure();

    void onRegisterFailure(int errorCode);
}
