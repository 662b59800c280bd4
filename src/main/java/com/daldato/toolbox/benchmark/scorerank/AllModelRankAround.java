/*
 * Holder for one row of the allmodelrankaround table. ScoreRankDbUtils fills it when querying and
 * reads it, including its own rank, when inserting. Columns that are NULL leave the matching field
 * at null or 0 because the query skips that setter.
 */
package com.daldato.toolbox.benchmark.scorerank;

import com.daldato.toolbox.benchmark.utils.BenchmarkLog;

// 与自己得分接近的手机 得分CpuFre排行榜
public class AllModelRankAround {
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
    	// Each assignment also writes a debug log line under the tag "UserInfoJsonUtils";
    	// setOsVersion does the same.
    	BenchmarkLog.debug("UserInfoJsonUtils", "model = " + model);
    }
    
    public void setOsVersion(String osVersion){
    	this.osVersion = osVersion;
    	
    	BenchmarkLog.debug("UserInfoJsonUtils", "osVersion = " + osVersion);
    }
    public void setCpuFrequency(int cpuFrequency){
    	this.cpuFrequency = cpuFrequency;
    }
    public void setScore(int score){
    	this.score = score;
    }
}
