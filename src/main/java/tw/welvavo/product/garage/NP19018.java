/*
 * Declares nothing of its own; all behaviour comes from P801U.
 */
package tw.welvavo.product.garage;

public class NP19018 extends P801U {
}
