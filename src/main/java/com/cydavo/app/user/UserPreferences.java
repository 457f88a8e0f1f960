/*
 * Response type whose one field, a preferences string, fastjson maps to and from the JSON key
 * "preferences" through the annotated setter and getter.
 */
package com.cydavo.app.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.common.http.BaseResponse;

public class UserPreferences extends BaseResponse {
    private static final long serialVersionUID = -8929961367424732110L;
    private String preferences;

    @JSONField(name = "preferences")
    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }

    @JSONField(name = "preferences")
    public String getPreferences() {
        return preferences;
    }
}
