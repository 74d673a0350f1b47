/*
 * Gate model that inherits P720U's behaviour and settings unchanged.
 */
package tw.welvavo.product.garage;

public class PS19052 extends P720U {
    public PS19052(){
    }
}
