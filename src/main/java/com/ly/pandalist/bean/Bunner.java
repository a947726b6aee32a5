/*
 * Plain data holder for one advertisement record. HomeFragment builds a list of these from the
 * "info" array of the ad response using fastjson, which binds JSON keys to these getter and setter
 * names, and hands the list to the banner header. Every field is a string, including the two time
 * fields, so no parsing or checking happens here.
 */
package com.ly.pandalist.bean;

public class Bunner {
	
	/**
	 * Field names must keep matching the JSON keys of the ad response, since binding is by
	 * property name.
	 */
	private String adsid;
	private String placeid;
	private String adsname;
	private String adstype;
	private String adsurl;
	private String adscode;
	private String addtime;
	private String updatetime;
	private String linkman;
	
	public String getAdsid() {
		return adsid;
	}
	public void setAdsid(String adsid) {
		this.adsid = adsid;
	}
	public String getPlaceid() {
		return placeid;
	}
	public void setPlaceid(String placeid) {
		this.placeid = placeid;
	}
	public String getAdsname() {
		return adsname;
	}
	public void setAdsname(String adsname) {
		this.adsname = adsname;
	}
	public String getAdstype() {
		return adstype;
	}
	public void setAdstype(String adstype) {
		this.adstype = adstype;
	}
	public String getAdsurl() {
		return adsurl;
	}
	public void setAdsurl(String adsurl) {
		this.adsurl = adsurl;
	}
	public String getAdscode() {
		return adscode;
	}
	public void setAdscode(String adscode) {
		this.adscode = adscode;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	
	
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	
	
}
