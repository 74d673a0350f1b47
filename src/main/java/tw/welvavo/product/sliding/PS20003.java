/*
 * Adds nothing to PS18100; every field value and behavior comes from that parent.
 */
package tw.welvavo.product.sliding;

public class PS20003 extends PS18100 {
}
