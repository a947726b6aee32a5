/*
 * Pairs an info id with an image path, serializable so instances can travel in Intent extras or
 * bundles.
 */
package com.ly.pandalist.bean;

import java.io.Serializable;

public class ImagesBean implements Serializable{
	
	
	private  String infoid;
	private String path;
	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	

}
