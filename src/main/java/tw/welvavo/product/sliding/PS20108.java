/*
 * Adds nothing to PS19030; every field value and behavior comes from that parent.
 */
package tw.welvavo.product.sliding;

public class PS20108 extends PS19030 {
}
