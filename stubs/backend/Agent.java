// Stands in for the company's accounting agent behind the Comet server: it answers the requests
// published on each licence's channel and on the private channels it hands out at login, working
// everything out from the data file.
package backend;

import com.eltevan.mobile.dashboard.EncryptionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Agent
{
	final JsonObject data;
	/** Channel ("/" + licence, or a private channel) to the licence served on it. */
	private final Map<String, JsonObject> channels = new HashMap<String, JsonObject>();

	Agent(String file) throws IOException
	{
		try (FileReader in = new FileReader(file)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement e : data.getAsJsonArray("licences")) {
			JsonObject lic = e.getAsJsonObject();
			channels.put("/" + str(lic, "licence"), lic);
			for (String user : lic.getAsJsonObject("users").keySet())
				channels.put(privateChannel(lic, user), lic);
		}
	}

	static String str(JsonObject o, String name)
	{
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static String privateChannel(JsonObject lic, String user)
	{
		return "/" + EncryptionUtil.md5HexHash(str(lic, "licence") + "/" + user);
	}

	/**
	 * The LRequestInfo answering a request published on a channel, or null when no licence is
	 * served there.
	 */
	JsonObject answer(String channel, JsonObject request)
	{
		JsonObject lic = channels.get(channel);
		if (lic == null)
			return null;
		int type = request.get("LRequestType").getAsInt();
		String content = str(request, "LRequestJSONContent");
		String reply = null, error = "Request failed";
		try {
			if (type == 1)
				reply = login(lic, EncryptionUtil.decrypt(content, str(lic, "pin")));
			else {
				JsonObject q = JsonParser.parseString(content).getAsJsonObject();
				if (type == 2001)
					reply = detail(lic, q.get("LDetailType").getAsInt(), q.get("lRef").getAsInt());
				else {
					JsonObject d = q.getAsJsonObject("refDate");
					reply = chart(lic, str(q, "firm"), str(q, "period"), type, q.get("durationType").getAsInt(),
							q.get("isRc").getAsInt(), d == null ? null : LocalDate.of(d.get("year").getAsInt(),
									d.get("month").getAsInt(), d.get("day").getAsInt()));
				}
			}
		} catch (RuntimeException e) {
			// A request the agent cannot read, or turns down with a text, fails
			if (e instanceof Refused)
				error = e.getMessage();
		}
		JsonObject r = new JsonObject();
		r.addProperty("requestId", str(request, "requestId"));
		r.addProperty("LRequestType", type);
		r.addProperty("LResult", reply != null);
		r.addProperty("LResultDesc", reply != null ? "" : error);
		if (reply != null)
			r.addProperty("LResponseJSONContent", EncryptionUtil.encrypt(reply, str(lic, "pin")));
		return r;
	}

	/** A request the agent turns down, with the text it answers. */
	static class Refused extends RuntimeException
	{
		Refused(String text)
		{
			super(text);
		}
	}

	String login(JsonObject lic, String content)
	{
		if (content == null)
			throw new Refused("Invalid PIN");
		JsonObject q = JsonParser.parseString(content).getAsJsonObject();
		JsonObject users = lic.getAsJsonObject("users");
		String user = str(q, "userNm");
		if (!users.has(user))
			throw new Refused(message("user_error"));
		if (!EncryptionUtil.md5HexHash(str(users, user)).equals(str(q, "pwd")))
			throw new Refused(message("password_error"));
		if (!str(lic, "firm").equals(str(q, "firmNr")))
			throw new Refused("Unknown firm");
		JsonObject r = new JsonObject();
		r.addProperty("LoginResult", true);
		r.addProperty("LoginResultDesc", "");
		r.add("FirmNr", lic.get("firm"));
		r.add("PeriodNr", lic.get("period"));
		r.add("LocalCurrCode", lic.get("localCurr"));
		r.add("RepCurrCode", lic.get("repCurr"));
		r.addProperty("PrivateChannel", privateChannel(lic, user));
		return r.toString();
	}

	private String message(String name)
	{
		return str(data.getAsJsonObject("messages"), name);
	}

	/** The item card (detail type 1) or customer/vendor card (3) of a record, or null. */
	private String detail(JsonObject lic, int detailType, int ref)
	{
		JsonObject cards = book(lic).getAsJsonObject(detailType == 1 ? "items" : detailType == 3 ? "arps" : "none");
		JsonObject card = cards == null ? null : cards.getAsJsonObject(String.valueOf(ref));
		if (card == null)
			return null;
		card = card.deepCopy();
		card.addProperty("lRecType", detailType);
		card.addProperty("lRef", ref);
		return card.toString();
	}

	private JsonObject book(JsonObject lic)
	{
		return data.getAsJsonObject("books").getAsJsonObject(str(lic, "book"));
	}

	/**
	 * The MCls*InfResult JSON of a chart (LRequestType 1001..1901) for a duration (0 today, 1 this
	 * week, 2 this month, 3 this year, each up to refDate, or today when it is null), in local
	 * (isRc 0) or reporting currency (1); null when the firm or period is not the licence's.
	 */
	String chart(JsonObject lic, String firm, String period, int type, int durationType, int isRc,
			LocalDate refDate)
	{
		if (!str(lic, "firm").equals(firm) || !str(lic, "period").equals(period))
			return null;
		return new Query(lic, durationType, isRc, refDate).chart(type).toString();
	}

	/** One chart computation over a licence's book. */
	private class Query
	{
		final JsonObject book;
		final LocalDate base, ref, from;
		final int duration;
		final double rate;

		Query(JsonObject lic, int duration, int isRc, LocalDate refDate)
		{
			book = book(lic);
			base = lic.has("refDate") ? LocalDate.parse(str(lic, "refDate")) : LocalDate.now();
			ref = refDate != null ? refDate : base;
			this.duration = duration;
			from = duration == 1 ? ref.with(DayOfWeek.MONDAY) : duration == 2 ? ref.withDayOfMonth(1)
					: duration == 3 ? ref.withDayOfYear(1) : ref;
			rate = isRc == 1 ? lic.get("rate").getAsDouble() : 1;
		}

		JsonObject chart(int type)
		{
			JsonObject r = new JsonObject();
			r.addProperty("FRes", true);
			r.addProperty("FResDesc", "");
			r.add("FResDate", date(LocalDateTime.now()));
			r.add("DateOfInf", date(ref.atStartOfDay()));
			switch (type) {
			case 1001:
				flows(r, "sales", "SalesData", "TopNCustomer", false);
				break;
			case 1501:
				flows(r, "salesOrders", "OrderData", "TopNCustomer", false);
				break;
			case 1801:
				flows(r, "purchaseOrders", "OrderData", "TopNVendor", true);
				break;
			case 1101:
				balances(r, "bank", "TopNAccount", 10);
				break;
			case 1401:
				balances(r, "safes", "SdDetails", 10);
				break;
			case 1301:
				cheques(r, "cheques");
				break;
			case 1901:
				cheques(r, "ownCheques");
				break;
			case 1201:
				openItems(r, "receivables", "TopNDebtor");
				break;
			case 1601:
				openItems(r, "payables", "TopNPayee");
				break;
			case 1701:
				inventory(r);
				break;
			default:
				throw new IllegalArgumentException("chart " + type);
			}
			return r;
		}

		/** Dated totals (one per day, per month for this year) and the top 5 items and customers or vendors. */
		void flows(JsonObject r, String rows, String series, String arpList, boolean percent)
		{
			Map<LocalDate, Double> buckets = new TreeMap<LocalDate, Double>();
			for (LocalDate d = from; !d.isAfter(ref); d = duration == 3 ? d.plusMonths(1) : d.plusDays(1))
				buckets.put(d, 0.0);
			Map<String, Double> items = new HashMap<String, Double>(), arps = new HashMap<String, Double>();
			double total = 0;
			for (JsonArray row : rows(rows)) {
				LocalDate d = day(row.get(0));
				if (!inPeriod(d))
					continue;
				double v = money(row.get(4));
				buckets.merge(duration == 3 ? d.withDayOfMonth(1) : d, v, Double::sum);
				items.merge(row.get(2).getAsString(), v, Double::sum);
				arps.merge(row.get(1).getAsString(), v, Double::sum);
				total += v;
			}
			JsonArray s = new JsonArray();
			for (Map.Entry<LocalDate, Double> b : buckets.entrySet()) {
				JsonObject o = new JsonObject();
				o.add("lDate", date(b.getKey().atStartOfDay()));
				o.addProperty("lValue", round(b.getValue()));
				s.add(o);
			}
			r.add(series, s);
			r.add("TopNProduct", top(items, 5, "items", 0));
			r.add(arpList, top(arps, 5, "arps", percent ? total : 0));
		}

		/** Account balances on the reference day, the biggest first. */
		void balances(JsonObject r, String rows, String list, int n)
		{
			Map<String, Double> accounts = new HashMap<String, Double>();
			for (JsonArray row : rows(rows))
				if (!day(row.get(1)).isAfter(ref))
					accounts.merge(row.get(0).getAsString(), money(row.get(2)), Double::sum);
			r.addProperty("lValue", round(sum(accounts)));
			r.add(list, top(accounts, n, null, 0));
		}

		/** Cheques and notes in the portfolio on the reference day: taken in by then, not yet due. */
		void cheques(JsonObject r, String rows)
		{
			List<JsonArray> open = new ArrayList<JsonArray>();
			double total = 0;
			for (JsonArray row : rows(rows))
				if (!day(row.get(1)).isAfter(ref) && !day(row.get(2)).isBefore(ref)) {
					open.add(row);
					total += money(row.get(3));
				}
			r.addProperty("lValue", round(total));
			r.addProperty("lCount", open.size());
			open.sort(Comparator.comparingLong(row -> row.get(2).getAsLong()));
			r.add("lDueDate", open.isEmpty() ? null : date(day(open.get(0).get(2)).atStartOfDay()));
			r.add("TopNCheckPNoteByDueDate", cheques(open));
			open.sort(Comparator.comparingDouble((JsonArray row) -> row.get(3).getAsDouble()).reversed());
			r.add("TopNCheckPNoteByAmount", cheques(open));
		}

		JsonArray cheques(List<JsonArray> open)
		{
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonArray row : open) {
				JsonObject o = row(0, 0, name("arps", row.get(0).getAsString()), money(row.get(3)));
				o.add("lDate", date(day(row.get(2)).atStartOfDay()));
				rows.add(o);
			}
			return first(rows, 5);
		}

		/** Open receivables or payables per customer/vendor: amount, amount-weighted due date and its age in days. */
		void openItems(JsonObject r, String rows, String list)
		{
			Map<String, Double> amounts = new HashMap<String, Double>(), dueSums = new HashMap<String, Double>();
			double dueSum = 0;
			for (JsonArray row : rows(rows)) {
				double v = money(row.get(2)), due = day(row.get(1)).toEpochDay() * v;
				amounts.merge(row.get(0).getAsString(), v, Double::sum);
				dueSums.merge(row.get(0).getAsString(), due, Double::sum);
				dueSum += due;
			}
			double total = sum(amounts);
			JsonArray top = top(amounts, 5, "arps", 0);
			for (JsonElement e : top) {
				JsonObject o = e.getAsJsonObject();
				String arp = o.get("lRef").getAsString();
				LocalDate due = LocalDate.ofEpochDay(Math.round(dueSums.get(arp) / amounts.get(arp)));
				o.add("lDate", date(due.atStartOfDay()));
				o.addProperty("lInt", ref.toEpochDay() - due.toEpochDay());
			}
			r.addProperty("lValue", round(total));
			r.add("lDueDate", date(LocalDate.ofEpochDay(Math.round(dueSum / total)).atStartOfDay()));
			r.add(list, top);
		}

		/** Stock value by item with its share, and the quantities sold in the period. */
		void inventory(JsonObject r)
		{
			Map<String, Double> values = new HashMap<String, Double>(), sold = new HashMap<String, Double>();
			for (JsonArray row : rows("stock"))
				values.put(row.get(0).getAsString(), row.get(1).getAsDouble() * money(row.get(2)));
			for (JsonArray row : rows("sales"))
				if (inPeriod(day(row.get(0))))
					sold.merge(row.get(2).getAsString(), row.get(3).getAsDouble(), Double::sum);
			double total = sum(values);
			r.addProperty("lValue", round(total));
			r.add("TopNProduct", top(values, 5, "items", total));
			r.add("TopNSellingProduct", top(sold, 5, "items", 0));
		}

		/**
		 * The n biggest values as rows; keys are record refs of the given cards (items or arps),
		 * or names (accounts, no ref). A total gives each row its lPercent of it.
		 */
		JsonArray top(Map<String, Double> values, int n, String cards, double total)
		{
			List<Map.Entry<String, Double>> sorted = new ArrayList<Map.Entry<String, Double>>(values.entrySet());
			sorted.sort(Map.Entry.<String, Double>comparingByValue().reversed());
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (Map.Entry<String, Double> e : sorted) {
				JsonObject o = cards == null ? row(0, 0, e.getKey(), e.getValue())
						: row(cards.equals("items") ? 1 : 3, Integer.parseInt(e.getKey()), name(cards, e.getKey()), e.getValue());
				if (total != 0)
					o.addProperty("lPercent", round(e.getValue() * 100 / total));
				rows.add(o);
			}
			return first(rows, n);
		}

		JsonObject row(int recType, int ref, String name, double value)
		{
			JsonObject o = new JsonObject();
			o.addProperty("lRecType", recType);
			o.addProperty("lRef", ref);
			o.addProperty("lName", name);
			o.addProperty("lValue", round(value));
			return o;
		}

		String name(String cards, String ref)
		{
			return str(book.getAsJsonObject(cards).getAsJsonObject(ref), cards.equals("items") ? "lName" : "lArpName");
		}

		List<JsonArray> rows(String name)
		{
			List<JsonArray> rows = new ArrayList<JsonArray>();
			for (JsonElement e : book.getAsJsonArray(name))
				rows.add(e.getAsJsonArray());
			return rows;
		}

		LocalDate day(JsonElement offset)
		{
			return base.plusDays(offset.getAsLong());
		}

		boolean inPeriod(LocalDate d)
		{
			return !d.isBefore(from) && !d.isAfter(ref);
		}

		double money(JsonElement localAmount)
		{
			return localAmount.getAsDouble() / rate;
		}
	}

	static JsonArray first(List<JsonObject> rows, int n)
	{
		JsonArray a = new JsonArray();
		for (int i = 0; i < rows.size() && i < n; i++)
			a.add(rows.get(i));
		return a;
	}

	static double sum(Map<String, Double> values)
	{
		double s = 0;
		for (double v : values.values())
			s += v;
		return s;
	}

	static double round(double v)
	{
		return Math.round(v * 100) / 100.0;
	}

	/** LDateTime as the app reads it (month 1-based). */
	static JsonObject date(LocalDateTime t)
	{
		JsonObject o = new JsonObject();
		o.addProperty("day", t.getDayOfMonth());
		o.addProperty("hour", t.getHour());
		o.addProperty("min", t.getMinute());
		o.addProperty("month", t.getMonthValue());
		o.addProperty("msec", t.getNano() / 1000000);
		o.addProperty("sec", t.getSecond());
		o.addProperty("year", t.getYear());
		return o;
	}
}
