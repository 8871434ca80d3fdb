/*
 * Pairs an area name with its areaTermtrainId string. Both are null until set, and nothing checks
 * that they match.
 */
package com.bralavio.teacher.Mode.Data;

public class CustomAreaData {

	private String area;
	private String areaTermtrainId;

	public String getArea() {
		return area;
	}

	public String getAreaTermtrainId() {
		return areaTermtrainId;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setAreaTermtrainId(String areaTermtrainId) {
		this.areaTermtrainId = areaTermtrainId;
	}
}
