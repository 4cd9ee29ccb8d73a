/*
 * Carries lDueDate at null, lValue at zero and an empty TopNPayee list of name/date/value/int
 * rows, plus the inherited status fields.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsPayeesInfResult extends MClsInfResultBase {

	public LDateTime lDueDate;
	public BigDecimal lValue;
	public ArrayList<MClsInfDetailNameDateValueAndInt> TopNPayee = new ArrayList<>();

	public MClsPayeesInfResult(){
		lValue = new BigDecimal(0);
		lDueDate = null;
	}
}
