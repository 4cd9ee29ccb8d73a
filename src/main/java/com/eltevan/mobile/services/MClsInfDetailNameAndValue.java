/*
 * Detail row of a name and a BigDecimal value. The no-argument constructor gives an empty name and
 * zero, while the two-argument one stores the given references, nulls included.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;

public class MClsInfDetailNameAndValue extends MClsInfDetailBase
{
  public String lName;
  public BigDecimal lValue;
  
  public MClsInfDetailNameAndValue()
  {
    lName = "";
    lValue = new BigDecimal(0);
  }
  
  public MClsInfDetailNameAndValue(String _name, BigDecimal _value)
  {
    this.lName = _name;
    this.lValue = _value;
  }
}
