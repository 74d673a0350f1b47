/*
 * Subclass of PS17062 with no members of its own; PS19040 and PS19092 build on it.
 */
package tw.welvavo.product.swing;

public class PS19001 extends PS17062 {
}
