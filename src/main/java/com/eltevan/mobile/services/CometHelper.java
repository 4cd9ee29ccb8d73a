/*
 * Wraps the WebSync client kept on Dashboard. subscribe creates the client once, then connects,
 * binds a channel record and subscribes, wiring the subscription callbacks to a
 * CometServiceListener. A successful subscribe calls channelSubscribed, and each received message
 * goes as JSON to serviceResult, which is how every service gets both its go-ahead to publish and
 * its replies. unsubscribe also disconnects, so the next subscribe must connect again. Failures in
 * all three methods are printed and not rethrown.
 */
package com.eltevan.mobile.services;

import com.eltevan.mobile.dashboard.Dashboard;

import fm.core.NullableBoolean;
import fm.websync.core.BindArgs;
import fm.websync.core.BindFailureArgs;
import fm.websync.core.BindSuccessArgs;
import fm.websync.core.Client;
import fm.websync.core.ClientArgs;
import fm.websync.core.ConnectArgs;
import fm.websync.core.ConnectFailureArgs;
import fm.websync.core.ConnectSuccessArgs;
import fm.websync.core.PublishArgs;
import fm.websync.core.ReceiveArgs;
import fm.websync.core.Record;
import fm.websync.core.RequestCreatedArgs;
import fm.websync.core.SingleCallback;
import fm.websync.core.StreamFailureArgs;
import fm.websync.core.SubscribeArgs;
import fm.websync.core.SubscribeFailureArgs;
import fm.websync.core.SubscribeSuccessArgs;
import fm.websync.core.UnsubscribeArgs;
import fm.websync.core.UnsubscribeFailureArgs;
import fm.websync.core.UnsubscribeSuccessArgs;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CometHelper
{
	// Accepts a host under the service domain when the platform finds that its certificate names it
	final static HostnameVerifier SERVICE_HOST_VERIFIER = new HostnameVerifier() {
	    public boolean verify(String hostname, SSLSession session) {
	    	
	    	try
			{
	    		// Only hostnames ending in the service suffix reach the platform's default check.
	    		// Everything else, null included, is rejected.
	    		if (hostname != null && hostname.endsWith(".vendor.example")) return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
			catch(Exception ex){ex.printStackTrace();};
			
	    	// An exception thrown by the default check also ends here as a rejection.
	    	return false;
	    }
	};
	
	public static void subscribe(final Dashboard context,final CometServiceListener receiveListener,String channel){
		try
		{
			ClientArgs clientArgs = new ClientArgs();
			clientArgs.setRequestUrl("https://mobileservices.vendor.example/tiger/request.ashx");
			clientArgs.setSynchronous(new NullableBoolean(true));
			// Installs the verifier on each connection the client opens. The cast needs the
			// request to be an HttpsURLConnection.
			clientArgs.setOnRequestCreated(new SingleCallback<RequestCreatedArgs>() {   
				public void invoke(RequestCreatedArgs args) {   
					((HttpsURLConnection) args.getRequest()).setHostnameVerifier(SERVICE_HOST_VERIFIER);
				}   
			 });
			
			ConnectArgs connectArgs = new ConnectArgs();
			
			// Connect and bind outcomes are ignored; only the subscribe callbacks below reach the
			// listener.
			connectArgs.setOnSuccess(new SingleCallback<ConnectSuccessArgs>() {
				@Override
				public void invoke(ConnectSuccessArgs args) {
				}});
			
			connectArgs.setOnFailure(new SingleCallback<ConnectFailureArgs>() {
				@Override
				public void invoke(ConnectFailureArgs args) {
				}});
			connectArgs.setOnStreamFailure(new SingleCallback<StreamFailureArgs>() {
				@Override
				public void invoke(StreamFailureArgs args) {
				}});
			
			BindArgs bindArgs = new BindArgs(); 
			// The bind record is named channel and carries the channel name as a small JSON
			// object.
			bindArgs.setRecord(new Record("channel", "{\"channelName\":\""+channel+"\"}")); 
			bindArgs.setOnSuccess(new SingleCallback<BindSuccessArgs>() { 
				public void invoke(BindSuccessArgs args) { 
				} 
			});
			bindArgs.setOnFailure(new SingleCallback<BindFailureArgs>() { 
				public void invoke(BindFailureArgs args) { 
				}     
			});
				
			SubscribeArgs subscribeArgs = new SubscribeArgs();
			subscribeArgs.setChannel(channel);
			
			subscribeArgs.setOnSuccess(new SingleCallback<SubscribeSuccessArgs>() {
				@Override
				public void invoke(SubscribeSuccessArgs args) {
					
					// This is the signal the services wait for before publishing their request.
					receiveListener.channelSubscribed();
				}});
			
			subscribeArgs.setOnFailure(new SingleCallback<SubscribeFailureArgs>() {
				@Override
				public void invoke(SubscribeFailureArgs args) {
				}});
			
			subscribeArgs.setOnReceive(new SingleCallback<ReceiveArgs>() {
				public void invoke(ReceiveArgs args) {
					// Every message on the channel goes to this one listener, whatever request it
					// answers.
					receiveListener.serviceResult(args.getDataJson());
				}});
			
				// The client is built only on the first call. Later calls reuse it, so the client
				// args made above take effect just once.
				if (context.getCometClient() == null)
					 context.setCometClient(new Client(clientArgs));
				// Connect, bind and subscribe are issued in that order on the same client.
				context.getCometClient().connect(connectArgs);
				context.getCometClient().bind(bindArgs);
				context.getCometClient().subscribe(subscribeArgs);
			
			
		}
		catch(Exception ex){ex.printStackTrace();}
	}
	
	public static void unsubscribe(Dashboard context, String channel){
		try{
			UnsubscribeArgs unsubscribeArgs = new UnsubscribeArgs();
			// The channel name gets a leading slash before unsubscribing.
			unsubscribeArgs.setChannel("/"+ channel);
			unsubscribeArgs.setOnSuccess(new SingleCallback<UnsubscribeSuccessArgs>() {
				@Override
				public void invoke(UnsubscribeSuccessArgs args) {
				}});
			unsubscribeArgs.setOnFailure(new SingleCallback<UnsubscribeFailureArgs>() {
				@Override
				public void invoke(UnsubscribeFailureArgs args) {
				}});
		
			context.getCometClient().unsubscribe(unsubscribeArgs);
			// The connection ends after every unsubscribe, so each new round starts with a fresh
			// connect.
			context.getCometClient().disconnect();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Publishes on the dashboard's client, which subscribe must have created. With no client, the
	 * resulting exception is printed and nothing is sent.
	 */
	public static void sendRequest(Dashboard context,CometServiceListener listener,PublishArgs publishArgs){
		try{
			context.getCometClient().publish(publishArgs);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

}
