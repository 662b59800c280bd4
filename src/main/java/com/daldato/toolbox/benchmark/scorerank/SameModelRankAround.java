/*
 * Holder for one samemodelrankaround row. querySameModelRankAround fills it, and
 * insertSameModelRankAround reads all five fields, including rank, as its bind values. Fields
 * whose column was NULL keep their defaults.
 */
package com.daldato.toolbox.benchmark.scorerank;

// 与自己得分接近的机型中 得分CpuFre 排行榜
public class SameModelRankAround {

    private int rank;
    private String model;//测试设备型号model
    private String osVersion;
    private int cpuFrequency;
    private int score;

    public void setRank(int rank) {
    	this.rank = rank;
    }
    public int getRank() {
    	return rank;
    }
    public String getModel() {
    	return model;
    }
    public String getOsVersion() {
    	return osVersion;
    }
    public int getCpuFrequency() {
    	return cpuFrequency;
    }
    public int getScore() {
    	return score;
    }

    public void setModel(String model){
    	this.model = model;
    }

    public void setOsVersion(String osVersion){
    	this.osVersion = osVersion;
    }
    public void setCpuFrequency(int cpuFrequency){
    	this.cpuFrequency = cpuFrequency;
    }
    public void setScore(int score){
    	this.score = score;
    }
}
