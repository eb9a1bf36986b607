/*
 * Plain data holder for one brand row, with only getters and setters.
 */
package com.quavivex.hmc.bean;

/**
 * 品牌搜索行；stats 为 1 表示已关注。
 */
public class BrandInfo {

	private long id;
	private String name;
	private String englishName;
	private String logo;
	/**
	 * An unset int is 0, so a new row reads as not followed until setStats(1).
	 */
	private int stats;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnglishName() {
		return englishName;
	}

	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getStats() {
		return stats;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}
}
