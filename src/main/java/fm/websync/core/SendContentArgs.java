/*
 * Holds the settings and callbacks for one content send request, and owns that request's watchdog
 * timer. The constructor replaces two field defaults: the timeout becomes 15000 and cookieless
 * auto-detect is turned on. startWatchdog, stopWatchdog and triggerWatchdog all work on the
 * watchdog and its manual-trigger flag under one shared lock. Starting again disposes the previous
 * timer, stopping sets it to null, and triggering does nothing when no timer exists.
 */
package fm.websync.core;

import fm.core.Timer;
import fm.core.TimerCallback;

public class SendContentArgs {
    /**
     * Starts false, but the constructor sets it to true before any caller can read it.
     */
    private Boolean supportCookielessAutoDetect = false;
    private Integer startTicks = 0;
    private Integer retries = 0;
    private String writeContentType;
    private String writeContent;

    public void setStartTicks(Integer value) {
        startTicks = value;
    }

    /**
     * Field initializers run before this body, including those declared at the bottom of the
     * class, so timeout goes from 0 to 15000 and cookieless auto-detect from false to true.
     */
    public SendContentArgs() {
        setTimeout(15000);
        setSupportCookielessAutoDetect(true);
    }

    public void setRetries(Integer value) {
        retries = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String value) {
        referrer = value;
    }

    public String getWriteContentType() {
        return writeContentType;
    }

    public void setWriteContentType(String value) {
        writeContentType = value;
    }

    public String getWriteContent() {
        return writeContent;
    }

    public void setWriteContent(String value) {
        writeContent = value;
    }

    public SingleCallback<ReceiveContentArgs> getCallback() {
        return callback;
    }

    public void setCallback(SingleCallback<ReceiveContentArgs> value) {
        callback = value;
    }

    public SingleCallback<RequestCreatedArgs> getOnRequestCreated() {
        return onRequestCreated;
    }

    public void setOnRequestCreated(SingleCallback<RequestCreatedArgs> value) {
        onRequestCreated = value;
    }

    public Integer getRetries() {
        return retries;
    }

    public Object getSender() {
        return sender;
    }

    public void setSender(Object value) {
        sender = value;
    }

    public Integer getStartTicks() {
        return startTicks;
    }

    public Object getState() {
        return state;
    }

    public void setState(Object value) {
        state = value;
    }

    public Boolean getSupportCookielessAutoDetect() {
        return supportCookielessAutoDetect;
    }

    public void setSupportCookielessAutoDetect(Boolean value) {
        supportCookielessAutoDetect = value;
    }

    public Boolean getSynchronous() {
        return synchronous;
    }

    public void setSynchronous(Boolean value) {
        synchronous = value;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(Integer value) {
        timeout = value;
    }

    public Timer getWatchdog() {
        return watchdog;
    }

    public Boolean getWatchdogTriggeredManually() {
        return watchdogTriggeredManually;
    }

    /**
     * @visibility Package
     */
    void setWatchdog(Timer value) {
        watchdog = value;
    }

    /**
     * @visibility Package
     */
    void setWatchdogTriggeredManually(Boolean value) {
        watchdogTriggeredManually = value;
    }

    /**
     * Builds the new Timer from the given callback and state and the timeout as it is at this
     * call, with -1 as its last argument. A later setTimeout does not reach a timer already
     * started, because the value was passed in at construction.
     */
    public void startWatchdog(TimerCallback callback, Object state) {
        synchronized (watchdogLock) {
            // Clearing the flag under the lock keeps a manual trigger from a previous run from
            // being reported for this one.
            setWatchdogTriggeredManually(false);
            if (getWatchdog() != null) {
                getWatchdog().dispose();
            }

            setWatchdog(new Timer(callback, state, getTimeout(), -1));
        }
    }

    /**
     * Calls change(-1, -1) on the timer before disposing it, then sets the field to null, so a
     * later triggerWatchdog finds no timer and returns without acting.
     */
    public void stopWatchdog() {
        synchronized (watchdogLock) {
            if (getWatchdog() != null) {
                getWatchdog().change(-1, -1);
                getWatchdog().dispose();
                setWatchdog(null);
            }
        }
    }

    public void triggerWatchdog() {
        synchronized (watchdogLock) {
            if (getWatchdog() != null) {
                // The flag is set before change(0, -1) is called, so any callback run as a result
                // of that change already reads it as true.
                setWatchdogTriggeredManually(true);
                getWatchdog().change(0, -1);
            }
        }
    }

    private SingleCallback<ReceiveContentArgs> callback;
    private SingleCallback<RequestCreatedArgs> onRequestCreated;
    private String referrer;
    private Object sender;
    private Object state;
    private Boolean synchronous = false;
    private Integer timeout = 0;
    private String url;
    private Timer watchdog;
    private Boolean watchdogTriggeredManually = false;
    /**
     * One lock object shared by the three watchdog methods; the package-level setters do not take
     * it.
     */
    private Object watchdogLock = new Object();
}
