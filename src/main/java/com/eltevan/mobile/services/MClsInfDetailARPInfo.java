/*
 * Describes one record's name and contact details as public strings. Each field starts as an empty
 * string, so an unset field is never null unless a null is passed in. The no-argument constructor
 * leaves every field empty, and the long constructor fills twelve of them in one call.
 */
package com.eltevan.mobile.services;

public class MClsInfDetailARPInfo extends MClsInfDetailBase {
    public String lAddress1 = "";
    public String lAddress2 = "";
    public String lArpName = "";
    public String lCity = "";
    public String lCountry = "";
    public String lDistrict = "";
    public String lEMail = "";
    public String lFacebookUrl = "";
    public String lMobilePhone = "";
    public String lPhone = "";
    public String lPostalCode = "";
    public String lSkypeId = "";
    public String lTown = "";
    public String lTwitterUrl = "";
    public String lWebUrl = "";

    public MClsInfDetailARPInfo() {
    }

    /**
     * Assigns the arguments as given, with no null checks. lFacebookUrl, lSkypeId and lTwitterUrl
     * are not parameters, so they keep their empty defaults.
     */
    public MClsInfDetailARPInfo(String _lArpName, String _lAddress1, String _lAddress2, String _lDistrict, String _lTown, String _lCity, String _lCountry, String _lPostalCode, String _lPhone, String _lMobilePhone, String _lEMail, String _lWebUrl) {
        this.lArpName = _lArpName;
        this.lAddress1 = _lAddress1;
        this.lAddress2 = _lAddress2;
        this.lDistrict = _lDistrict;
        this.lTown = _lTown;
        this.lCity = _lCity;
        this.lCountry = _lCountry;
        this.lPostalCode = _lPostalCode;
        this.lPhone = _lPhone;
        this.lMobilePhone = _lMobilePhone;
        this.lEMail = _lEMail;
        this.lWebUrl = _lWebUrl;
    }
}
