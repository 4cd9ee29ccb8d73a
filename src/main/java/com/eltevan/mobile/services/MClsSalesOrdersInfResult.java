/*
 * Same shape as MClsSalesInfResult, with OrderData in place of SalesData: three lists of
 * date/value points and name/value rows, all empty at construction.
 */
package com.eltevan.mobile.services;

import java.util.ArrayList;

public class MClsSalesOrdersInfResult extends MClsInfResultBase {

	public ArrayList<MClsInfDetailDateAndValue> OrderData = new ArrayList<>();
	public ArrayList<MClsInfDetailNameAndValue> TopNProduct = new ArrayList<>();
	public ArrayList<MClsInfDetailNameAndValue> TopNCustomer = new ArrayList<>();

	public MClsSalesOrdersInfResult(){

	}

}
