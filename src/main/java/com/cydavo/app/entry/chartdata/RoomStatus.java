/*
 * Holds an error string and a room status string, both bound for fastjson: error uses the key
 * error and roomStatus the key room_status. Each stays null on a new object when its key is
 * absent.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class RoomStatus implements IEntity {

    private static final long serialVersionUID = 7149168518893221831L;

    public String error;
    
    @JSONField(name="error")
    public String getError() { return error; }
    
    @JSONField(name="error")
    public void setError(String error) { this.error=error; }
    
    public String roomStatus;
    
    @JSONField(name="room_status")
    public String getRoomStatus() { return roomStatus; }
    
    @JSONField(name="room_status")
    public void setRoomStatus(String roomStatus) { this.roomStatus=roomStatus; }
}
