package unnamed;

import com.cydara.entity.LoginResult;

/**
 * A login reply telling that the doorbell service wants a fresh login (code "10902015").
 */
public class RelogRequiredResponse implements ActionResponse<LoginResult> {
    public final LoginResult result;

    public RelogRequiredResponse(LoginResult result) {
        this.result = result;
    }

    @Override
    public LoginResult getResponse() {
        return result;
    }
}
