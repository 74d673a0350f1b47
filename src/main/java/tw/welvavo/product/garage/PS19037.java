/*
 * Gate model that inherits PS17088's behaviour and settings unchanged.
 */
package tw.welvavo.product.garage;

public class PS19037 extends PS17088 {
    public PS19037(){
    }
}
