/*
 * Uses all of A300's behaviour unchanged and declares no members.
 */
package tw.welvavo.product.swing;

public class PS18090 extends A300 {
}
