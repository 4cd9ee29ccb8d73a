package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.Gson;

import backend.BackendServer;

public class LoginServiceTest {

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
		assertEquals("WSDoAllReceiver: security processing failed", new LoginService().sendRequest("nobody", "Kadikoy34"));
	}
}
