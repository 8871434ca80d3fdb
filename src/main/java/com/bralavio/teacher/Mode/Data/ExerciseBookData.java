/*
 * Builds a three-level tree: a named root holds Subjectlist entries, each Subjectlist holds
 * Textbooklist entries, and each Textbooklist holds a type, a name and a list of semester
 * integers. Every list starts as an empty ArrayList. Each list getter also swaps a null field for
 * a new empty list, so reads never return null even after a setter was passed null.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.ArrayList;
import java.util.List;

public class ExerciseBookData {
	private String name;
	private List<Subjectlist> subjectList  =  new ArrayList<>();

	public String getName() {
		return name;
	}

	public List<Subjectlist> getSubjectlist() {
		if (subjectList==null){
			subjectList =  new ArrayList<>();
		}
		return subjectList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectlist(List<Subjectlist> subjectList) {
		this.subjectList = subjectList;
	}

	/**
	 * A non-static inner class, like Textbooklist below, so constructing one needs an enclosing
	 * ExerciseBookData instance.
	 */
	public class Subjectlist{
		private String name;
		private List<Textbooklist> textBookList = new ArrayList<>();

		public String getName() {
			return name;
		}

		public List<Textbooklist> getTextbooklist() {
			if (textBookList==null){
				textBookList = new ArrayList<>();
			}
			return textBookList;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setTextbooklist(List<Textbooklist> textBookList) {
			this.textBookList = textBookList;
		}
	}

	public class Textbooklist{
		/**
		 * Starts at 0 until setType runs, and any int is accepted.
		 */
		private int type;
		private String name;
		private List<Integer> semesters  = new ArrayList<>();

		public String getName() {
			return name;
		}

		public List<Integer> getSemesters() {
			if (semesters==null){
				semesters = new ArrayList<>();
			}
			return semesters;
		}

		public int getType() {
			return type;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSemesters(List<Integer> semesters) {
			this.semesters = semesters;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
