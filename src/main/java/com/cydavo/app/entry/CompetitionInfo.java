/*
 * Extends CompetitionInfo2 with a view-point count and a topic key, each bound by fastjson to the
 * snake_case key named on its accessor pair.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class CompetitionInfo extends CompetitionInfo2 {
    private static final long serialVersionUID = -1682219061526342399L;
    /**
     * Held as a long, so counts beyond the int range still deserialize.
     */
    public long viewPointCount;
    public String competitionTopicKey;

    @JSONField(name = "view_point_count")
    public void setViewPointCount(long viewPointCount) {
        this.viewPointCount = viewPointCount;
    }

    @JSONField(name = "view_point_count")
    public long getViewPointCount() {
        return this.viewPointCount;
    }

    @JSONField(name = "competition_topic_key")
    public void setCompetitionTopicKey(String competitionTopicKey) {
        this.competitionTopicKey = competitionTopicKey;
    }

    @JSONField(name = "competition_topic_key")
    public String getCompetitionTopicKey() {
        return this.competitionTopicKey;
    }
}
