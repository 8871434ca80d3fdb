/*
 * Serializable record for one evaluation list item: a printing id, test name and type, grade,
 * version name, semester, two status codes, PDF and HTML links, creation time, week, score, a
 * phase-test file name, vipid and subject. Every value is stored exactly as set. score and
 * createTime are kept as strings, so any numeric or date handling is left to callers.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;

public class EvaluationListData implements Serializable {
	private String printingId;
	private String testName;
	/**
	 * testType, semester, status and correctStatus are ints that start at 0 until set, so an unset
	 * value cannot be told apart from a real 0.
	 */
	private int testType;
	private String grade;
	private String versionName;
	private int semester;
	private int status;
	private int correctStatus;
	private String pdfUrl;
	private String htmlUrl;
	private String createTime;
	private String week;
	/**
	 * Text, not a number, and null until setScore runs.
	 */
	private String score;
	private String phaseTestFileName;
	private String vipid;
	private String subject;


	public int getCorrectStatus() {
		return correctStatus;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getGrade() {
		return grade;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public String getPhaseTestFileName() {
		return phaseTestFileName;
	}

	public String getPrintingId() {
		return printingId;
	}

	public String getScore() {
		return score;
	}

	public int getSemester() {
		return semester;
	}

	public int getStatus() {
		return status;
	}

	public String getSubject() {
		return subject;
	}

	public String getTestName() {
		return testName;
	}

	public int getTestType() {
		return testType;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVipid() {
		return vipid;
	}

	public String getWeek() {
		return week;
	}

	public void setCorrectStatus(int correctStatus) {
		this.correctStatus = correctStatus;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public void setPhaseTestFileName(String phaseTestFileName) {
		this.phaseTestFileName = phaseTestFileName;
	}

	public void setPrintingId(String printingId) {
		this.printingId = printingId;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSemester(int semester) {
		this.semester = semester;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public void setTestType(int testType) {
		this.testType = testType;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVipid(String vipid) {
		this.vipid = vipid;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	@Override
	public String toString() {
		// Wraps each printed value in single quotes, ints included; for example semester 2 prints
		// as semester='2'. It prints the fields from printingId through score and leaves out
		// phaseTestFileName, vipid and subject.
		return "EvaluationListData{" +
				"printingId='" + printingId + '\'' +
				", testName='" + testName + '\'' +
				"testType='" + testType + '\'' +
				"grade='" + grade + '\'' +
				"versionName='" + versionName + '\'' +
				"semester='" + semester + '\'' +
				"status='" + status + '\'' +
				"correctStatus='" + correctStatus + '\'' +
				"pdfUrl='" + pdfUrl + '\'' +
				"htmlUrl='" + htmlUrl + '\'' +
				"createTime='" + createTime + '\'' +
				"week='" + week + '\'' +
				"score='" + score + '\'' +
				'}';
	}
}
