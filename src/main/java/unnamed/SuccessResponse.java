package unnamed;

/**
 * A result that is already at hand.
 */
public class SuccessResponse<R> implements ActionResponse<R> {
    public final R response;

    public SuccessResponse(R response) {
        this.response = response;
    }

    @Override
    public R getResponse() {
        return response;
    }
}
