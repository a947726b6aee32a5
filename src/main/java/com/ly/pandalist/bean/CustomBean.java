/*
 * Describes one category attribute as filled by fastjson. PublicActivity builds an input row from
 * cusname, unit, type and val. It tags the input with cusname and posts the user's answer under
 * cus_value[cid].
 */
package com.ly.pandalist.bean;

import java.io.Serializable;

/**
 * A custom attribute of a category and its value for one listing. type: 0 text, 1 list,
 * 2 check boxes; val holds the choices, one a line.
 */
public class CustomBean implements Serializable {

	private String cid;
	private String cusname;
	private String value;
	private String unit;
	/**
	 * Stored as a string and converted with Integer.parseInt when the form is built.
	 */
	private String type;
	private String val;

	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCusname() {
		return cusname;
	}
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getVal() {
		return val;
	}
	public void setVal(String val) {
		this.val = val;
	}
}
