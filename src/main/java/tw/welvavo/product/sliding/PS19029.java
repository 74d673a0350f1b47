/*
 * Adds nothing to PS17089; every behaviour and parameter table is inherited.
 */
package tw.welvavo.product.sliding;

public class PS19029 extends PS17089 {
}
