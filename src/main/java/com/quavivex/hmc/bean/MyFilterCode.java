/*
 * One choosable code of a filter entry; Activity_Shaixuan sets stats to 1 on the tapped code and 0
 * on the others in its list.
 */
package com.quavivex.hmc.bean;

/**
 * 筛选项；stats 为 1 表示选中。
 */
public class MyFilterCode {

	private String codeId;
	private String codeName;
	private int stats;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
