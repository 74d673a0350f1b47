/*
 * Adds nothing to PS17066; every behaviour and parameter table is inherited.
 */
package tw.welvavo.product.sliding;

public class PS19027 extends PS17066 {
}
