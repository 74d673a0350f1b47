/*
 * Immutable holder that pairs a sender and a receiver animation with their connection info; the
 * constructor sets all four final fields once.
 */
package unnamed;

public class ConnectionPair {
    public final IntegerKeyframeAnimation receiver;
    public final ConnectionInfo receiverInfo;
    public final IntegerKeyframeAnimation sender;
    public final ConnectionInfo senderInfo;

    public ConnectionPair(IntegerKeyframeAnimation sender, IntegerKeyframeAnimation receiver, ConnectionInfo senderInfo, ConnectionInfo receiverInfo) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderInfo = senderInfo;
        this.receiverInfo = receiverInfo;
    }
}
