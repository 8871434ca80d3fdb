/*
 * Groups a class name with a list of Studentdata entries. Each entry holds a student's grade,
 * image URL, result HTML URL, name, vipId and a corrected flag. The list is stored and returned as
 * given, so it stays null until setStudentList runs.
 */
package com.bralavio.teacher.Mode.Data;

import java.util.List;

public class EvaluationStudentData {
	private String className;
	private List<Studentdata> studentList;

	public String getClassName() {
		return className;
	}

	public List<Studentdata> getStudentList() {
		return studentList;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setStudentList(List<Studentdata> studentList) {
		this.studentList = studentList;
	}

	/**
	 * A non-static inner class, so each instance is bound to an enclosing EvaluationStudentData,
	 * and creating one with new needs an outer instance, as in outer.new Studentdata().
	 */
	public class   Studentdata{
		private String grade;
		private String imgUrl;
		private String resultHtmlUrl;
		private String studentName;
		private String vipId;
		/**
		 * Starts false until setCorrected runs.
		 */
		private boolean corrected;	//是否批改

		public String getGrade() {
			return grade;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getResultHtmlUrl() {
			return resultHtmlUrl;
		}

		public String getStudentName() {
			return studentName;
		}

		public String getVipId() {
			return vipId;
		}

		public boolean isCorrected() {
			return corrected;
		}

		public void setCorrected(boolean corrected) {
			this.corrected = corrected;
		}

		public void setGrade(String grade) {
			this.grade = grade;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public void setResultHtmlUrl(String resultHtmlUrl) {
			this.resultHtmlUrl = resultHtmlUrl;
		}

		public void setStudentName(String studentName) {
			this.studentName = studentName;
		}

		public void setVipId(String vipId) {
			this.vipId = vipId;
		}
	}
}
