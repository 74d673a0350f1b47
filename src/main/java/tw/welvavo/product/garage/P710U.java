/*
 * Declares nothing of its own; all behaviour comes from P710.
 */
package tw.welvavo.product.garage;

public class P710U extends P710 {
}
