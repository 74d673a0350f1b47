/*
 * Reuses every behavior of PS20113 unchanged; the constructor adds nothing.
 */
package tw.welvavo.product.swing;

public class PS20125 extends PS20113 {

  public PS20125() {
  }
}
