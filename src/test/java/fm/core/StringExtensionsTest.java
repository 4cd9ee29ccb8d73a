package fm.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringExtensionsTest {

    @Test
    public void splitKeepsEmptyEntriesAndTakesAnySeparator() {
        assertArrayEquals(new String[] { "a", "", "b", "c", "" },
                StringExtensions.split("a,,b;c;", new Character[] { ',', ';' }));
    }

    @Test
    public void substringTakesStartAndLength() {
        assertEquals("bcd", StringExtensions.substring("abcdef", 1, 3));
        assertEquals("", StringExtensions.substring("abc", 3, 0));
    }

    @Test
    public void formatReplacesIndexesAndUnescapesBraces() {
        assertEquals("1http://h", StringExtensions.format("{0}{1}", "1", "http://h"));
        assertEquals("{b-a-b} x", StringExtensions.format("{{{1}-{0}-{1}}} {2}", "a", "b", "x"));
        assertEquals("http://localhost", StringExtensions.format(NumberFormatInfo.getInvariantInfo(),
                "http://{0}", new Object[] { "localhost" }));
    }
}
