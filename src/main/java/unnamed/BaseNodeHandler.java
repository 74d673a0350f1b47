/*
 * Listener that forwards every event to the inherited delegate, optionally passing an identifier
 * upward.
 */
package unnamed;

public class BaseNodeHandler extends MqttTokenHolder implements Listener {
   public BaseNodeHandler() {
   }

   public void handle(Event event) {
      delegate.handle(event);
   }

   public BaseNodeHandler(String uniqueIdentifier) {
      super(uniqueIdentifier);
   }
}
