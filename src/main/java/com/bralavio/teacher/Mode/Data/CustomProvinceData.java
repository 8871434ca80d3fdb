/*
 * Pairs a province name with its provinceTermtrainId string. Both fields are null until their
 * setters run, and nothing here checks that the two values belong together.
 */
package com.bralavio.teacher.Mode.Data;

public class CustomProvinceData {

	private String province;
	private String provinceTermtrainId;

	public String getProvince() {
		return province;
	}

	public String getProvinceTermtrainId() {
		return provinceTermtrainId;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceTermtrainId(String provinceTermtrainId) {
		this.provinceTermtrainId = provinceTermtrainId;
	}
}
