/*
 * Reuses PS19030 unchanged except that its constructor sets UART version 1.
 */
package tw.welvavo.product.sliding;

public class PS20009 extends PS19030 {

    public PS20009() {
        mUartVersion = 1;
    }
}
