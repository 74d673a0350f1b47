/*
 * Declares nothing of its own; all behaviour comes from PS20101.
 */
package tw.welvavo.product.accessories;

public class PS21016 extends PS20101 {
}
