/*
 * Reuses PS20040 unchanged under a new class name; it adds no members.
 */
package tw.welvavo.product.sliding;

public class PS20135 extends PS20040 {}
