/*
 * Base competition record mapped by fastjson: each field has a setter and a getter annotated with
 * its JSON key, and CompetitionDetail builds on it.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class CompetitionInfo2 implements IEntity {

    private static final long serialVersionUID = -3465120496654517941L;

    /**
     * type and status are plain ints with no range check, so an absent key leaves 0 and any
     * integer in the JSON is stored as it is.
     */
    public int type;
    public int status;
    public String competitionId;//比赛id
    public String competitionName;//比赛名字

    @JSONField(name = "type")
	public void setType(int type) {
		this.type = type;
	}
    @JSONField(name = "type")
	public int getType() {
		return type;
	}
    @JSONField(name = "status")
	public void setStatus(int status) {
		this.status = status;
	}
    @JSONField(name = "status")
	public int getStatus() {
		return status;
	}
    @JSONField(name = "competition_id")
	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}
    @JSONField(name = "competition_id")
	public String getCompetitionId() {
		return competitionId;
	}
    @JSONField(name = "competition_name")
	public void setCompetitionName(String competitionName) {
		this.competitionName = competitionName;
	}
    @JSONField(name = "competition_name")
	public String getCompetitionName() {
		return competitionName;
	}
    
    
}
