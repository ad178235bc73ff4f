/*
 * Reads the alias reply once the base response fields pass their check. Each "data" entry with a
 * non-blank pkgName and a non-empty aliases array becomes a PackageAliases holding the trimmed
 * name and its segmented aliases joined by commas.
 */
package com.quavador.aicover.api;

import android.text.TextUtils;

import com.quavador.aicover.grammar.GrammarBuilder;
import com.quavador.aicover.model.PackageAliases;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListAliasResponse extends BaseResponse{

	private List aliasList;
	
	public AppListAliasResponse() {		
	}
	
	@Override
	public boolean parseJson(JSONObject jobj) {
		boolean result = false;
		if (super.parseJson(jobj)){
			JSONArray array = jobj.optJSONArray("data");
			// A missing or empty "data" array makes parsing fail even when the base fields are
			// fine, and aliasList stays null.
			if (array != null && array.length() != 0){				
				int length = array.length();		
				aliasList = new ArrayList(length);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < length;i++){
					JSONObject obj = array.optJSONObject(i);
					if (obj == null){
						continue;
					}
					String pkgName = obj.optString("pkgName");
					JSONArray aliasArray = obj.optJSONArray("aliases");
					if (pkgName == null || pkgName.trim().length() == 0 || aliasArray == null || aliasArray.length() == 0){
						continue;
					}
					// The builder is shared by all entries, so it is cleared before each package.
					sb.setLength(0);
					for (int j = 0; j < aliasArray.length();j++){
						String alias = aliasArray.optString(j);
						alias = GrammarBuilder.segmentText(alias);
						if (!TextUtils.isEmpty(alias)){
							sb.append(alias).append(",");
						}
					}
					// Drops the trailing comma: aliases "a" and "b" build "a,b," and end as "a,b".
					// A package whose aliases all segment to empty is still added, with "".
					if (sb.length() > 0){
						sb.deleteCharAt(sb.length()-1);
					}
					aliasList.add(new PackageAliases(pkgName.trim(),sb.toString()));
				}
				result = true;
			} 
		}
		return result;
	}

	public List getAliasList() {
		return aliasList;
	}

	@Override
	public String toString() {
		return "GetAppListAliasResponse="+aliasList;
	}
	
}
