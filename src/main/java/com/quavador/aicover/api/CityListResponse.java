package com.quavador.aicover.api;

import com.quavador.aicover.model.CityInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * City list reply: "data" is an array of {id, name, spellings[]}.
 */
public class CityListResponse extends BaseResponse {

	private List<CityInfo> cityList;

	@Override
	public boolean parseJson(JSONObject jobj) {
		if (!super.parseJson(jobj)) {
			return false;
		}
		JSONArray data = jobj.optJSONArray("data");
		if (data != null) {
			cityList = new ArrayList<CityInfo>(data.length());
			for (int i = 0; i < data.length(); i++) {
				JSONObject city = data.optJSONObject(i);
				if (city == null || city.optString("name").length() == 0) {
					continue;
				}
				CityInfo info = new CityInfo();
				info.setId(city.optString("id"));
				info.setName(city.optString("name"));
				List spellList = new ArrayList();
				JSONArray spellings = city.optJSONArray("spellings");
				for (int j = 0; spellings != null && j < spellings.length(); j++) {
					spellList.add(spellings.optString(j));
				}
				info.setSpellList(spellList);
				cityList.add(info);
			}
		}
		return true;
	}

	/**
	 * Null when the reply holds no list.
	 */
	public List<CityInfo> getCityList() {
		return cityList;
	}
}
