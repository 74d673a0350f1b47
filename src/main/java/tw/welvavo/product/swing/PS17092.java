/*
 * Uses all of P170's behaviour unchanged and declares no members.
 */
package tw.welvavo.product.swing;

public class PS17092 extends P170 {


}
