package com.eltevan.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.eltevan.mobile.R;
import com.eltevan.mobile.dashboard.Dashboard;
import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.google.gson.Gson;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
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
        service.unsubscribe(app, app.getDemoURL());
        assertNotNull("no reply", reply);
        LRequestInfo info = new Gson().fromJson(reply, LRequestInfo.class);
        assertEquals(requestId, info.requestId);
        return info;
    }

    @Test
    public void loginAnswersWithPrivateChannelOrPasswordError() throws Exception {
        LRequestInfo ok = login(app.getDemoPass());
        assertTrue(ok.LResult);
        LoginResult result = new Gson().fromJson(EncryptionUtil.decrypt(ok.LResponseJSONContent, app.getDemoPin()),
                LoginResult.class);
        assertEquals(app.getDemoFirmNr(), result.FirmNr);
        assertTrue(result.PrivateChannel, result.PrivateChannel.startsWith("/"));

        LRequestInfo wrong = login("not" + app.getDemoPass());
        assertFalse(wrong.LResult);
        assertEquals(app.getString(R.string.password_error), wrong.LResultDesc);
    }
}
