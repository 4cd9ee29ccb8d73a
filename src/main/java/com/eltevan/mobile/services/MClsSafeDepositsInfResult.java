/*
 * Carries lValue starting at zero and an empty SdDetails list of name/value rows, along with the
 * inherited status fields.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsSafeDepositsInfResult extends MClsInfResultBase {

	public BigDecimal lValue;
	public ArrayList<MClsInfDetailNameAndValue> SdDetails = new ArrayList<>();

	public MClsSafeDepositsInfResult(){
		lValue = new BigDecimal(0);
	}
}
