/*
 * Carries lValue at zero, lDueDate at null, lCount at 0 and two empty lists of name/date/value
 * rows, plus the inherited status fields. Readers must allow for lDueDate staying null when it is
 * never assigned.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsCheckPNotesInfResult extends MClsInfResultBase {

	public BigDecimal lValue;
	public LDateTime lDueDate;
	public int lCount;
	public ArrayList<MClsInfDetailNameDateAndValue> TopNCheckPNoteByDueDate = new ArrayList<>();
	public ArrayList<MClsInfDetailNameDateAndValue> TopNCheckPNoteByAmount = new ArrayList<>();

	public MClsCheckPNotesInfResult(){
		lValue = new BigDecimal(0);
		lDueDate = null;
		lCount = 0;
	}
}
