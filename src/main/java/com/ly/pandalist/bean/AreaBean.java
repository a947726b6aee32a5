/*
 * Holds one area's id and display name as filled by fastjson. It is Serializable so AreaActivity
 * can return it as an Intent extra.
 */
package com.ly.pandalist.bean;

import java.io.Serializable;

/**
 * An area from getarea; id "1" is the whole region.
 */
public class AreaBean implements Serializable {

	private String id;
	private String areaname;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
}
