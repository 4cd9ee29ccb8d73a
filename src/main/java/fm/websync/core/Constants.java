/*
 * Shared static defaults: a domain key and domain name, plus plain and TLS request URLs.
 */
package fm.websync.core;

public class Constants {

  public static String defaultDomainKey = "11111111-1111-1111-1111-111111111111";

  public static String defaultDomainName = "localhost";

  public static String onDemandRequestUrl = "http://v3.websync.fm/request.ashx";

  public static String onDemandRequestUrlSsl = "https://v3.websync.fm/request.ashx";
}
