/*
 * Abstract with no members, so subclasses get RelaysTrigger's behaviour unchanged.
 */
package tw.welvavo.product.accessories;

public abstract class Biitween extends RelaysTrigger {
}
