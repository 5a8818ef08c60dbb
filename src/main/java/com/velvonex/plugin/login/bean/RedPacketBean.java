/*
 * Holds a red packet's name, level type and list of per-level prizes, each a LevelPrize with its
 * own description, level, prize and status; both classes are plain getter and setter holders.
 */
package com.velvonex.plugin.login.bean;

import java.util.List;

/**
 * 红包：名称、等级类型及各等级奖励
 */
public class RedPacketBean {

    private String packetName;
    /**
     * No meaning for levelType values is given in this class.
     */
    private int levelType;
    /**
     * No default: null until setLevelPrizeList is called, and the setter keeps the list passed in.
     */
    private List<LevelPrize> levelPrizeList;

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public List<LevelPrize> getLevelPrizeList() {
        return levelPrizeList;
    }

    public void setLevelPrizeList(List<LevelPrize> levelPrizeList) {
        this.levelPrizeList = levelPrizeList;
    }

    /**
     * 等级奖励；status 0 未达成，1 可领取，2 已领取
     */
    public static class LevelPrize {

        private String desc;
        /**
         * Level and prize are both strings, so no numeric comparison or sum happens here.
         */
        private String level;
        private String prize;
        private int status;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
