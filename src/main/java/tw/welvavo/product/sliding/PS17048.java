/*
 * Reuses A510 unchanged and declares no members of its own.
 */
package tw.welvavo.product.sliding;

public class PS17048 extends A510 {
}
