/*
 * Pairs a date with a BigDecimal value. Unlike the named detail rows, it does not extend
 * MClsInfDetailBase, so it has no lRecType or lRef.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;

public class MClsInfDetailDateAndValue
{
  public LDateTime lDate;
  public BigDecimal lValue;
  
  public MClsInfDetailDateAndValue()
  {
    lDate = null;
    lValue = new BigDecimal(0);
  }
  
  public MClsInfDetailDateAndValue(LDateTime _date, BigDecimal _value)
  {
    // If the LDateTime copy constructor throws, the exception is swallowed and lDate keeps its
    // default null, while lValue is still assigned.
    try
    {
      this.lDate = new LDateTime(_date);
    }
    catch (Exception e) {}
    this.lValue = _value;
  }
}
