/*
 * Pairs a city name with its cityTermtrainId string. Both are null until set, and nothing checks
 * that they match.
 */
package com.bralavio.teacher.Mode.Data;

public class CustomCityData {

	private String city;
	private String cityTermtrainId;

	public String getCity() {
		return city;
	}

	public String getCityTermtrainId() {
		return cityTermtrainId;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCityTermtrainId(String cityTermtrainId) {
		this.cityTermtrainId = cityTermtrainId;
	}
}
