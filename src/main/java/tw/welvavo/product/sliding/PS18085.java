/*
 * Adds nothing to A520U; every behaviour and parameter table is inherited.
 */
package tw.welvavo.product.sliding;

public class PS18085 extends A520U{
}
