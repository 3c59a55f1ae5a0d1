package com.app.dingdong.client.bean;

/**
 * An entry of the value tab (Gson, one element of "data"): its title and the page it opens.
 */
public class DDValueMessage {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
