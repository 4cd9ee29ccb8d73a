/*
 * Callbacks a comet service receives: subscription ready, then each received message or the
 * timeout text.
 */
package com.eltevan.mobile.services;

public interface CometServiceListener 
{
	public void channelSubscribed();
	public void serviceResult(String data);
}
