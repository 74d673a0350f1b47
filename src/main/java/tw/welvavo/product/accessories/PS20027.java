/*
 * Declares nothing, so it behaves exactly as PS19031 does.
 */
package tw.welvavo.product.accessories;

public class PS20027 extends PS19031 {
}
