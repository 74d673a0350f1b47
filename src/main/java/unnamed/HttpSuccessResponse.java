package unnamed;

/**
 * A reply of the doorbell cloud whose error code is "0".
 */
public class HttpSuccessResponse<R> implements ActionResponse<R> {
    public final R result;

    public HttpSuccessResponse(R result) {
        this.result = result;
    }

    @Override
    public R getResponse() {
        return result;
    }
}
