/*
 * Declares a model that behaves exactly like P710U, with no additions.
 */
package tw.welvavo.product.garage;

public class PS16096 extends P710U{
}
