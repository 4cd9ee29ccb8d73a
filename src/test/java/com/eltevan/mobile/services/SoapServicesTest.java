package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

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
	public void loginAnswersTheUsersFirmPeriodAndCurrencies() {
		LoginResult r = new Gson().fromJson(new LoginService().sendRequest("mert", "Kadikoy34"), LoginResult.class);
		assertEquals("1", r.FirmNr);
		assertEquals("3", r.PeriodNr);
		assertEquals("TRY", r.LocalCurrCode);
		assertEquals("EUR", r.RepCurrCode);
	}

	@Test
	public void wrongCredentialsAnswerTheSecurityFault() {
		assertEquals("WSDoAllReceiver: security processing failed", new LoginService().sendRequest("mert", "Moda2024"));
	}

	@Test
	public void weekSalesOfTheDemoFirmAddUpToTheDataFilesInvoices() {
		WebServiceParams params = new WebServiceParams();
		params.duration = 1;
		params.firm = "33";
		params.period = "1";
		params.language = "TRTR";
		String json = new SalesService().sendRequest(params, "ACME", "DEMO_PASSWORD_PLACEHOLDER");
		MClsSalesInfResult r = new Gson().fromJson(json, MClsSalesInfResult.class);

		// The day's and the week's sales up to Thursday 31 May 2012, the demo licence's reference day
		assertEquals(10285, r.SalesData.get(3).lValue.doubleValue(), 0.001);
		double total = 0;
		for (MClsInfDetailDateAndValue day : r.SalesData)
			total += day.lValue.doubleValue();
		assertEquals(17405, total, 0.001);
	}
}
