/*
 * Sends a competition sign-up request on its own thread and reports the result to a
 * ResponseHandler: success when the returned status is ok, failure with that status otherwise, and
 * sendStart when the request throws.
 */
package com.cydavo.app.base;

import java.util.LinkedHashMap;

import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResponseHandler;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.common.base.RequestException;

class JoinCompetitionThread extends Thread {

    final WebViewBridge bridge;

    private final String competitionId;

    private final long uid;

    private final String pwd;

    private final ResponseHandler callback;

    JoinCompetitionThread(WebViewBridge bridge, final String competitionId, final long uid, final String pwd,
                          final ResponseHandler callback) {
        this.bridge = bridge;
        this.competitionId = competitionId;
        this.uid = uid;
        this.pwd = pwd;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Insertion order keeps the parameters as competition_id, uid, then pwd.
        LinkedHashMap<String, Object> arrayList = new LinkedHashMap<>();
        arrayList.put("competition_id", competitionId);
        arrayList.put("uid", uid);
        // A null pwd leaves that field out of the request.
        if (pwd != null) {
            arrayList.put("pwd", pwd);
        }
        try {
            ArticleStatus status = ResultParser.getForObject(ApiUrls.competitionSignupUrl(),
                    arrayList, ArticleStatus.class);
            if (status.isOk()) {
                callback.sendSuccess();
            } else {
                callback.sendFailure(status);
            }
        } catch (RequestException e) {
            // The error is only printed; the handler gets no details about it.
            e.printStackTrace();
            callback.sendStart();
        }
    }
}
