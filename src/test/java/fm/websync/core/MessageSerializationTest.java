/*
 * Round-trips Bayeux messages through the JSON writer and reader using awkward text, and checks
 * that a changed parsed advice and bound records serialize what they currently hold.
 */
package fm.websync.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fm.core.Holder;
import fm.core.NullableBoolean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class MessageSerializationTest {

    @Test
    public void messageArrayRoundTripsWithEscapes() throws Exception {
        Message subscribe = new Message();
        subscribe.setChannel("/meta/subscribe");
        subscribe.setClientId("c1");
        subscribe.setId("1");
        // A comma inside a channel name and a null entry test that the list is written as real
        // JSON array elements.
        subscribe.setSubscription(new ArrayList<String>(Arrays.asList("/a,b", "/b", null)));
        subscribe.setSuccessful(new NullableBoolean(true));
        subscribe.setLastClientId("old\"id");
        Message publish = new Message();
        publish.setChannel("/777");
        publish.setId("2");
        // Data is JSON text already, so it must be embedded as is and come back character for
        // character.
        String data = "{\"s\":\"q\\\"t\\\\ \\n\\u00e7\",\"n\":[1,2.5]}";
        publish.setDataJson(data);
        publish.setError("a\"b/c\\d\te \u015f");

        String json = Message.toJsonMultiple(new Message[] { subscribe, publish });
        assertTrue(json, json.startsWith("[{") && json.contains("\"\\/meta\\/subscribe\"")
                && json.contains("\"successful\":true") && json.contains("\\u015f"));

        Message[] back = Message.fromJsonMultiple(json);
        assertEquals(2, back.length);
        assertEquals("/meta/subscribe", back[0].getChannel());
        assertEquals("c1", back[0].getClientId());
        assertEquals("1", back[0].getId());
        assertEquals(Arrays.asList("/a,b", "/b", null), back[0].getSubscription());
        assertTrue(back[0].getSuccessful().getValue());
        assertEquals("old\"id", back[0].getLastClientId());
        assertEquals("/777", back[1].getChannel());
        assertEquals(data, back[1].getDataJson());
        assertEquals("a\"b/c\\d\te \u015f", back[1].getError());
        // A field that was never set must read back as null.
        assertEquals(null, back[1].getClientId());
    }

    @Test
    public void parsedAdviceThatIsChangedSerializesTheChange() {
        BayeuxAdvice advice = BayeuxAdvice.fromJson("{\"long-polling\":{\"interval\":5}}");
        // The advice is replaced after parsing, so toJson must not just reuse the parsed text.
        advice.setLongPolling(BayeuxBaseAdvice.fromJson("{\"interval\":7}"));
        assertTrue(advice.toJson(), advice.toJson().contains("7"));
    }

    @Test
    public void boundRecordsShowOnlyTheSharedOnesAndAreFoundByValue() throws Exception {
        BoundRecords records = new BoundRecords();
        records.setRecord("shared", new Record("shared", "1"));
        records.setRecord("own", new Record("own", "2", new NullableBoolean(true)));
        String json = records.toJson();
        // Only the record built with the third argument true is left out of the JSON.
        assertTrue(json, json.contains("shared") && !json.contains("own"));
        Holder<Record> found = new Holder<Record>(null);
        assertTrue(records.tryGetRecord("shared", found));
        // Passing a new Record with the same values relies on Record comparing by value.
        assertEquals(new Record("shared", "1"), found.getValue());
    }
}
