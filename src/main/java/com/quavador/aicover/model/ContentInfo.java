/*
 * Plain label, value and extra strings with getters and setters and no checks; every field starts
 * null.
 */
package com.quavador.aicover.model;

public class ContentInfo {

	private String label;
	private String value;
	private String extra;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getExtra() {
		return extra;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	
}
