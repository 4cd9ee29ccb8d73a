/*
 * Classifies a channel by its prefix alone. A null channel counts as not meta, and so does "/meta"
 * without the trailing slash.
 */
package fm.websync.core;

public class BayeuxMetaChannels {

    /**
     * Meta channels are those under /meta/, such as /meta/handshake and /meta/connect.
     */
    public static boolean isMeta(String channel) {
        return channel != null && channel.startsWith("/meta/");
    }
}
