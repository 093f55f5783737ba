/*
 * Holds one speech-to-text utterance behind the SttUtterance interface: the speaker, channel,
 * destination, event type, language, text, time, sequence number, a final flag and a list of
 * sequence strings. Setters store values unchanged and getters return them, so the object is
 * filled field by field and then read.
 */
package com.lansabex.sdk.data;

import java.util.ArrayList;
import java.util.List;

import unnamed.SttUtterance;

public class SttDataImpl implements SttUtterance
{
    private String    actorId;
    private String    channelId;
    private String    destination;
    private String    eventType;
    private boolean   isFinal;
    private String    language;
    /**
     * Starts as an empty list, so getSttSeqList returns a non-null list until setSttSeqList
     * replaces it. The getter returns this same list, so adding to it changes the object.
     */
    private List<String> sttSeqList = new ArrayList<String>();
    private String    text;
    private String    time;
    private long      utteranceSeq;

    @Override
    public String getActorId()
    {
        return actorId;
    }

    @Override
    public String getChannelId()
    {
        return channelId;
    }

    @Override
    public String getDestination()
    {
        return destination;
    }

    @Override
    public String getEventType()
    {
        return eventType;
    }

    @Override
    public boolean getIsFinal()
    {
        return isFinal;
    }

    @Override
    public String getLanguage()
    {
        return language;
    }

    @Override
    public List<String> getSttSeqList()
    {
        return sttSeqList;
    }

    @Override
    public String getText()
    {
        return text;
    }

    @Override
    public String getTime()
    {
        return time;
    }

    @Override
    public long getUtteranceSeq()
    {
        return utteranceSeq;
    }
    
    @Override
    public void setActorId(final String actorId)
    {
        this.actorId = actorId;
    }

    public void setChannelId(final String channelId)
    {
        this.channelId = channelId;
    }

    public void setDestination(final String destination)
    {
        this.destination = destination;
    }

    public void setEventType(final String eventType)
    {
        this.eventType = eventType;
    }

    public void setIsFinal(final boolean isFinal)
    {
        this.isFinal = isFinal;
    }

    public void setLanguage(final String language)
    {
        this.language = language;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and passing null makes getSttSeqList
     * return null.
     */
    public void setSttSeqList(final List<String> sttSeqList)
    {
        this.sttSeqList = sttSeqList;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public void setTime(final String time)
    {
        this.time = time;
    }

    public void setUtteranceSeq(final long utteranceSeq)
    {
        this.utteranceSeq = utteranceSeq;
    }
}
