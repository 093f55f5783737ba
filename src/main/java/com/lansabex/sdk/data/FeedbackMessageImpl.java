/*
 * Carries one feedback message through the FeedbackMessage interface: an actor id, text, language,
 * time, a final flag and an utterance sequence number. Every setter stores its argument and every
 * getter returns it, with no checks or conversions.
 */
package com.lansabex.sdk.data;

import com.lansabex.sdk.interfaces.FeedbackMessage;

public class FeedbackMessageImpl implements FeedbackMessage
{
    /**
     * With no constructor, these fields stay null, false or 0 until a setter runs.
     */
    private String    actorId;
    private boolean   isFinal;
    private String    language;
    private String    text;
    private String    time;
    private long      utteranceSeq;

    @Override
    public String getActorId()
    {
        return actorId;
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

    @Override
    public void setIsFinal(final boolean isFinal)
    {
        this.isFinal = isFinal;
    }

    @Override
    public void setLanguage(final String language)
    {
        this.language = language;
    }

    @Override
    public void setText(final String text)
    {
        this.text = text;
    }

    @Override
    public void setTime(final String time)
    {
        this.time = time;
    }

    @Override
    public void setUtteranceSeq(final long utteranceSeq)
    {
        this.utteranceSeq = utteranceSeq;
    }
}
