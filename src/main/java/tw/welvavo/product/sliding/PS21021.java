/*
 * Reuses PS21018 unchanged under a new class name; it adds no members.
 */
package tw.welvavo.product.sliding;

public class PS21021 extends PS21018 {}
