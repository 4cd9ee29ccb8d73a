/*
 * Sends a POST over HttpURLConnection, either on the caller's thread or on one background worker.
 * Each attempt builds the request, arms a watchdog that disconnects the connection when it fires,
 * writes the body, reads and decompresses the reply, then stops the watchdog. A failed attempt is
 * retried while attempts remain, unless the watchdog was triggered manually; the content or the
 * last exception is then passed to respond.
 */
package fm.websync.core;

import fm.core.TimerCallback;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class HttpWebRequestTransfer extends HttpTransfer {

  /**
   * One worker thread, so asynchronous sends run one at a time in submission order.
   */
  private ExecutorService exec;

  public HttpWebRequestTransfer() {
    exec = Executors.newFixedThreadPool(1);
  }

  /**
  * Shuts down the transfer mechanism.
  */

  @Override
  public void shutdown() {
    // New sends are refused after this; tasks already submitted still run.
    exec.shutdown();
  }

  @Override
  public void sendContent(final SendContentArgs args) {
    if (args.getSynchronous()) {
      sendSynchronous(args);
    }     else {
      final HttpWebRequestTransfer transfer = this;
      exec.submit(new Runnable() {
        @Override
        public void run() {
          transfer.sendSynchronous(args);
        }
      });
    }
  }

  /**
   * Watchdog action: disconnecting the connection makes a pending write or read fail into the
   * catch in sendSynchronous.
   */
  private void requestTimeoutCallback(Object state) {
    HttpURLConnection request = (HttpURLConnection)state;
    request.disconnect();
  }

  void sendSynchronous(SendContentArgs args) {
    String readContent = null;
    // Attempts run from 0 to the retry count inclusive, so a count of 2 allows up to three
    // attempts.
    for (int attempt = 0; attempt <= args.getRetries(); attempt++) {

      // request creation
      HttpURLConnection request;
      try {
        // A request that cannot be built is reported at once, with no retry.
        request = createRequest(args);
      } catch (Exception ex) {
        // error
        ReceiveContentArgs rargs = new ReceiveContentArgs();
        rargs.setException(ex);
        finish(args, rargs);
        return;
      }

      try {
        // writing to the request stream
        startWatchdog(args, request);

        DataOutputStream requestStream = new DataOutputStream(request.getOutputStream());
        try {
          // JSON goes out in UTF-8, so every character arrives whole
          requestStream.write(args.getWriteContent().getBytes("UTF-8"));
          requestStream.flush();
        }         finally {
          requestStream.close();
        }

        // reading from the response stream
        int contentLength = request.getContentLength();
        // An unknown length (-1) falls back to 4096; the value only sizes the initial builder
        // capacity.
        if (contentLength < 0) {
          contentLength = 4096;
        }

        InputStream is = request.getInputStream();
        String encoding = request.getContentEncoding();
        // These match the Accept-Encoding sent in createRequest; deflate is read with
        // Inflater(true), which expects raw data without a zlib header.
        if ("gzip".equalsIgnoreCase(encoding)) {
          // gzip compression
          is = new GZIPInputStream(is);
        }         else if ("deflate".equalsIgnoreCase(encoding)) {
          // deflate compression
          is = new InflaterInputStream(is, new Inflater(true));
        }

        InputStreamReader isr = new InputStreamReader(is);
        try {
          StringBuilder response = new StringBuilder(contentLength);
          char[] buffer = new char[1024];
          int n = isr.read(buffer);
          while (n != -1) {
            response.append(buffer, 0, n);
            n = isr.read(buffer);
          }
          readContent = response.toString();
        }         finally {
          isr.close();
        }

        // no error
        args.stopWatchdog();
        // The watchdog is stopped so it cannot disconnect later; break leaves the loop with
        // readContent set.
        break;
      } catch (Exception ex) {
        // error
        args.stopWatchdog();
        // Example with a retry count of 1: a failure on attempt 0 continues, while a failure on
        // attempt 1, or any failure after a manual trigger, is reported.
        if (attempt != args.getRetries() && !(args.getWatchdogTriggeredManually())) {
          continue;
        }
        // possible timeout exception
        ReceiveContentArgs rargs = new ReceiveContentArgs();
        rargs.setException(ex);
        finish(args, rargs);
        return;
      }
    }

    // Reached after a successful read; the content goes to respond with no exception.
    ReceiveContentArgs rargs = new ReceiveContentArgs();
    rargs.setReadContent(readContent);
    finish(args, rargs);
  }

  private void startWatchdog(SendContentArgs args, HttpURLConnection request) {
    final HttpWebRequestTransfer transfer = this;
    args.startWatchdog(new TimerCallback() {
      @Override
      public void invoke(Object state) {
        transfer.requestTimeoutCallback(state);
      }
    }, request);
  }

  private static HttpURLConnection createRequest(SendContentArgs args) throws MalformedURLException, IOException, ProtocolException {
    // This rewrites the URL stored in args itself, not just the one used for this connection.
    if (args.getSupportCookielessAutoDetect()) {
      args.setUrl(BaseClient.addCookielessAutoDetectToUrl(args.getUrl()));
    }

    // NO_PROXY connects directly, ignoring any system proxy settings.
    HttpURLConnection request = (HttpURLConnection)(new URL(args.getUrl())).openConnection(Proxy.NO_PROXY);

    request.setRequestMethod("POST");
    request.setRequestProperty("Content-Type", args.getWriteContentType());
    request.setRequestProperty("Accept-Encoding", "gzip,deflate");
    request.setRequestProperty("Referer", args.getReferrer());

    // Caches are off and both directions are enabled, since every send writes a body and reads a
    // reply.
    request.setUseCaches(false);

    request.setDoInput(true);
    request.setDoOutput(true);

    //optional callback for request created

    if (args.getOnRequestCreated() != null) {
      RequestCreatedArgs rcargs = new RequestCreatedArgs();
      rcargs.setSender(args.getSender());
      rcargs.setRequest(request);
      args.getOnRequestCreated().invoke(rcargs);
    }

    return request;
  }

  private static void finish(SendContentArgs sargs, ReceiveContentArgs rargs) {
    respond(sargs, rargs);
  }
}
