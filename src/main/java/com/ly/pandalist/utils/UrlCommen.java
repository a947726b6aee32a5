/*
 * The constants are computed once when the class loads, so setting "server.base" later has no
 * effect. Several names share one endpoint and differ only in the request parameters the caller
 * adds.
 */
package com.ly.pandalist.utils;

/**
 * Addresses of the listings server. Every address is built on one base, read from the system
 * property "server.base" (default: this machine, port 8080). The server routes on the "act"
 * parameter; images are served under IMAGE_BASIC_URL + their stored path.
 */
public class UrlCommen {

	/**
	 * Paths are appended without a separator, so a configured base must end with a slash, or the
	 * path is glued straight onto the port.
	 */
	public static final String BASE = System.getProperty("server.base", "http://127.0.0.1:8080/");

	public static final String GET_LOGIN = BASE + "api/user";
	public static final String GET_REGISTERED = BASE + "api/user";
	public static final String MODIFY_USERNAME = BASE + "api/user";
	public static final String GET_AD = BASE + "api/ad";
	public static final String GET_AREA = BASE + "api/area";
	public static final String GET_LIST = BASE + "api/info";
	public static final String GET_INFO = BASE + "api/info";
	public static final String GET_MYPOST = BASE + "api/member";
	public static final String GET_FAVORITE = BASE + "api/member";
	public static final String DELFAVORITE = BASE + "api/member";
	public static final String DELINFO = BASE + "api/member";
	public static final String GET_ATTRIBUTE = BASE + "api/post";
	public static final String GET_RELEASE = BASE + "api/post";
	public static final String IMAGE_BASIC_URL = BASE + "uploads/";
}
