/*
 * Holds the fields shared by Bayeux messages and publications: channel, data, error, ext, the
 * successful flag and the timestamp. It also supplies static helpers that turn timestamps into
 * strings and back, and turn ext JSON into Extensions and back. Every setter marks the object
 * dirty through the Serializable base. The data and ext setters first reject non-null strings that
 * BaseSerializer does not accept as JSON, so those two fields hold raw JSON text rather than
 * decoded values. Timestamps are kept as strings, and the helpers format and parse them in UTC
 * with one fixed pattern and the invariant culture.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.DateExtensions;
import fm.core.DateTimeFormatInfo;
import fm.core.DateTimeStyles;
import fm.core.Holder;
import fm.core.NullableBoolean;
import fm.core.NullableDate;
import fm.core.StringExtensions;

import java.util.Date;
import java.util.EnumSet;

public abstract class BayeuxBaseMessage extends Serializable
{
    public static String timestampFormat = "yyyy-MM-ddTHH:mm:ss.ff";

    private String _channel;
    private String _data;
    private String _error;
    private String _ext;
    /**
     * Starts as an empty holder with no value rather than null, so getSuccessful returns a usable
     * object until setSuccessful stores something else.
     */
    private NullableBoolean _successful = new NullableBoolean();
    private String _timestamp;

    protected BayeuxBaseMessage()
    {
    }

    /**
     * Returns null when the NullableDate has no value. Otherwise the date is converted to
     * universal time before formatting, so the string is always written in UTC with the fixed
     * pattern and invariant culture.
     */
    public static String convertDateTimeToString(NullableDate timestamp)
    {
        return timestamp.getHasValue()
                ? DateExtensions.toString(
                DateExtensions.toUniversalTime(timestamp.getValue()),
                "yyyy-MM-ddTHH:mm:ss.ff",
                DateTimeFormatInfo.getInvariantInfo())
                : null;
    }

    public static String convertExtensionsToExt(Extensions extensions)
    {
        return Extensions.toJson(extensions);
    }

    public static Extensions convertExtToExtensions(String ext)
    {
        return Extensions.fromJson(ext);
    }

    public static NullableDate convertStringToDateTime(String timestamp)
    {
        // Null or empty input skips parsing and falls through to an empty NullableDate.
        if (!StringExtensions.isNullOrEmpty(timestamp)) {
            Date utcNow = DateExtensions.getUtcNow();
            // The holder starts at the current UTC time and is read back after the call, but its
            // content is returned only when parsing succeeds, so a failed parse never returns that
            // starting value.
            Holder<Date> parsedHolder = new Holder<Date>(utcNow);
            // AssumeUniversal treats the zone-less string as UTC and AdjustToUniversal keeps the
            // result in UTC, matching what convertDateTimeToString writes, so a formatted
            // timestamp can be parsed back.
            Boolean parsed = ParseAssistant.tryParseDateExact(
                    timestamp,
                    "yyyy-MM-ddTHH:mm:ss.ff",
                    DateTimeFormatInfo.getInvariantInfo(),
                    EnumSet.of(
                            DateTimeStyles.AssumeUniversal,
                            DateTimeStyles.AdjustToUniversal
                    ),
                    parsedHolder
            );
            Date parsedUtc = parsedHolder.getValue();

            if (parsed) {
                return new NullableDate(parsedUtc);
            }
        }

        // Both empty input and a failed parse give an empty NullableDate rather than null or an
        // exception.
        return new NullableDate(null);
    }

    public static String currentTimestamp()
    {
        // Local time is passed in; convertDateTimeToString converts it to UTC before formatting.
        return convertDateTimeToString(new NullableDate(DateExtensions.getNow()));
    }

    public String getChannel()
    {
        return _channel;
    }

    public String getData()
    {
        return _data;
    }

    public String getError()
    {
        return _error;
    }

    public String getExt()
    {
        return _ext;
    }

    public NullableBoolean getSuccessful()
    {
        return _successful;
    }

    public String getTimestamp()
    {
        return _timestamp;
    }

    public void setChannel(String value)
    {
        _channel = value;
        super.setIsDirty(true);
    }

    public void setData(String value)
            throws ArgumentException, Exception
    {
        // Null skips validation so the field can be cleared; a rejected value throws before
        // assignment, leaving the old data and the dirty flag unchanged.
        if (value != null && !BaseSerializer.isValidJson(value)) {
            throw new ArgumentException("The value is not valid JSON.");
        }

        _data = value;
        super.setIsDirty(true);
    }

    public void setError(String value)
    {
        _error = value;
        super.setIsDirty(true);
    }

    public void setExt(String value)
            throws ArgumentException, Exception
    {

        // Same rule as for data: null clears the field, and invalid JSON throws without touching
        // the stored ext.
        if (value != null && !BaseSerializer.isValidJson(value)) {
            throw new ArgumentException("The value is not valid JSON.");
        }

        _ext = value;
        super.setIsDirty(true);
    }

    public void setSuccessful(NullableBoolean value)
    {
        // Null is stored as given, replacing the empty holder created at construction.
        _successful = value;
        super.setIsDirty(true);
    }

    public void setTimestamp(String value)
    {
        _timestamp = value;
        super.setIsDirty(true);
    }
}
