/*
 * Carries lValue starting at zero, lDueDate starting null and an empty TopNDebtor list whose rows
 * hold a name, date, value and int, plus the inherited status fields.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsDebtorsInfResult extends MClsInfResultBase {

	public BigDecimal lValue;
	public LDateTime lDueDate;
	public ArrayList<MClsInfDetailNameDateValueAndInt> TopNDebtor = new ArrayList<>();

	public MClsDebtorsInfResult(){
		lValue = new BigDecimal(0);
		lDueDate = null;
	}
}
