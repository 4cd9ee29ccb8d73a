/*
 * Item record with code, name and image strings, all empty by default. The two-argument
 * constructor sets only code and name, so lImageBase64 and lImageFormat stay empty.
 */
package com.eltevan.mobile.services;

public class MClsInfDetailItemInfo extends MClsInfDetailBase {
    public String lCode = "";
    public String lImageBase64 = "";
    public String lImageFormat = "";
    public String lName = "";

    public MClsInfDetailItemInfo() {
    }

    public MClsInfDetailItemInfo(String _lCode, String _lName) {
        this.lCode = _lCode;
        this.lName = _lName;
    }
}
