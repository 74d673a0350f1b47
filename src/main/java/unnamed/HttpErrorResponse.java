package unnamed;

/**
 * A reply of the doorbell cloud with an error code; the action's result code tells which.
 */
public class HttpErrorResponse<R> implements ActionResponse<R> {
    public final R result;

    public HttpErrorResponse(R result) {
        this.result = result;
    }

    @Override
    public R getResponse() {
        return result;
    }
}
