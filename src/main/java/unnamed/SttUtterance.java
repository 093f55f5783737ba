package unnamed;

import java.util.List;

/**
 * One speech-to-text recognition result. The actor id is the only value that can be changed after
 * creation.
 */
public interface SttUtterance {

    /**
     * Get utterance sequence.
     *
     * @return utterance sequence
     */
    long getUtteranceSeq();

    /**
     * Get STT recognition text data
     *
     * @return recognized text
     */
    String getText();

    /**
     * Get STT recognition time
     *
     * @return time
     */
    String getTime();

    /**
     * Get actor id
     *
     * @return string actor id
     */
    String getActorId();

    /**
     * Set actor id
     *
     * @see SttUtterance#getActorId()
     */
    void setActorId(
            String id);

    /**
     * Get STT sequence list
     *
     * @return string list of sequences
     */
    List<String> getSttSeqList();

    /**
     * Get whether the text is final.
     *
     * @return true if final text
     */
    boolean getIsFinal();

    /**
     * Get STT recognition language
     *
     * @return STT recognition language
     */
    String getLanguage();

    /**
     * Get STT Event Type
     *
     * @return STT event type
     */
    String getEventType();

    /**
     * Get Channel ID
     *
     * @return channel id
     */
    String getChannelId();

    /**
     * Destination of this utterance, returned as given.
     */
    String getDestination();

}
