/*
 * Same as PS17062, except that the constructor sets mUartVersion to 1.
 */
package tw.welvavo.product.swing;

public class PS18055 extends PS17062 {
    public PS18055() {
        mUartVersion = 1;
    }
}
