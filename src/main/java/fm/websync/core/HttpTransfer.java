/*
 * Base for HTTP transports. sendContentInternal counts the send, stamps its start ticks and hands
 * it to the subclass's sendContent. The subclass later calls respond, which records latency,
 * rewrites web or security exceptions into clearer ones, attaches the state and send args, counts
 * the finish and invokes the caller's callback.
 */
package fm.websync.core;

import fm.core.Environment;
import fm.core.Holder;
import fm.core.Interlocked;
import fm.core.Stream;
import fm.core.StreamReader;
import fm.core.StringExtensions;
import fm.core.WebException;

public abstract class HttpTransfer {

  /**
   * Counters shared by all transports: sends begun here, and responses delivered in respond, which
   * counts only when a callback is set.
   */
  public static Integer started = 0;

  public static Integer finished = 0;

  /**
   * Fires the watchdog of the given send; a null argument is ignored.
   */
  static void cancel(SendContentArgs sendArgs) {
    if (sendArgs != null) {
      sendArgs.triggerWatchdog();
    }
  }

  protected HttpTransfer() {
  }

  public abstract void sendContent(SendContentArgs args);

  protected static void respond(SendContentArgs sargs, ReceiveContentArgs rargs) {
    // Latency is the current ticks minus the stamped start ticks, e.g. 1500 - 1200 = 300.
    rargs.setLatency(Environment.getTickCount() - sargs.getStartTicks().intValue());
    // Without a callback, only the latency is set on rargs; the finished counter is not touched.
    if (sargs.getCallback() != null) {
      if (rargs.getException() != null) {
        if (rargs.getException() instanceof WebException) {
          try {
            WebException wex = (WebException)rargs.getException();
            // When the error body parses to an Error with a non-empty message, the exception is
            // replaced by one carrying that message but the same inner exception, status and
            // response.
            if (wex.getResponse() != null) {
              Stream stream = wex.getResponse().getResponseStream();
              try {
                StreamReader sr = new StreamReader(stream);
                try {
                  Error error = Error.fromJson(sr.readToEnd());
                  if (error != null && !(StringExtensions.isNullOrEmpty(error.getMessage()))) {
                    rargs.setException(new WebException(error.getMessage(), wex.getInnerException(), wex.getStatus(), wex.getResponse()));
                  }
                }               finally {
                  sr.close();
                }
              }             finally {
                stream.close();
              }
            }
          } catch (Exception ex) {
            // an unreadable error response keeps the original exception
          }
        }         else if (rargs.getException() instanceof fm.core.SecurityException) {
          rargs.setException(new fm.core.SecurityException("Security error (possible cross-domain restrictions).", rargs.getException()));
        }
      }
      rargs.setState(sargs.getState());
      rargs.setSendArgs(sargs);
      // The holder-based increment is written back inside the class lock, so concurrent finishes
      // do not overwrite each other's count.
      synchronized (HttpTransfer.class) {
        Holder<Integer> finishedHolder = new Holder<Integer>(finished);
        Interlocked.increment(finishedHolder);
        finished = finishedHolder.getValue();
      }
      sargs.getCallback().invoke(rargs);
    }
  }

  /**
  * Shuts down the transfer mechanism.
  */
  public abstract void shutdown();

  void sendContentInternal(SendContentArgs args) {
    // The start ticks must be stamped before sendContent, because respond subtracts them to get
    // latency.
    Holder<Integer> startedHolder = new Holder<Integer>(started);
    Interlocked.increment(startedHolder);
    started = startedHolder.getValue();
    args.setStartTicks(Environment.getTickCount());
    sendContent(args);
  }
}
