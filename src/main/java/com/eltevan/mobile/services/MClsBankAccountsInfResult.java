/*
 * Carries a BigDecimal lValue starting at zero and an empty TopNAccount list of name/value rows,
 * alongside the status fields inherited from MClsInfResultBase.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsBankAccountsInfResult extends MClsInfResultBase {

	public BigDecimal lValue;
	public ArrayList<MClsInfDetailNameAndValue> TopNAccount = new ArrayList<>();

	public MClsBankAccountsInfResult(){
		lValue = new BigDecimal(0);
	}
}
