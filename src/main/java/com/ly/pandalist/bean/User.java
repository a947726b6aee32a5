/*
 * Plain bean whose private fields are reached only through getter and setter pairs, the accessors
 * a JSON parser uses to fill it by key name; id and userid are separate keys and are stored
 * separately.
 */
package com.ly.pandalist.bean;

/**
 * The logged-in user. fastjson fills it from the login answer, which LoginActivity stores
 * whole under the "User" preference; the extra keys of that answer (state, message) are ignored.
 */
public class User {

	private String id;
	private String userid;
	private String username;
	private String face;
	private String email;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
