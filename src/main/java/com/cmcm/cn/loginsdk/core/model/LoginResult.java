/*
 * An ErrorInfo that also carries the AccountInfo of the account that logged in. The account stays
 * null with the no-argument constructor.
 */
package com.cmcm.cn.loginsdk.core.model;

public class LoginResult extends ErrorInfo {
    private AccountInfo account;

    public LoginResult() {
    }

    public LoginResult(String message, int code, AccountInfo account) {
        super(message, code);
        this.account = account;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }
}
