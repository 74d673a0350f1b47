/*
 * Empty EventCallback implementation that declares no members of its own.
 */
package unnamed;

public class DefaultEventListener implements EventCallback {

}
