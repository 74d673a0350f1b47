package unnamed;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;

import io.reactivex.functions.Function;

/**
 * Looks at each doorbell-service reply on its way to the listener and keeps the login in step:
 * kind 1 (a login) stores the user id and session of a successful reply for the following
 * requests, kind 2 (the logout) drops them, kind 0 passes the reply on untouched.
 */
public class ResultMapper implements Function<Object, Object> {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object result) {
        if (kind == 1 && result instanceof LoginResult && "0".equals(((HttpResult) result).getError_code())) {
            LoginResult login = (LoginResult) result;
            HttpManager.getInstance().setUserId("1", login.getUserID());
            HttpManager.getInstance().setToken("1", login.getSessionID());
        } else if (kind == 2) {
            HttpManager.getInstance().setUserId("1", "");
            HttpManager.getInstance().setToken("1", "");
        }
        return result;
    }
}
