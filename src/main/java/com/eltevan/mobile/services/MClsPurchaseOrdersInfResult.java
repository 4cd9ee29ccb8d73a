/*
 * Holds three initially empty lists: date/value points in OrderData, name/value rows in
 * TopNProduct and name/value/percent rows in TopNVendor.
 */
package com.eltevan.mobile.services;

import java.util.ArrayList;

public class MClsPurchaseOrdersInfResult extends MClsInfResultBase {

	public ArrayList<MClsInfDetailDateAndValue> OrderData = new ArrayList<>();
	public ArrayList<MClsInfDetailNameAndValue> TopNProduct = new ArrayList<>();
	public ArrayList<MClsInfDetailNameValueAndPercent> TopNVendor = new ArrayList<>();

	public MClsPurchaseOrdersInfResult(){

	}
}
