/*
 * Response type for a login session, holding the logged-in user's profile, a token string and a
 * preference string. Its getters and setters store and return values as given, with no checks, and
 * a static getter exposes the serialization id.
 */
package com.cydavo.app.user;

import com.cydavo.app.entry.UserProfile2;
import com.cydavo.common.http.BaseResponse;

public class UserSession extends BaseResponse {
    private static final long serialVersionUID = 4946390595126240696L;
    private UserProfile2 loginUser;
    private String token;
    private String preference;

    public UserProfile2 getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(UserProfile2 loginUser) {
        this.loginUser = loginUser;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPreference() {
        return preference;
    }

    public void setPreference(String preference) {
        this.preference = preference;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
