/*
 * Reuses P550SA unchanged and declares no members of its own.
 */
package tw.welvavo.product.sliding;

public class PS17004 extends P550SA {
}
