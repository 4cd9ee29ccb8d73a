/*
 * Shared base for detail rows, giving each one an int lRecType and lRef, both zero after
 * construction.
 */
package com.eltevan.mobile.services;

public class MClsInfDetailBase
{
  public int lRecType;
  public int lRef;
  
  public MClsInfDetailBase()
  {
    lRecType = 0;
    lRef = 0;
  }
}
