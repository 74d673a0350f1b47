/*
 * Adds nothing to PS20040; every field value and behavior comes from that parent.
 */
package tw.welvavo.product.sliding;

public class PS20106 extends PS20040 {
}
