/*
 * Adds nothing to PS17066; every field value and behavior comes from that parent.
 */
package tw.welvavo.product.sliding;

public class PS20004 extends PS17066 {
}
