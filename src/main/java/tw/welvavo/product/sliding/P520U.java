/*
 * PS17066 subclass that adds nothing, since its constructor only calls the parent's.
 */
package tw.welvavo.product.sliding;

public class P520U extends PS17066
{
    public P520U()
    {
        super();
    }
}
