/*
 * Enumerates three media path types: unset, server and P2P.
 */
package unnamed;

public enum MediaPathType {
    MEDIA_PATH_TYPE_UNSET,

    MEDIA_PATH_TYPE_SERVER,

    MEDIA_PATH_TYPE_P2P
}
