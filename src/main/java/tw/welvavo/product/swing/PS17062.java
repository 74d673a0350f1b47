/*
 * Uses all of P190U's tables, dialog and update logic unchanged.
 */
package tw.welvavo.product.swing;

public class PS17062 extends P190U {


}
