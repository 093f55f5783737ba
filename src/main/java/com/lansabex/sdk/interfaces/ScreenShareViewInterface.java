package com.lansabex.sdk.interfaces;

/**
 * A view that shows a remote participant's shared screen: the engine renders into its surface,
 * and the view is told whose screen it shows.
 */
public interface ScreenShareViewInterface {

    long getSurfaceId();

    void setActorId(String actorId);
}
