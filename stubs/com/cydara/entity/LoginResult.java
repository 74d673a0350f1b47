package com.cydara.entity;

/**
 * Stand-in for the doorbell SDK cloud's login reply (libhttp entity): the account id and the
 * session and verify codes the P2P link is opened with.
 */
public class LoginResult extends HttpResult {
    public String UserID;
    public String SessionID;
    public String SessionID2;
    public String P2PVerifyCode1;
    public String P2PVerifyCode2;

    public String getUserID() {
        return UserID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getSessionID2() {
        return SessionID2;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
