/*
 * Adds nothing to P600H; every behaviour and parameter table is inherited.
 */
package tw.welvavo.product.sliding;

public class PS18052 extends P600H{
}
