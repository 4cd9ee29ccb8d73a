package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.eltevan.mobile.dashboard.DashboardHelper;
import com.google.gson.Gson;

import backend.BackendServer;

/**
 * Product 2: the SOAP services against the backend stand-in.
 */
public class SoapServicesTest {

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
		WebServiceHelper.URL = "https://mobileservices.vendor.example";
	}

	@Test
	public void loginAnswersTheUsersFirmAndADataServiceItsFigures() {
		LoginResult r = new Gson().fromJson(new LoginService().sendRequest("ACME", "DEMO_PASSWORD_PLACEHOLDER"), LoginResult.class);
		// Joining all four fields into one string shows them together when the check fails.
		assertEquals("33 1 TRY USD", r.FirmNr + " " + r.PeriodNr + " " + r.LocalCurrCode + " " + r.RepCurrCode);

		WebServiceParams params = new WebServiceParams();
		params.duration = DashboardHelper.dThisWeek;
		params.firm = r.FirmNr;
		params.period = r.PeriodNr;
		params.language = "TRTR";
		String json = new SalesService().sendRequest(params, "ACME", "DEMO_PASSWORD_PLACEHOLDER");
		assertFalse(new Gson().fromJson(json, MClsSalesInfResult.class).SalesData.isEmpty());
	}

	@Test
	public void wrongCredentialsAnswerTheSecurityFault() {
		// The fault comes back as the plain string result of sendRequest rather than as login
		// JSON.
		assertEquals("WSDoAllReceiver: security processing failed", new LoginService().sendRequest("mert", "Moda2024"));
	}
}
