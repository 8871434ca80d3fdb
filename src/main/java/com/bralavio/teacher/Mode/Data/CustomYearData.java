/*
 * Pairs a year value with its yearTermtrainId string. Both are null until set, and nothing checks
 * that they match.
 */
package com.bralavio.teacher.Mode.Data;

public class CustomYearData {

	private String year;
	private String yearTermtrainId;

	public String getYear() {
		return year;
	}

	public String getYearTermtrainId() {
		return yearTermtrainId;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setYearTermtrainId(String yearTermtrainId) {
		this.yearTermtrainId = yearTermtrainId;
	}
}
