/*
 * Plain holder for a city's id, name and a list of spellings; spellList stays null until
 * setSpellList, which stores the given list itself.
 */
package com.quavador.aicover.model;

import java.util.List;

public class CityInfo {
	private String id;
	
	private String name;
	
	private List spellList;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSpellList(List spellList) {
		this.spellList = spellList;
	}

	public CityInfo() {
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getSpellList() {
		return spellList;
	}

	@Override
	public String toString() {
		return "CityInfo [id=" + id + ", name=" + name + ", spellList="
				+ spellList + "]";
	}

	
	
}
