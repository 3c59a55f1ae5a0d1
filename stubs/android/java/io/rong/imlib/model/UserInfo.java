// Stand-in for RongCloud IMLib's io.rong.imlib.model.UserInfo: the IM id, display name and avatar of
// a user (RongIM.setCurrentUserInfo keeps the current user's).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String userId;

    private String name;

    private Uri portraitUri;

    public UserInfo(String id, String name, Uri portrait) {
        this.userId = id;
        this.name = name;
        this.portraitUri = portrait;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
