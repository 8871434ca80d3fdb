/*
 * Holds a grade and a semester together with three Gson JsonArray series: average counts, counts
 * and dimensions. The arrays stay in raw JSON form, so callers read and convert their elements
 * themselves. Nothing here checks that the three arrays have the same length.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonArray;

public class ConditionHistoryData {
	private JsonArray avgCountList;
	private JsonArray countList;
	private JsonArray dimensionList;
	private String grade;
	/**
	 * Starts at 0 until setSemester runs.
	 */
	private int semester;

	public JsonArray getAvgCountList() {
		return avgCountList;
	}

	public JsonArray getCountList() {
		return countList;
	}

	public JsonArray getDimensionList() {
		return dimensionList;
	}

	public String getGrade() {
		return grade;
	}

	public int getSemester() {
		return semester;
	}

	public void setAvgCountList(JsonArray avgCountList) {
		this.avgCountList = avgCountList;
	}

	public void setCountList(JsonArray countList) {
		this.countList = countList;
	}

	public void setDimensionList(JsonArray dimensionList) {
		this.dimensionList = dimensionList;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setSemester(int semester) {
		this.semester = semester;
	}

	@Override
	public String toString() {
		// The arrays print as their JSON text through JsonArray.toString, and only grade is
		// wrapped in quotes.
		return "ConditionHistoryData{" +
				"avgCountList=" + avgCountList +
				", countList=" + countList +
				", dimensionList=" + dimensionList +
				", grade='" + grade + '\'' +
				", semester=" + semester +
				'}';
	}
}
