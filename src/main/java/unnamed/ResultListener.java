/*
 * Callback reporting success or failure with an untyped data payload.
 */
package unnamed;

public interface ResultListener
{
    public void onResult(ResultCode code, Object data);

    public enum ResultCode
    {
        Success,
        Fail
    }
}
