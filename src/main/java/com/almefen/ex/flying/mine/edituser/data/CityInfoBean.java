package com.almefen.ex.flying.mine.edituser.data;

import java.util.ArrayList;

/**
 * city data item
 */
public class CityInfoBean {

	/** id of the area */
	private String id;

	/** name of the area */
	private String name;

	/** sub-areas contained in this area */
	private ArrayList<CityInfoBean> cityList;

	/**
	 * This is null when the JSON entry has no sub-area list, because Gson leaves absent fields
	 * unset.
	 */
	public ArrayList<CityInfoBean> getCityList() {
		return cityList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setCityList(ArrayList<CityInfoBean> cityList) {
		this.cityList = cityList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
