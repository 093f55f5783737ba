/*
 * Three media kinds: audio, video and screen share.
 */
package unnamed;

public enum MediaType2 {
    MEDIA_TYPE_AUDIO,
    MEDIA_TYPE_VIDEO,
    MEDIA_TYPE_SCREENSHARE,
}
