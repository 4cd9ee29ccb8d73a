/*
 * Reads the text once, left to right. The mode stack tracks nesting, while expect records which
 * token may come next. check returns true only when the last token completed a value and the stack
 * is back to Done alone. The stack is an instance field cleared on each call, so one instance
 * holds the state of only one check at a time.
 */
package fm.websync.core;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Validates JSON one character at a time with a stack of modes: Done at the bottom, Array inside
 * brackets, Key where an object expects a name, Object where it expects a value, String inside
 * quotes. The text passes only when it is exactly one JSON value (object, array, string, number,
 * true, false or null) with optional whitespace around it. Strings may hold no raw control
 * characters, and only the JSON escapes.
 */
public class JsonChecker {

    // What may come next outside a string: a value, a name, the colon after a name, or a comma
    // or closing bracket after a value.
    private static final int VALUE = 0, NAME = 1, COLON = 2, NEXT = 3;

    private static final Pattern LITERAL
            = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?|true|false|null");

    private final ArrayList<JsonCheckerMode> stack = new ArrayList<JsonCheckerMode>();

    public boolean check(String json) {
        if (json == null) {
            return false;
        }
        stack.clear();
        push(JsonCheckerMode.Done);
        int expect = VALUE;
        // True right after [ or {, where the closing bracket may follow at once.
        boolean opened = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            JsonCheckerMode mode = top();
            if (mode == JsonCheckerMode.String) {
                if (c == '"') {
                    pop();
                    // expect is only NAME inside an object, so it tells a closing name string from
                    // a value string. A name string leads to the colon; a value string leads to a
                    // comma or closing bracket.
                    expect = expect == NAME ? COLON : NEXT;
                } else if (c == '\\') {
                    // Moves i to the escape's last character, so an escaped quote never ends the
                    // string.
                    i = skipEscape(json, i);
                    if (i < 0) {
                        return false;
                    }
                } else if (c < 0x20) {
                    return false;
                }
                continue;
            }
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
                continue;
            }
            // A container may close empty only right after its opening bracket. Elsewhere a ] or }
            // where a value or name is expected fails, so "[1,]" and "{"a":1,}" are rejected.
            if (opened && ((c == ']' && mode == JsonCheckerMode.Array) || (c == '}' && mode == JsonCheckerMode.Key))) {
                pop();
                expect = NEXT;
                opened = false;
                continue;
            }
            opened = false;
            if (c == '"' && (expect == VALUE || expect == NAME)) {
                push(JsonCheckerMode.String);
            } else if ((c == '[' || c == '{') && expect == VALUE) {
                // An object starts in Key mode, expecting a name; the colon later swaps Key for
                // Object.
                push(c == '[' ? JsonCheckerMode.Array : JsonCheckerMode.Key);
                expect = c == '[' ? VALUE : NAME;
                opened = true;
            } else if (expect == VALUE) {
                // Takes the longest run of characters that can appear in a number or literal and
                // matches the run whole. So "truex" and "01" fail, and so does an empty run, such
                // as a ] where a value is due.
                int end = i;
                while (end < json.length() && "+-.0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(json.charAt(end)) >= 0) {
                    end++;
                }
                if (!LITERAL.matcher(json.substring(i, end)).matches()) {
                    return false;
                }
                // Steps back one, because the loop's i++ then lands on end.
                i = end - 1;
                expect = NEXT;
            } else if (c == ':' && expect == COLON) {
                // After the swap to Object, the next comma or } belongs to a member's value.
                pop();
                push(JsonCheckerMode.Object);
                expect = VALUE;
            } else if (c == ',' && expect == NEXT && mode == JsonCheckerMode.Array) {
                expect = VALUE;
            } else if (c == ',' && expect == NEXT && mode == JsonCheckerMode.Object) {
                // The comma after a member returns the object to Key mode for the next name.
                pop();
                push(JsonCheckerMode.Key);
                expect = NAME;
            } else if (expect == NEXT && ((c == ']' && mode == JsonCheckerMode.Array) || (c == '}' && mode == JsonCheckerMode.Object))) {
                // expect stays NEXT, because the closed container is itself a finished value of
                // the one enclosing it.
                pop();
            } else {
                return false;
            }
        }
        // For example, "{"a":[1]}" ends with expect NEXT and only Done left. Empty text leaves
        // expect at VALUE, and "[1" leaves Array on the stack, so both fail.
        return expect == NEXT && top() == JsonCheckerMode.Done;
    }

    /**
     * Given the index of a backslash in a string, returns the index of the escape's last
     * character, or -1 when it is not one of \" \\ \/ \b \f \n \r \t or \\u with four hex digits.
     */
    private static int skipEscape(String json, int i) {
        // A single-character escape takes the one character after the backslash. A backslash at
        // the very end fails both tests.
        if (i + 1 < json.length() && "\"\\/bfnrt".indexOf(json.charAt(i + 1)) >= 0) {
            return i + 1;
        }
        // Checking i + 5 against the length guarantees that the u and all four hex digits lie
        // inside the text.
        if (i + 5 < json.length() && json.charAt(i + 1) == 'u'
                && json.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
            return i + 5;
        }
        return -1;
    }

    private void push(JsonCheckerMode mode) {
        stack.add(mode);
    }

    private void pop() {
        stack.remove(stack.size() - 1);
    }

    private JsonCheckerMode top() {
        return stack.get(stack.size() - 1);
    }
}
