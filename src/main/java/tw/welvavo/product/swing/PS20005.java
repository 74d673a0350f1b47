/*
 * Declares PS20005 as a member-less subclass of PS19062, which is itself a member-less subclass of
 * PS17062.
 */
package tw.welvavo.product.swing;

public class PS20005 extends PS19062 {
}
