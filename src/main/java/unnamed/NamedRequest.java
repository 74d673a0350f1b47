/*
 * Request that passes its name and options to BaseRequest unchanged.
 */
package unnamed;

public final class NamedRequest extends BaseRequest {
    public NamedRequest(String eventName, RequestOptions eventOptions) {
        super(eventName, eventOptions);
    }

}
