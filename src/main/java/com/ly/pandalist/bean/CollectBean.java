/*
 * Carries one favourite entry as filled by fastjson, whose property names must match the server's
 * JSON keys. Serializable lets it be placed in Intent extras.
 */
package com.ly.pandalist.bean;

import java.io.Serializable;

/**
 * A favourite from getfavorite. id is the listing's id (sent back as infoid).
 */
public class CollectBean implements Serializable {

	private String id;
	private String title;
	/**
	 * postdate and thumb are kept as the raw strings the server sends; nothing here parses them.
	 */
	private String postdate;
	private String thumb;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
