package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.eltevan.mobile.dashboard.NetworkResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's Comet exchanges against the backend stand-in, over HTTPS on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CometExchangeTest {

    private Dashboard app;

    @Before
    public void setUp() {
        BackendServer.start();
        app = (Dashboard) RuntimeEnvironment.getApplication();
    }

    /** Logs in with the demo account and the given password; returns the backend's reply. */
    private LRequestInfo login(String password) throws InterruptedException {
        final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
        CometServiceListener listener = new CometServiceListener() {
            public void channelSubscribed() {
            }

            public void serviceResult(String data) {
                replies.add(data);
            }
        };
        String requestId = UUID.randomUUID().toString();
        CometLoginService service = new CometLoginService();
        service.sendRequest(listener, app, requestId, app.getDemoUser(), password, app.getDemoPin(),
                app.getDemoFirmNr(), app.getDemoURL());
        String reply = replies.poll(30, TimeUnit.SECONDS);
        // As LoginView does with the reply
        app.getCometPool().remove(requestId);
        service.unsubscribe(app, app.getDemoURL());
        assertNotNull("no reply", reply);
        LRequestInfo info = new Gson().fromJson(reply, LRequestInfo.class);
        assertEquals(requestId, info.requestId);
        return info;
    }

    private LoginResult demoLogin() throws InterruptedException {
        LRequestInfo ok = login(app.getDemoPass());
        assertTrue(ok.LResult);
        String json = EncryptionUtil.decrypt(ok.LResponseJSONContent, app.getDemoPin());
        return new Gson().fromJson(json, LoginResult.class);
    }

    @Test
    public void loginAnswersWithPrivateChannelOrPasswordError() throws Exception {
        LoginResult result = demoLogin();
        assertEquals(app.getDemoFirmNr(), result.FirmNr);
        assertTrue(result.PrivateChannel, result.PrivateChannel.startsWith("/"));

        LRequestInfo wrong = login("not" + app.getDemoPass());
        assertFalse(wrong.LResult);
        assertEquals(app.getString(R.string.password_error), wrong.LResultDesc);
    }

    @Test
    public void chartRequestStoresTheTotalsOfEachPeriod() throws Exception {
        LoginResult login = demoLogin();
        login.user = app.getDemoUser();
        login.pin = app.getDemoPin();
        app.setLoginResult(login);
        app.setDemo(true);
        app.setTimeoutHandler(new CometTimeoutHandler());
        final CountDownLatch stored = new CountDownLatch(4);
        NetworkResultListener listener = new NetworkResultListener() {
            public void onNetworkCallComplete(String callResult) {
                stored.countDown();
            }

            public void onNetworkCallCancel() {
            }
        };
        // As DashboardHelper.getData queues them: total sales for the four periods
        for (int duration = 0; duration < 4; duration++) {
            CometRequest request = new CometRequest(UUID.randomUUID().toString(), 1001, duration, listener);
            app.getCometPool().put(request.requestUID, request);
        }
        new CometDataService(app).sendRequest();
        assertTrue(stored.await(60, TimeUnit.SECONDS));

        // The demo's sales on 31 May 2012, since Monday 28 May, since 1 May and since 1 January
        double[] totals = { 10285, 17405, 38255, 69305 };
        for (int duration = 0; duration < 4; duration++) {
            String json = app.getAppDbHelper().getGraphData(R.string.chart_totalsales, 0, duration, login.FirmNr,
                    login.PeriodNr).graphData;
            double sum = 0;
            for (JsonElement day : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("SalesData"))
                sum += day.getAsJsonObject().get("lValue").getAsDouble();
            assertEquals(totals[duration], sum, 0.001);
        }
    }
}
