/*
 * Fastjson bean for one vote option: vote_id, title, a long vote_count and a voted flag, each read
 * and written through accessors annotated with its key.
 */
package com.cydavo.app.entry.chartdata;

import com.alibaba.fastjson.annotation.JSONField;
import com.cydavo.app.entry.IEntity;

public class VoteItem implements IEntity {

    private static final long serialVersionUID = 273430488928503890L;

    public String voteId;
    
    @JSONField(name = "vote_id")
    public String getVoteId() { return voteId; }

    @JSONField(name = "vote_id")
    public void setVoteId(String voteId) { this.voteId=voteId; }
    
    public String title;
    
    @JSONField(name = "title")
    public String getTitle() { return title; }

    @JSONField(name = "title")
    public void setTitle(String title) { this.title=title; }
    
    /**
     * A long, so counts beyond the int range are kept whole.
     */
    public long voteCount;
    
    @JSONField(name = "vote_count")
    public long getVoteCount() { return voteCount; }

    @JSONField(name = "vote_count")
    public void setVoteCount(long voteCount) { this.voteCount=voteCount; }
    
    public boolean voted;
    
    @JSONField(name = "voted")
    public boolean getVoted() { return voted; }

    @JSONField(name = "voted")
    public void setVoted(boolean voted) { this.voted=voted; }
}
