/*
 * Wraps one language string as a KvmSerializable so ksoap2 can serialize it as a single string
 * property named language.
 */
package com.eltevan.mobile.services;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

 public class LoginParams implements KvmSerializable{

	public String m_Language;
	
	
	public LoginParams(){
	}
	
	public LoginParams(String language)
	{
		m_Language = language;
	}

	@Override
	public Object getProperty(int index) {
		// The index is ignored because there is only one property.
		return m_Language;
	}

	
	
	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		
		info.type = PropertyInfo.STRING_CLASS;
        info.name = "language";
        
	}

	@Override
	public void setProperty(int index, Object value) {
			// A null value throws here, since toString is called on it.
			m_Language = value.toString();
	}


}
