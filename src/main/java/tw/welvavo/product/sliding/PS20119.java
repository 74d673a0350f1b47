/*
 * Reuses PS19074 unchanged under a new class name; it adds no members.
 */
package tw.welvavo.product.sliding;

public class PS20119 extends PS19074 {}
