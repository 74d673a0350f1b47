/*
 * Checked exception carrying a detail message and a separate reason.
 */
package unnamed;

public class ServiceError extends Exception {
  public static final long serialVersionUID = -7397331487240298819L;
  public final String detail;
  
  public ServiceError(int status, String detail, String reason) {
    // getMessage() returns the detail argument, while the detail field holds the reason argument.
    super(detail);
    this.detail = reason;
  }
}
