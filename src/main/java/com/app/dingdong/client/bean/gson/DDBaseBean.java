package com.app.dingdong.client.bean.gson;

/**
 * The server envelope {"code":1,"msg":"..."} (Gson); code 0 = failure, msg says why.
 * The envelope beans extend it and add their own "data".
 */
public class DDBaseBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
