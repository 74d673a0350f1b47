/*
 * Reuses PS18040 unchanged except that its constructor sets UART version 1.
 */
package tw.welvavo.product.sliding;

public class PS20033 extends PS18040 {

    public PS20033() {
        mUartVersion = 1;
    }
}
