package com.eltevan.mobile.services;

/**
 * This class contains parametres for web service
 *
 */
public class WebServiceParams {
	/**
	 * isRc and duration travel as integers, the others as strings.
	 */
	public String date;
	public int isRc;
	public int duration;
	public String firm;
	public String period;
	public String language;
}
