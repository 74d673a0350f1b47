/*
 * Subclass of PS17062 with no members; PS20005 extends it in turn.
 */
package tw.welvavo.product.swing;

public class PS19062 extends PS17062 {
}
