package com.app.dingdong.client.bean.gson;

/**
 * Answer of login.php / register.php (Gson): data = the hashed password.
 */
public class DDLogin extends DDBaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
