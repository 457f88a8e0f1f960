/*
 * Holds a user profile and that user's task list from one response: fastjson binds "user" straight
 * to a UserProfile2, while "task_list" arrives as JSON text.
 */
package com.cydavo.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.TaskInfo;
import com.cydavo.app.entry.UserProfile2;
import com.cydavo.app.utils.JsonUtils;
import com.cydavo.common.http.BaseResponse;

/**
 * 用户任务数据表。含用户信息、任务列表。<br/>
 * 
 */
public class UserTaskResult extends BaseResponse {

    private static final long serialVersionUID = 3747426701905115317L;

    private UserProfile2 user;
    private TaskInfo[] taskList;

    /**
     * 返回用户信息
     * @return
     */
    @JSONField(name = "user")
    public UserProfile2 getUser() {
        return user;
    }

    @JSONField(name = "user")
    public void setUser(UserProfile2 user) {
        this.user = user;
    }
    
    /**
     * 返回任务列表
     * @return
     */
    @JSONField(name = "task_list")
    public TaskInfo[] getTaskList() {
        return taskList;
    }
    
    /**
     * Takes the list as text and converts it with JsonUtils.parseArray, so the getter and setter
     * for the same key have different types.
     */
    @JSONField(name = "task_list")
    public void setTaskList(String value) {
        this.taskList = JsonUtils.parseArray(value, TaskInfo.class);
    }
}
