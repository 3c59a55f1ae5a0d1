package com.app.dingdong.client.bean.gson;

/**
 * The IM token of the user and what the IM shows of him (name, logo path, WeChat id).
 */
public class DDQueryRongCloudTokenData {
    private String name;
    private String logo;
    private String weixin;
    private String token;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getToken() {
        return token;
    }
}
