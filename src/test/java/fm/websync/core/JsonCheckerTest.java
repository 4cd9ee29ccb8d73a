/*
 * Checks that JsonChecker accepts exactly one complete JSON value with optional surrounding
 * whitespace, and rejects empty text, malformed values and anything after the value.
 */
package fm.websync.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonCheckerTest {

    private static boolean check(String json) {
        return new JsonChecker().check(json);
    }

    @Test
    public void acceptsOneWholeValue() {
        assertTrue(check("{\"a\":[1,-2.5e3,true,false,null,{}],\"b\":{\"c\":[]}}"));
        assertTrue(check(" [ \"x\\\"\\\\\\/\\b\\f\\n\\r\\t\\u00e7\" ] "));
        assertTrue(check("\"bare string\""));
        assertTrue(check("0"));
    }

    @Test
    public void rejectsInvalidOrTrailingText() {
        assertFalse(check(""));
        assertFalse(check("{\"a\":1,}"));
        assertFalse(check("[1,]"));
        assertFalse(check("{'a':1}"));
        assertFalse(check("{\"a\"}"));
        assertFalse(check("{\"a\":1}}"));
        assertFalse(check("[1] 2"));
        // A leading zero, a raw line break inside a string and \0 are all outside JSON's grammar.
        assertFalse(check("[01]"));
        assertFalse(check("tru"));
        assertFalse(check("\"line\nbreak\""));
        assertFalse(check("\"\\0\""));
        assertFalse(check("[\"open"));
        assertFalse(check("{\"a\":[1}"));
    }
}
