/*
 * Holds a unit id and name, a second unit id and name, an object string, a subject, a select flag
 * and an int type. TYPE_1 to TYPE_3 are named values for type, but setType accepts any int. type
 * starts at 0, so a new instance matches none of the three constants until it is set.
 */
package com.bralavio.teacher.Mode.Data;

public class ExcellentData {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	private int type;
	private String unitId;
	private String unitName;
	private String object;
	private String secondUnitId;
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;
	private String secondUnitName;
	private String subject;

	public String getObject() {
		return object;
	}

	public String getSecondUnitId() {
		return secondUnitId;
	}

	public String getSecondUnitName() {
		return secondUnitName;
	}

	public String getSubject() {
		return subject;
	}

	public int getType() {
		return type;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setSecondUnitId(String secondUnitId) {
		this.secondUnitId = secondUnitId;
	}

	public void setSecondUnitName(String secondUnitName) {
		this.secondUnitName = secondUnitName;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
}
