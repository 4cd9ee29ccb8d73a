/*
 * Login outcome held in public fields that default to false, empty strings and zero numbers. It
 * stands alone rather than extending MClsInfResultBase.
 */
package com.eltevan.mobile.services;

public class MClsLoginResult
{
  public boolean LoginResult;
  public String LoginResultDesc;
  public int FirmNr;
  public int PeriodNr;
  public String LocalCurrCode;
  public String RepCurrCode;
  
  public MClsLoginResult()
  {
    this.LoginResult = false;
    this.LoginResultDesc = "";
    this.FirmNr = 0;
    this.PeriodNr = 0;
    this.LocalCurrCode = "";
    this.RepCurrCode = "";
  }
}
