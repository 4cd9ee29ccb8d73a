/*
 * Holds lValue at zero and two empty lists. TopNProduct rows carry a percent alongside a name and
 * value, while TopNSellingProduct rows hold only a name and value.
 */
package com.eltevan.mobile.services;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MClsInventoryInfResult extends MClsInfResultBase
{
  public BigDecimal lValue;
  public ArrayList<MClsInfDetailNameValueAndPercent> TopNProduct;
  public ArrayList<MClsInfDetailNameAndValue> TopNSellingProduct;
  
  public MClsInventoryInfResult()
  {
    this.TopNProduct = new ArrayList();
    this.TopNSellingProduct = new ArrayList();
    this.lValue = new BigDecimal(0);
  }
}
