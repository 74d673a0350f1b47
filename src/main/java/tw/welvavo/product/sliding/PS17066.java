/*
 * Reuses P500BH unchanged and declares no members of its own.
 */
package tw.welvavo.product.sliding;

public class PS17066 extends P500BH {
}
