/*
 * Declares a product class that takes all its behavior from PS19016.
 */
package tw.welvavo.product.swing;

public class PS21004 extends PS19016 {
}
