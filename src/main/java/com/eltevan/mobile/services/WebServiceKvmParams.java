package com.eltevan.mobile.services;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Carries the six request parameters for ksoap2. getProperty, getPropertyInfo and setProperty must
 * keep one index order: 0 date, 1 isRc, 2 duration, 3 firm, 4 period, 5 language.
 */
public class WebServiceKvmParams implements KvmSerializable{

    public String m_Date;
    public int m_IsRc;
    public int m_Duration;
    public String m_Firm;
    public String m_Period;
    public String m_Language;
    
    public WebServiceKvmParams(){};
    
    public WebServiceKvmParams(WebServiceParams salesInfo){
    	m_Date = salesInfo.date;
    	m_IsRc = salesInfo.isRc;
    	m_Duration = salesInfo.duration;
    	m_Language = salesInfo.language;
    	m_Firm = salesInfo.firm;
    	m_Period = salesInfo.period;
    }
    
    /**
     * An index outside 0 to 5 returns null.
     */
    public Object getProperty(int arg0) {
        switch(arg0){
        case 0:
            return m_Date;
        case 1:
            return m_IsRc;
        case 2:
            return m_Duration;
        case 3:
            return m_Firm;
        case 4:
            return m_Period;
        case 5:
            return m_Language;
        }
        return null;
    }

    /**
     * Must match the number of cases in the switches below; raise it when adding a property.
     */
    public int getPropertyCount() {
        return 6;
    }

    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Wire names must match the names SalesService adds to its request.
        switch(index){
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "dateOfInf";
            break;
        case 1:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "isRc";
            break;
        case 2:
        	info.type = PropertyInfo.INTEGER_CLASS;
        	info.name = "durationType";
        	break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "firm";
            break;
        case 4:
        	info.type = PropertyInfo.STRING_CLASS;
        	info.name = "period";
        	break;
        case 5:
        	info.type = PropertyInfo.STRING_CLASS;
        	info.name = "language";
        	break;
        
        }
        
    }

    /**
     * Integer indexes go through toString and parseInt, so a non-numeric value throws; a null arg1
     * throws on toString. Unknown indexes are ignored.
     */
    public void setProperty(int index, Object arg1) {
        switch(index){
        case 0:
            m_Date = arg1.toString();
            break;
        case 1:
            m_IsRc = Integer.parseInt(arg1.toString());
            break;
        case 2:
        	m_Duration = Integer.parseInt(arg1.toString());
        	break;
        case 3:
            m_Firm = arg1.toString();
            break;
        case 4:
        	m_Period = arg1.toString();
        	break;
        case 5:
        	m_Language = arg1.toString();
        	break;
        }
        
    }
}
