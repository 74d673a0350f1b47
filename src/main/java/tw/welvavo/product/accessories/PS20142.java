/*
 * Declares nothing of its own, inheriting everything from PS20027 unchanged.
 */
package tw.welvavo.product.accessories;

public class PS20142 extends PS20027 {
}
