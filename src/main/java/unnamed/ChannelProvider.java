/*
 * Exposes a ChannelState to whoever needs the current channel.
 */
package unnamed;

public interface ChannelProvider {
    ChannelState getChannel();
}
