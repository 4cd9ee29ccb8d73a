/*
 * Exposes six request parameters to ksoap2 through KvmSerializable by fixed index: 0 date, 1 isRc,
 * 2 duration, 3 firm, 4 period, 5 language. getProperty reads each index, setProperty writes it,
 * and getPropertyInfo gives it a name and type. All three switches and getPropertyCount must
 * therefore stay in step. An instance can be built from a WebServiceParams or left empty.
 */
package com.eltevan.mobile.services;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class WebServiceKvmParams implements KvmSerializable{

    public String m_Date;
    public int m_IsRc;
    public int m_Duration;
    public String m_Firm;
    public String m_Period;
    public String m_Language;
    
    /**
     * The no-argument constructor lets ksoap2 create the class registered with addMapping by
     * reflection.
     */
    public WebServiceKvmParams(){};
    
    public WebServiceKvmParams(WebServiceParams webServiceParams){
    	m_Date = webServiceParams.date;
    	m_IsRc = webServiceParams.isRc;
    	m_Duration = webServiceParams.duration;
    	m_Language = webServiceParams.language;
    	m_Firm = webServiceParams.firm;
    	m_Period = webServiceParams.period;
    }
    
    public Object getProperty(int index) {
        switch(index){
        case 0:
            return m_Date;
        case 1:
            // Int fields come back autoboxed as Integer.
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
        // Indexes outside 0 to 5 yield null.
        return null;
    }

    public int getPropertyCount() {
        return 6;
    }

    /**
     * The Hashtable argument is not used, and an index outside 0 to 5 leaves info untouched.
     */
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            // These are the wire names, the same ones SalesService passes to addProperty.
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
     * Integer indexes go through toString and parseInt, so a non-numeric value throws; a null value
     * throws on toString. Unknown indexes are ignored.
     */
    public void setProperty(int index, Object value) {
        switch(index){
        case 0:
            m_Date = value.toString();
            break;
        case 1:
            m_IsRc = Integer.parseInt(value.toString());
            break;
        case 2:
        	m_Duration = Integer.parseInt(value.toString());
        	break;
        case 3:
            m_Firm = value.toString();
            break;
        case 4:
        	m_Period = value.toString();
        	break;
        case 5:
        	m_Language = value.toString();
        	break;
        }
        
    }
}
