package com.eltevan.mobile.services;

/**
  * Request results
  *
  */
public class LRequestInfo {
	 /**
	  * Plain holder for one request's outcome; fields are set without checks.
	  */
	 public String requestId;
	 
	 // Request type
	 public int LRequestType;
	 
	 // Request result
	 public boolean LResult;
	 
	 // Result description
	 public String LResultDesc;
	 
	 // Response content
	 public String LResponseJSONContent;
}
