package unnamed;

import java.util.Map;

/**
 * Context object backed by an environment map of the invocation.
 */
public class LambdaContext {

  public final Map<String, String> environment;

  public LambdaContext(Map<String, String> environment) {
    this.environment = environment;
  }

  /**
   * Get the ID assigned to the Lambda request.
   * @return the AWS Request ID of the invocation
   */
  public String getRequestId() {
    // Returns null when the variable is absent and throws NullPointerException when the map is
    // null, unlike toString.
    return environment.get("AWS_REQUEST_ID");
  }

  @Override
  public String toString() {
    if (environment == null) {
      return "{}";
    }
    return environment.toString();
  }
}
