/*
 * Holds a difficulty level, an error rate, error reasons, a howDetailSortIdStr string, knowledge
 * and module names, question ids and a type. The two list getters create an empty ArrayList when
 * their field is null. Callers can therefore add to the returned list directly, and the additions
 * stay in this object.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.ArrayList;
import java.util.List;

public class CuotiSelectData {

	/**
	 * Both ints start at 0, and no range check is applied to either one.
	 */
	private int difficultyLevel;
	private int errorRate;
	private List<Integer> errorReason;
	private String howDetailSortIdStr;
	private String knowledgeName;
	private String moduleName;
	private List<String> questionIdList;
	private int type;

	public int getDifficultyLevel() {
		return difficultyLevel;
	}

	public int getErrorRate() {
		return errorRate;
	}

	/**
	 * Even after setErrorReason(null), the next read puts a fresh empty list in place, so this
	 * getter never returns null.
	 */
	public List<Integer> getErrorReason() {
		if (errorReason==null){
			errorReason = new ArrayList<>();
		}
		return errorReason;
	}

	public String getHowDetailSortIdStr() {
		return howDetailSortIdStr;
	}

	public String getKnowledgeName() {
		return knowledgeName;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * Lazy creation works as in getErrorReason; a list passed to setQuestionIdList comes back as
	 * the same object, so changes made through either reference show in both.
	 */
	public List<String> getQuestionIdList() {
		if (questionIdList==null){
			questionIdList = new ArrayList<>();
		}
		return questionIdList;
	}

	public int getType() {
		return type;
	}

	public void setDifficultyLevel(int difficultyLevel) {
		this.difficultyLevel = difficultyLevel;
	}

	public void setErrorRate(int errorRate) {
		this.errorRate = errorRate;
	}

	public void setErrorReason(List<Integer> errorReason) {
		this.errorReason = errorReason;
	}

	public void setHowDetailSortIdStr(String howDetailSortIdStr) {
		this.howDetailSortIdStr = howDetailSortIdStr;
	}

	public void setKnowledgeName(String knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public void setQuestionIdList(List<String> questionIdList) {
		this.questionIdList = questionIdList;
	}

	public void setType(int type) {
		this.type = type;
	}
}
