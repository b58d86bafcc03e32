/*
 * Parses the china_city_data.json asset with Gson into CityInfoBean trees, served from a lazily
 * created singleton. Provinces are cached after a non-empty parse, while cities are rebuilt from a
 * fresh parse on each call.
 */
package com.almefen.ex.flying.mine.edituser.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almefen.ex.flying.util.FileUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CityDataManager {
	private volatile static CityDataManager instance;

	private List<CityInfoBean> provinceList = new ArrayList<>();
	private List<CityInfoBean> cityList = new ArrayList<>();

	private CityDataManager(){

	}

	public static CityDataManager getInstance(){
		if(instance==null){
			synchronized(CityDataManager.class){
				if(instance==null){
					instance = new CityDataManager();
				}
			}
		}
		return instance;
	}

	public List<CityInfoBean> getProvinces(Context context) {
		// A null or empty result is not cached, so the asset is read again on the next call.
		if (provinceList == null || provinceList.size() == 0) {
			loadProvinceList(context);
		}

		return provinceList;
	}

	public List<CityInfoBean> getCities(Context context, String provinceId) {
		loadCityList(context, provinceId);

		return cityList;
	}

	public void loadProvinceList(Context context) {
		String dataJson = FileUtils.readAssetFile(context, "china_city_data.json");
		Type dataType = new TypeToken<ArrayList<CityInfoBean>>(){}.getType();
		provinceList = new Gson().fromJson(dataJson, dataType);
	}


	public void loadCityList(Context context, String provinceId) {
		// A non-empty earlier result is cleared before it is replaced, so a list returned by a
		// previous getCities call becomes empty.
		if (cityList != null && cityList.size() > 0) {
			cityList.clear();
			cityList = new ArrayList<>();
		}
		String dataJson = FileUtils.readAssetFile(context, "china_city_data.json");
		Type dataType = new TypeToken<ArrayList<CityInfoBean>>(){}.getType();
		ArrayList<CityInfoBean> provinceList = new Gson().fromJson(dataJson, dataType);
		if (provinceList != null &&!provinceList.isEmpty()) {
			for (int i = 0; i < provinceList.size(); i++){
				CityInfoBean province = provinceList.get(i);
				String id = province.getId();
				// provinceId must not be null, and only the first province with a matching id is
				// used.
				if (provinceId.equals(id)) {
					ArrayList<CityInfoBean> cities = province.getCityList();
					// Several children are copied as they are. A single child is skipped and its
					// own children are copied instead, e.g. [X] where X holds [d1, d2] yields [d1,
					// d2]. No children yields an empty list.
					if (cities.size() > 1) {
						for (int j = 0;j < cities.size();j ++) {
							cityList.add(cities.get(j));
						}
					} else if (cities.size() == 1) {
						ArrayList<CityInfoBean> districts = cities.get(0).getCityList();
						for (int j = 0;j < districts.size();j ++) {
							cityList.add(districts.get(j));
						}
					}
					break;
				}
			}
		}
	}

}
