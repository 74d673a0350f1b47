package unnamed;

/**
 * The payload an action hands over with its result code. It may be built lazily, so a lambda
 * serves as one.
 */
public interface ActionResponse<Response> {

    Response getResponse();
}
