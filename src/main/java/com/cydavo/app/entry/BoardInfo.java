/*
 * Describes one leaderboard: its type id, display name and total entry count. fastjson binds each
 * field through the snake_case key named on its accessor pair, so board_id and data_count map onto
 * the camelCase fields.
 */
package com.cydavo.app.entry;

import com.alibaba.fastjson.annotation.JSONField;

public class BoardInfo implements IEntity {

    private static final long serialVersionUID = 5066302131712735494L;
    public int boardId; // 排行榜类型 board_id
    public String name; // 排行榜名称
    /**
     * An int that stays 0 when data_count is missing, because the setter is never called.
     */
    public int dataCount; // 总数 data_count

    @JSONField(name = "board_id")
    public int getBoardId() {
        return boardId;
    }

    @JSONField(name = "board_id")
    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    @JSONField(name = "name")
    public String getName() {
        return name;
    }

    @JSONField(name = "name")
    public void setName(String name) {
        this.name = name;
    }

    @JSONField(name = "data_count")
    public int getDataCount() {
        return dataCount;
    }

    @JSONField(name = "data_count")
    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}
