/*
 * Reuses P520U unchanged and declares no members of its own.
 */
package tw.welvavo.product.sliding;

public class PS18030 extends P520U {
}
