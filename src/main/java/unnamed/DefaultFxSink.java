/*
 * Adds no members of its own, so it behaves exactly as FxSink does.
 */
package unnamed;

public class DefaultFxSink extends FxSink {
}
