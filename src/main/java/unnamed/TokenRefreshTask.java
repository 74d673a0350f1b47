/*
 * Task that, when executed, triggers the owning TokenManager's token refresh.
 */
package unnamed;

public final class TokenRefreshTask extends BaseTask {

  public final TokenManager owner;

  public TokenRefreshTask(TokenManager tokenManager, AppComponent component) {
    super(component);
    this.owner = tokenManager;
  }

  @Override
  public final void execute() {
    TokenManager.refreshToken(owner);
  }
}
