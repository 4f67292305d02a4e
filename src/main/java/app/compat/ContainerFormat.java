/*
 * Container formats a stream can be classified as, plus UNKNOWN.
 */
package app.compat;

public enum ContainerFormat {
    HLS,
    TS,
    MP4,
    UNKNOWN
}
