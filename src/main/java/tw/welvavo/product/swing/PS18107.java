/*
 * Declares PS18107 as a subclass of PS17062 that adds and overrides nothing.
 */
package tw.welvavo.product.swing;

public class PS18107 extends PS17062 {
}
