/*
 * Holds one listing in bean properties that fastjson fills by name, so each setter's name must
 * keep matching the server's JSON key. A renamed setter leaves its field null with no error. The
 * nested ImagesBean and CustomBean lists must also be Serializable for the whole listing to
 * serialize.
 */
package com.ly.pandalist.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One listing, filled by fastjson from getlist / getinfo / mypost. Serializable, so it goes
 * into an Intent extra and into the browsing history. postdate is Unix seconds as a string.
 */
public class HousingSaleBean implements Serializable {

	private String id;
	private String title;
	/**
	 * Category name; it uses the same key that the publish form posts as catname.
	 */
	private String catname;
	/**
	 * Business type; the publish form sends the chosen radio button's label under this same key.
	 */
	private String bu_type;
	private String postdate;
	private String content;
	private String address;
	private String areaname;
	private String linkman;
	private String phone;
	private String email;
	private String url;
	/**
	 * Click count, kept as a string like the other numeric fields.
	 */
	private String click;
	private String thumb;
	private List<ImagesBean> images;
	/**
	 * Custom attributes with this listing's answers in value, while type and val describe how each
	 * attribute was entered.
	 */
	private List<CustomBean> custom;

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
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}
	public String getBu_type() {
		return bu_type;
	}
	public void setBu_type(String bu_type) {
		this.bu_type = bu_type;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getClick() {
		return click;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public List<ImagesBean> getImages() {
		return images;
	}
	public void setImages(List<ImagesBean> images) {
		this.images = images;
	}
	public List<CustomBean> getCustom() {
		return custom;
	}
	public void setCustom(List<CustomBean> custom) {
		this.custom = custom;
	}
}
