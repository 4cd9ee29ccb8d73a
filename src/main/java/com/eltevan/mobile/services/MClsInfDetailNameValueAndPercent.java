/*
 * Detail row of a name, a BigDecimal value and a BigDecimal percent, with both numbers zero by
 * default.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;

public class MClsInfDetailNameValueAndPercent extends MClsInfDetailBase
{
  public String lName;
  public BigDecimal lPercent;
  public BigDecimal lValue;
  
  public MClsInfDetailNameValueAndPercent()
  {
    lName = "";
    lValue = new BigDecimal(0);
    lPercent = new BigDecimal(0);
  }
  
  /**
   * Takes value before percent, the reverse of the field declaration order, so swapped arguments
   * at a call site would mix the two without error.
   */
  public MClsInfDetailNameValueAndPercent(String _name, BigDecimal _value, BigDecimal _lPercent)
  {
    this.lName = _name;
    this.lValue = _value;
    this.lPercent = _lPercent;
  }
}
