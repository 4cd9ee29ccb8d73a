/*
 * Common status for the info result holders. FRes starts false, FResDesc starts empty, FResDate is
 * set from LDateTimeHelper at construction, and DateOfInf stays null until it is filled.
 */
package com.eltevan.mobile.services;

public class MClsInfResultBase
{
  public boolean FRes;
  public String FResDesc;
  public LDateTime FResDate;
  
  public LDateTime DateOfInf;
  
  public MClsInfResultBase()
  {
    this.FRes = false;
    this.FResDesc = "";
   
    this.FResDate = LDateTimeHelper.getInstanceOfLDateTime();
    this.DateOfInf = null;
  }
}
