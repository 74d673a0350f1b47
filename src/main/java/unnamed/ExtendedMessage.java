/*
 * Marker subtype of BaseMessage that declares no members of its own.
 */
package unnamed;

public interface ExtendedMessage extends BaseMessage {
}
