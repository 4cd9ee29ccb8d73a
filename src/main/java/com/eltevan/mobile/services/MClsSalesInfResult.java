/*
 * Holds SalesData date/value points plus TopNProduct and TopNCustomer name/value rows. All three
 * lists are empty at construction, and the constructor adds nothing to the field initialisers.
 */
package com.eltevan.mobile.services;

import java.util.ArrayList;

public class MClsSalesInfResult extends MClsInfResultBase {

	public ArrayList<MClsInfDetailDateAndValue> SalesData = new ArrayList<>();
	public ArrayList<MClsInfDetailNameAndValue> TopNProduct = new ArrayList<>();
	public ArrayList<MClsInfDetailNameAndValue> TopNCustomer = new ArrayList<>();

	public MClsSalesInfResult(){

	}
}
