/*
 * Registration payload; getAccount packs its token and user into a new Account.
 */
package com.privovo.health.model;

public class RegisterResponse {
    public String smscode;
    public String name;
    public String id_number;
    public String mobile;
    public String username;
    public String token;
    public String invite_code;
    public String inviter;
    public String password;

    public Account.User user;

    public RegisterResponse() {
    }

    /**
     * Builds a fresh Account on each call; user and token are passed as they are, including null.
     */
    public Account getAccount() {
        Account account = new Account();
        account.setUser(user);
        account.setToken(token);

        return account;
    }
}
