/*
 * Uses all of P100's behaviour unchanged and declares no members.
 */
package tw.welvavo.product.swing;

public class PS17080 extends P100 {
}
