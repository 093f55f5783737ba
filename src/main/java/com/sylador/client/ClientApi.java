package com.sylador.client;

public interface ClientApi {

    public void subscribeWithName(String subject, ChannelChangedEvent event, String client);

    public void setTimeout(int i);

    public void subscribe(String subject, ChannelChangedEvent event, ConnectionEvent connectionEvent);

    public void cancel();

    public void unsubscribe(ChannelChangedEvent event);

    public void stop();
}
