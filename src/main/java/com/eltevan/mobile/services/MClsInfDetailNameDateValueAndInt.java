/*
 * Detail row of a name, a date, a BigDecimal value and an int, defaulting to an empty name, a null
 * date, a zero value and 0.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;

public class MClsInfDetailNameDateValueAndInt extends MClsInfDetailBase
{
  public String lName;
  public LDateTime lDate;
  public BigDecimal lValue;
  public int lInt;
  
  public MClsInfDetailNameDateValueAndInt()
  {
    lName = "";
    lDate = null;
    lValue = new BigDecimal(0);
    lInt = 0;
  }
  
  public MClsInfDetailNameDateValueAndInt(String _name, LDateTime _date, BigDecimal _value, int _int)
  {
    this.lName = _name;
    // Any exception from copying _date is caught and ignored. lDate then stays null, but lValue
    // and lInt are still assigned after it.
    try
    {
      this.lDate = new LDateTime(_date);
    }
    catch (Exception e) {}
    this.lValue = _value;
    this.lInt = _int;
  }
}
