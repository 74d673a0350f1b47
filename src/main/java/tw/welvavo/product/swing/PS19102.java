/*
 * Declares PS19102 as a subclass of P102U with an empty body, inheriting all behaviour.
 */
package tw.welvavo.product.swing;

public class PS19102 extends P102U {}
