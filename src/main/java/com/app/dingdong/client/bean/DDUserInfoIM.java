package com.app.dingdong.client.bean;

/**
 * The IM user kept locally after connecting: IM id, nickname and logo URL.
 */
public class DDUserInfoIM {
    private String userId;
    private String name;
    private String logoUrl;

    public DDUserInfoIM(String userId, String name, String logoUrl) {
        this.userId = userId;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getUserId() {
        return userId;
    }
}
