/*
 * Detail row of a name, a date and a BigDecimal value. The no-argument form gives an empty name, a
 * null date and a zero value.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;

public class MClsInfDetailNameDateAndValue extends MClsInfDetailBase
{
  public String lName;
  public LDateTime lDate;
  public BigDecimal lValue;
  
  public MClsInfDetailNameDateAndValue()
  {
    lName = "";
    lDate = null;
    lValue = new BigDecimal(0);
  }
  
  public MClsInfDetailNameDateAndValue(String _name, LDateTime _date, BigDecimal _value)
  {
    this.lName = _name;
    // A throw from the LDateTime copy constructor is swallowed, leaving lDate null while the name
    // and value are still set.
    try
    {
      this.lDate = new LDateTime(_date);
    }
    catch (Exception e) {}
    this.lValue = _value;
  }
}
