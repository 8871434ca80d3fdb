/*
 * Plain holder for three strings: a homework picture URL, a student name and a student photo
 * value. Each is null until its setter runs, and no value is checked or reformatted.
 */
package com.bralavio.teacher.Mode.Data;

public class CuotiPicData {

	private String homeworkPictureUrl;
	private String studentName;
	private String studentPhoto;

	public String getHomeworkPictureUrl() {
		return homeworkPictureUrl;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getStudentPhoto() {
		return studentPhoto;
	}

	public void setHomeworkPictureUrl(String homeworkPictureUrl) {
		this.homeworkPictureUrl = homeworkPictureUrl;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setStudentPhoto(String studentPhoto) {
		this.studentPhoto = studentPhoto;
	}
}
