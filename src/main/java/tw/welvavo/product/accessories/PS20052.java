/*
 * Declares nothing of its own; all behaviour comes from PS20027.
 */
package tw.welvavo.product.accessories;

public class PS20052 extends PS20027 {
}
