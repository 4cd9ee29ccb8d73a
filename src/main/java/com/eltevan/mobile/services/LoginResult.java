/*
 * Plain public-field holder for login details: credentials, URL, currency codes, firm and period
 * numbers, with no logic.
 */
package com.eltevan.mobile.services;

public class LoginResult {
	public String user;
	public String password;
	public String pin;
	public String LoginResultDesc;
	public String LoginResult;
	public	String URL;
	public String RepCurrCode;
	public String LocalCurrCode;
	public String FirmNr;
	public String PeriodNr;
	public	int id;
	public int product;
	public String PrivateChannel;
}
