/*
 * The login endpoint's reply: ResponseBaseBean's message and code plus a login_uri string, which
 * Gson fills from the JSON key of the same name.
 */
package com.cmcm.stimulate.giftad;

public class OrderDuibaLoginBean extends ResponseBaseBean {
    private String  login_uri;

    public OrderDuibaLoginBean (String msg,int code,String login_uri) {
        super(msg,code);
        this.login_uri = login_uri;
    }

    public String getLogin_uri() {
        return login_uri;
    }

    public void setLogin_uri(String login_uri) {
        this.login_uri = login_uri;
    }
}
