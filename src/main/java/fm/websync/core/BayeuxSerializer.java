/*
 * Converts Bayeux protocol objects (advice, per-transport base advice, messages, publications,
 * records, connection types and reconnect advice) to and from JSON text. Object-shaped types go
 * through BaseSerializer.deserializeObjectJson and serializeObjectJson, which call back into the
 * per-type property methods here with each name/value pair or with a StringBuilder to fill. Arrays
 * of objects go through deserializeObjectArrayJson and serializeObjectArrayJson, whose callbacks
 * decode or encode each element with the matching single-object method. Property names arrive
 * still JSON-encoded and are decoded with deserializeString before matching, and names that match
 * no branch are ignored. Enumerations map to fixed string names in both directions, and the class
 * keeps no fields.
 */
package fm.websync.core;

import fm.core.ArgumentException;
import fm.core.ArrayExtensions;
import fm.core.NullableBoolean;
import fm.core.StringExtensions;

import java.util.ArrayList;

class BayeuxSerializer
{
	/**
	 * Builds a BayeuxAdvice by letting BaseSerializer walk the JSON object and hand each
	 * name/value pair to deserializeAdviceProperty. Any exception raised while handling one
	 * property is caught inside the callback and discarded, so the callback returns normally and
	 * the walk is not interrupted by that call.
	 */
	public static BayeuxAdvice deserializeAdvice(String adviceJson)
	{
		return BaseSerializer.deserializeObjectJson(
			adviceJson,
			new DeserializePropertyCallback<BayeuxAdvice>()
			{
				public void invoke(BayeuxAdvice advice, String name, String json) { try { BayeuxSerializer.deserializeAdviceProperty(advice, name, json); } catch (Exception e) {} }
			},
			BayeuxAdvice.class);
	}
	
	/**
	 * Treats the two transport-specific keys as nested base-advice objects; every other key falls
	 * through to deserializeBaseAdviceProperty, which compiles because BayeuxAdvice is accepted
	 * where a BayeuxBaseAdvice is expected. The raw, still-encoded name is forwarded rather than
	 * propertyName because the base method decodes the name again itself.
	 */
	static void deserializeAdviceProperty(BayeuxAdvice advice, String name, String json)
		throws ArgumentException
	{	
		String propertyName = BaseSerializer.deserializeString(name);
		
		if (propertyName.equals("long-polling"))
		{
			advice.setLongPolling(BayeuxSerializer.deserializeBaseAdvice(json));
		}
		else if (propertyName.equals("callback-polling"))
		{
			advice.setCallbackPolling(BayeuxSerializer.deserializeBaseAdvice(json));
		}
		else
		{
			BayeuxSerializer.deserializeBaseAdviceProperty(advice, name, json);
		}
	}
	
	/**
	 * Same callback pattern as deserializeAdvice, used for the nested value under "long-polling"
	 * or "callback-polling" as well as on its own.
	 */
	public static BayeuxBaseAdvice deserializeBaseAdvice(String baseAdviceJson)
	{
		return BaseSerializer.deserializeObjectJson(
			baseAdviceJson,
			new DeserializePropertyCallback<BayeuxBaseAdvice>()
			{
				public void invoke(BayeuxBaseAdvice baseAdvice, String name, String json) { try { BayeuxSerializer.deserializeBaseAdviceProperty(baseAdvice, name, json); } catch (Exception e) {} }
			},
			BayeuxBaseAdvice.class);
	}
	
	/**
	 * Recognises hosts as a string array, interval as an integer and reconnect as a named advice
	 * value; a null decoded name or any other key leaves the advice untouched.
	 */
	static void deserializeBaseAdviceProperty(BayeuxBaseAdvice baseAdvice, String name, String json)
		throws ArgumentException
	{
		String propertyName = BaseSerializer.deserializeString(name);
		
		if (propertyName != null)
		{
			if (!propertyName.equals("hosts"))
			{
				if (propertyName.equals("interval"))
				{
					baseAdvice.setInterval(BaseSerializer.deserializeInteger(json));
				}
				else if (propertyName.equals("reconnect"))
				{
					// The reconnect text must decode to retry, handshake or none; anything else
					// makes deserializeReconnectAdvice throw ArgumentException, which propagates
					// out of this method before setReconnect is reached.
					baseAdvice.setReconnect(new BayeuxNullableReconnectAdvice(BayeuxSerializer.deserializeReconnectAdvice(json)));
				}
			}
			else
			{
				baseAdvice.setHosts(BaseSerializer.deserializeStringArray(json));
			}
		}
	}
	
	/**
	 * Maps a decoded name to the enum. Example: the JSON "iframe" decodes to iframe and yields
	 * IFrame. An unrecognised name throws ArgumentException instead of returning null, so bad
	 * input always surfaces as an exception.
	 */
	public static BayeuxConnectionType deserializeConnectionType(String connectionTypeJson)
		throws ArgumentException
	{
		BayeuxConnectionType connectionType = null;
		String json = BaseSerializer.deserializeString(connectionTypeJson);
		
		if (json.equals("long-polling"))
		{
			connectionType = BayeuxConnectionType.LongPolling;
		}
		else if (json.equals("callback-polling"))
		{
			connectionType = BayeuxConnectionType.CallbackPolling;
		}
		else if (json.equals("iframe"))
		{
			connectionType = BayeuxConnectionType.IFrame;
		}
		else if (json.equals("flash"))
		{
			connectionType = BayeuxConnectionType.Flash;
		}
		else
		{
			throw new ArgumentException("Unknown connection type.");
		}
		
		return connectionType;
	}
	
	/**
	 * Parses a JSON array of connection-type names by hand instead of through BaseSerializer.
	 * Input that is null, empty, the literal null or shorter than two characters yields null;
	 * input that is exactly [] or is not wrapped in brackets yields an empty array, because the
	 * list is created but nothing is added to it.
	 */
	public static BayeuxConnectionType[] deserializeConnectionTypeArray(String connectionTypesJson)
		throws ArgumentException
	{
		BayeuxConnectionType[] connectionTypes = null;
		
		if (!StringExtensions.isNullOrEmpty(connectionTypesJson) && !connectionTypesJson.equals("null") && (StringExtensions.getLength(connectionTypesJson) >= 2))
		{
			ArrayList<BayeuxConnectionType> connectionTypeList = new ArrayList<BayeuxConnectionType>();
			
			if (connectionTypesJson.charAt(0) == '[' && connectionTypesJson.charAt(StringExtensions.getLength(connectionTypesJson) - 1) == ']' && StringExtensions.getLength(connectionTypesJson) > 2)
			{
				String elementsJson = StringExtensions.substring(
					connectionTypesJson,
					1,
					StringExtensions.getLength(connectionTypesJson) - 2);
				
				// The element text is split on commas and each piece is decoded by
				// deserializeConnectionType, so a single unknown name makes the whole call throw
				// ArgumentException and no partial array is returned.
				String[] elementJsons = StringExtensions.split(elementsJson, new Character[] { ',' });
				
				for (String connectionType : elementJsons)
				{
					connectionTypeList.add(BayeuxSerializer.deserializeConnectionType(connectionType));
				}
			}
			
			connectionTypes = connectionTypeList.toArray(new BayeuxConnectionType[0]);
		}
		
		return connectionTypes;
	}
	
	public static BayeuxMessage deserializeMessage(String messageJson)
	{
		return BaseSerializer.deserializeObjectJson(
			messageJson,
			new DeserializePropertyCallback<BayeuxMessage>()
			{
				public void invoke(BayeuxMessage message, String name, String json) { try { BayeuxSerializer.deserializeMessageProperty(message, name, json); } catch (Exception e) {} }
			},
			BayeuxMessage.class);
	}
	
	/**
	 * BaseSerializer walks the array and calls back once per element; a null list from
	 * BaseSerializer is returned as a null array, not an empty one, so callers must check for
	 * null.
	 */
	public static BayeuxMessage[] deserializeMessageArray(String messagesJson)
	{
		BayeuxMessage[] messages = null;
		
		ArrayList<BayeuxMessage> messageList = BaseSerializer.<BayeuxMessage>deserializeObjectArrayJson(
			messagesJson,
			new DeserializeObjectCallback<BayeuxMessage>()
			{
				public void invoke(ArrayList<BayeuxMessage> objects, String json) { try { BayeuxSerializer.deserializeMessageObject(objects, json); } catch (Exception e) {} }
			},
			BayeuxMessage.class);
		
		if (messageList != null)
		{
			messages = messageList.toArray(new BayeuxMessage[0]);
		}
		
		return messages;
	}
	
	static void deserializeMessageObject(ArrayList<BayeuxMessage> messages, String json)
	{
		// Each call adds exactly one entry to the caller-supplied list, even when
		// deserializeMessage returns null for that element.
		messages.add(BayeuxSerializer.deserializeMessage(json));
	}
	
	/**
	 * Dispatches on the decoded property name. Nested objects (advice, binding) recurse into the
	 * other deserializers, data and ext are kept as raw JSON through deserializeRaw, and unknown
	 * names are skipped.
	 */
	static void deserializeMessageProperty(BayeuxMessage message, String name, String json)
		throws ArgumentException, Exception
	{
		String propertyName = BaseSerializer.deserializeString(name);
		
		if (propertyName.equals("advice"))
		{
			message.setAdvice(BayeuxSerializer.deserializeAdvice(json));
		}
		else if (propertyName.equals("binding"))
		{
			// binding is an array of records decoded with deserializeRecordArray, which can return
			// null when BaseSerializer yields no list.
			message.setBinding(BayeuxSerializer.deserializeRecordArray(json));
		}
		else if (propertyName.equals("channel"))
		{
			message.setChannel(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("clientId"))
		{
			message.setClientId(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("connectionType"))
		{
			// connectionType is wrapped in BayeuxNullableConnectionType so an absent value can be
			// told apart from a set one; an unknown type name throws before setConnectionType
			// runs, leaving the field as it was.
			message.setConnectionType(new BayeuxNullableConnectionType(BayeuxSerializer.deserializeConnectionType(json)));
		}
		else if (propertyName.equals("data"))
		{
			message.setData(BaseSerializer.deserializeRaw(json));
		}
		else if (propertyName.equals("error"))
		{
			message.setError(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("ext"))
		{
			message.setExt(BaseSerializer.deserializeRaw(json));
		}
		else if (propertyName.equals("id"))
		{
			message.setId(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("minimumVersion"))
		{
			message.setMinimumVersion(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("subscription"))
		{
			// Accepts either a single channel string or an array. Example: the JSON "/chat"
			// decodes to /chat and is stored as a one-element array, while an empty or null
			// decoded string leaves subscription unset; a value starting with [ goes through
			// deserializeStringArray instead.
			if (!json.startsWith("["))
			{
				String subscription = BaseSerializer.deserializeString(json);
				
				if (!StringExtensions.isNullOrEmpty(subscription))
				{
					message.setSubscription(new String[] { subscription });
				}
			}
			else
			{
				message.setSubscription(BaseSerializer.deserializeStringArray(json));
			}
		}
		else if (propertyName.equals("successful"))
		{
			// successful is read with deserializeBoolean; serializeMessageProperties later writes
			// it back only when its getHasValue is true.
			message.setSuccessful(BaseSerializer.deserializeBoolean(json));
		}
		else if (propertyName.equals("supportedConnectionTypes"))
		{
			// Uses the hand-written array parser, so the literal null gives null and [] gives an
			// empty array.
			message.setSupportedConnectionTypes(BayeuxSerializer.deserializeConnectionTypeArray(json));
		}
		else if (propertyName.equals("timestamp"))
		{
			message.setTimestamp(BaseSerializer.deserializeString(json));
		}
		else if (propertyName.equals("version"))
		{
			message.setVersion(BaseSerializer.deserializeString(json));
		}
	}
	
	public static BayeuxPublication deserializePublication(String publicationJson)
	{
		return BaseSerializer.deserializeObjectJson(
			publicationJson,
			new DeserializePropertyCallback<BayeuxPublication>()
			{
				public void invoke(BayeuxPublication publication, String name, String json) { try { BayeuxSerializer.deserializePublicationProperty(publication, name, json); } catch (Exception e) {} }
			},
			BayeuxPublication.class);
	}
	
	/**
	 * Mirrors deserializeMessageArray for publications, including returning null rather than an
	 * empty array when BaseSerializer yields no list.
	 */
	public static BayeuxPublication[] deserializePublicationArray(String publicationsJson)
	{
		BayeuxPublication[] publications = null;
		
		ArrayList<BayeuxPublication> publicationList = BaseSerializer.<BayeuxPublication>deserializeObjectArrayJson(
			publicationsJson,
			new DeserializeObjectCallback<BayeuxPublication>()
			{
				public void invoke(ArrayList<BayeuxPublication> objects, String json) { try { BayeuxSerializer.deserializePublicationObject(objects, json); } catch (Exception e) {} }
			},			
			BayeuxPublication.class);
		
		if (publicationList != null)
		{
			publications = publicationList.toArray(new BayeuxPublication[0]);
		}
		
		return publications;
	}
	
	static void deserializePublicationObject(ArrayList<BayeuxPublication> publications, String json)
	{
		publications.add(BayeuxSerializer.deserializePublication(json));
	}
	
	/**
	 * Reads channel, data, ext, successful, error and timestamp; data and ext stay raw JSON, and a
	 * null decoded name or any other key is ignored.
	 */
	static void deserializePublicationProperty(BayeuxPublication publication, String name, String json)
		throws ArgumentException, Exception
	{
		String propertyName = BaseSerializer.deserializeString(name);
		
		if (propertyName != null)
		{
			if (!propertyName.equals("channel"))
			{
				if (propertyName.equals("data"))
				{
					publication.setData(BaseSerializer.deserializeRaw(json));
				}
				else if (propertyName.equals("ext"))
				{
					publication.setExt(BaseSerializer.deserializeRaw(json));
				}
				else if (propertyName.equals("successful"))
				{
					publication.setSuccessful(BaseSerializer.deserializeBoolean(json));
				}
				else if (propertyName.equals("error"))
				{
					publication.setError(BaseSerializer.deserializeString(json));
				}
				else if (propertyName.equals("timestamp"))
				{
					publication.setTimestamp(BaseSerializer.deserializeString(json));
				}
			}
			else
			{
				publication.setChannel(BaseSerializer.deserializeString(json));
			}
		}
	}
	
	/**
	 * Example: the JSON "handshake" gives Handshake; any decoded name other than retry, handshake
	 * or none throws ArgumentException.
	 */
	public static BayeuxReconnectAdvice deserializeReconnectAdvice(String reconnectAdviceJson)
		throws ArgumentException
	{
		BayeuxReconnectAdvice reconnectAdvice = null;
		String json = BaseSerializer.deserializeString(reconnectAdviceJson);
		
		if (json.equals("retry"))
		{
			reconnectAdvice = BayeuxReconnectAdvice.Retry;
		}
		else if (json.equals("handshake"))
		{
			reconnectAdvice = BayeuxReconnectAdvice.Handshake;
		}
		else if (json.equals("none"))
		{
			reconnectAdvice = BayeuxReconnectAdvice.None;
		}
		else
		{
			throw new ArgumentException("Unknown reconnect advice.");
		}
		
		return reconnectAdvice;
	}
	
	public static BayeuxRecord deserializeRecord(String recordJson)
	{
		return BaseSerializer.deserializeObjectJson(
			recordJson,
			new DeserializePropertyCallback<BayeuxRecord>()
			{
				public void invoke(BayeuxRecord record, String name, String json) { try { BayeuxSerializer.deserializeRecordProperty(record, name, json); } catch (Exception e) {} }
			},
			BayeuxRecord.class);
	}
	
	/**
	 * Same array pattern as messages and publications; each element is decoded through
	 * deserializeRecord and a missing list gives null.
	 */
	public static BayeuxRecord[] deserializeRecordArray(String recordsJson)
	{
		BayeuxRecord[] records = null;
		
		ArrayList<BayeuxRecord> recordList = BaseSerializer.<BayeuxRecord>deserializeObjectArrayJson(
			recordsJson,
			new DeserializeObjectCallback<BayeuxRecord>()
			{
				public void invoke(ArrayList<BayeuxRecord> objects, String json) { try { BayeuxSerializer.deserializeRecordObject(objects, json); } catch (Exception e) {} }
			},
			BayeuxRecord.class);
		
		if (recordList != null)
		{
			records = recordList.toArray(new BayeuxRecord[0]);
		}
		
		return records;
	}
	
	static void deserializeRecordObject(ArrayList<BayeuxRecord> records, String json)
	{
		records.add(BayeuxSerializer.deserializeRecord(json));
	}
	
	/**
	 * Reads key as a string, private as a boolean and value as raw JSON; other names and a null
	 * decoded name are ignored.
	 */
	static void deserializeRecordProperty(BayeuxRecord record, String name, String json)
		throws ArgumentException, Exception
	{
		String propertyName = BaseSerializer.deserializeString(name);
		
		if (propertyName != null)
		{
			if (!propertyName.equals("key"))
			{
				if (propertyName.equals("private"))
				{
					// private is decoded as a boolean here, but serializeRecordProperties writes
					// it back only when it is true.
					record.setPrivate(BaseSerializer.deserializeBoolean(json));
				}
				else if (propertyName.equals("value"))
				{
					record.setValue(BaseSerializer.deserializeRaw(json));
				}
			}
			else
			{
				record.setKey(BaseSerializer.deserializeString(json));
			}
		}
	}
	
	public BayeuxSerializer()
	{
	}
	
	/**
	 * BaseSerializer.serializeObjectJson supplies the StringBuilder that serializeAdviceProperties
	 * fills; exceptions thrown while writing properties are caught and discarded inside the
	 * callback.
	 */
	public static String serializeAdvice(BayeuxAdvice advice)
	{
		return BaseSerializer.serializeObjectJson(
			advice,
			new SerializePropertiesCallback<BayeuxAdvice>()
			{
				public void invoke(BayeuxAdvice object, StringBuilder json) { try { BayeuxSerializer.serializeAdviceProperties(object, json); } catch (Exception e) {} }
			},
			BayeuxAdvice.class);
	}
	
	/**
	 * Writes the shared base fields first, then callback-polling and long-polling as nested
	 * objects. Every entry is written as name:value followed by a comma, including the last one.
	 */
	static void serializeAdviceProperties(BayeuxAdvice object, StringBuilder json)
	{
		BayeuxSerializer.serializeBaseAdviceProperties(object, json);
		
		if (object.getCallbackPolling() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("callback-polling"),
					":",
					BayeuxSerializer.serializeBaseAdvice(object.getCallbackPolling()),
					","));
		}
		
		if (object.getLongPolling() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("long-polling"),
					":",
					BayeuxSerializer.serializeBaseAdvice(object.getLongPolling()),
					","));
		}
	}
	
	public static String serializeBaseAdvice(BayeuxBaseAdvice baseAdvice)
	{
		return BaseSerializer.serializeObjectJson(
			baseAdvice,
			new SerializePropertiesCallback<BayeuxBaseAdvice>()
			{
				public void invoke(BayeuxBaseAdvice object, StringBuilder json) { try { BayeuxSerializer.serializeBaseAdviceProperties(object, json); } catch (Exception e) {} }
			},
			BayeuxBaseAdvice.class);
	}
	
	/**
	 * hosts is skipped when null; interval and reconnect are nullable wrappers and are written
	 * only when getHasValue is true.
	 */
	static void serializeBaseAdviceProperties(BayeuxBaseAdvice baseAdvice, StringBuilder json)
	{
		if (baseAdvice.getHosts() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("hosts"),
					":",
					BaseSerializer.serializeStringArray(baseAdvice.getHosts()),
					","));
		}
		
		if (baseAdvice.getInterval().getHasValue())
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("interval"),
					":",
					BaseSerializer.serializeInteger(baseAdvice.getInterval()),
					","));
		}
		
		if (baseAdvice.getReconnect().getHasValue())
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("reconnect"),
					":",
					BayeuxSerializer.serializeReconnectAdvice(baseAdvice.getReconnect().getValue()),
					","));
		}
	}
	
	/**
	 * Reverse of deserializeConnectionType. A value matching no branch, such as null, leaves the
	 * name null and that null is passed to serializeString as is; no exception is raised here.
	 */
	public static String serializeConnectionType(BayeuxConnectionType connectionType)
	{
		String connectionTypeName = null;
		BayeuxConnectionType current = connectionType;
		
		if (current == BayeuxConnectionType.LongPolling)
		{
			connectionTypeName = "long-polling";
		}
		else if (current == BayeuxConnectionType.CallbackPolling)
		{
			connectionTypeName = "callback-polling";
		}
		else if (current == BayeuxConnectionType.IFrame)
		{
			connectionTypeName = "iframe";
		}
		else if (current == BayeuxConnectionType.Flash)
		{
			connectionTypeName = "flash";
		}
		
		return BaseSerializer.serializeString(connectionTypeName);
	}
	
	/**
	 * Example: LongPolling and Flash give an opening bracket, the serialized "long-polling", a
	 * comma, the serialized "flash" and a closing bracket. Unlike the object arrays, this joins
	 * elements with commas between them, so there is no trailing comma.
	 */
	public static String serializeConnectionTypeArray(BayeuxConnectionType[] connectionTypes)
	{
		ArrayList<String> jsonArray = new ArrayList<String>(ArrayExtensions.getLength(connectionTypes));
		
		for (BayeuxConnectionType connectionType : connectionTypes)
		{
			jsonArray.add(BayeuxSerializer.serializeConnectionType(connectionType));
		}
		
		return 
			StringExtensions.concat(
				"[",
				StringExtensions.join(",", jsonArray.toArray(new String[0])),
				"]");
	}
	
	public static String serializeMessage(BayeuxMessage message)
	{
		return BaseSerializer.serializeObjectJson(
			message,
			new SerializePropertiesCallback<BayeuxMessage>()
			{
				public void invoke(BayeuxMessage object, StringBuilder json) { try { BayeuxSerializer.serializeMessageProperties(object, json); } catch (Exception e) {} }
			},
			BayeuxMessage.class);
	}
	
	/**
	 * BaseSerializer calls serializeMessageObjects once with the whole array and the builder to
	 * fill.
	 */
	public static String serializeMessageArray(BayeuxMessage[] messages)
	{
		return BaseSerializer.<BayeuxMessage>serializeObjectArrayJson(
			messages,
			new SerializeObjectsCallback<BayeuxMessage>()
			{
				public void invoke(BayeuxMessage[] objects, StringBuilder json) { try { BayeuxSerializer.serializeMessageObjects(objects, json); } catch (Exception e) {} }
			},
			BayeuxMessage.class);
	}
	
	/**
	 * Appends each serialized message followed by a comma, including after the last one; a null
	 * element is passed to serializeMessage as is.
	 */
	static void serializeMessageObjects(BayeuxMessage[] messages, StringBuilder json)
	{
		for (BayeuxMessage message : messages)
		{
			json.append(
				StringExtensions.concat(
					BayeuxSerializer.serializeMessage(message),
					","));
		}
	}
	
	/**
	 * Writes message fields in a fixed order ending with ext and data, omitting each one that is
	 * null or, for the nullable wrappers connectionType and successful, has no value. Reordering
	 * these blocks changes the output text, not its meaning as JSON.
	 */
	static void serializeMessageProperties(BayeuxMessage message, StringBuilder json)
	{
		if (message.getAdvice() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("advice"),
					":",
					BayeuxSerializer.serializeAdvice(message.getAdvice()),
					","));
		}
		
		if (message.getBinding() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("binding"),
					":",
					BayeuxSerializer.serializeRecordArray(message.getBinding()),
					","));
		}
		
		if (message.getChannel() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("channel"),
					":",
					BaseSerializer.serializeString(message.getChannel()),
					","));
		}
		
		if (message.getClientId() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("clientId"),
					":",
					BaseSerializer.serializeString(message.getClientId()),
					","));
		}
		
		if (message.getConnectionType().getHasValue())
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("connectionType"),
					":",
					BayeuxSerializer.serializeConnectionType(message.getConnectionType().getValue()),
					","));
		}
		
		if (message.getError() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("error"),
					":",
					BaseSerializer.serializeString(message.getError()),
					","));
		}
		
		if (message.getId() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("id"),
					":",
					BaseSerializer.serializeString(message.getId()),
					","));
		}
		
		if (message.getMinimumVersion() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("minimumVersion"),
					":",
					BaseSerializer.serializeString(message.getMinimumVersion()),
					","));
		}
		
		// subscription is always written as an array, even when it was read from a single string.
		if (message.getSubscription() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("subscription"),
					":",
					BaseSerializer.serializeStringArray(message.getSubscription()),
					","));
		}
		
		if (message.getSuccessful().getHasValue())
		{
			// The value is rewrapped in a NullableBoolean because serializeBoolean takes that type
			// rather than the message's own wrapper.
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("successful"),
					":",
					BaseSerializer.serializeBoolean(new NullableBoolean(message.getSuccessful().getValue())),
					","));
		}
		
		// Delegates to serializeConnectionTypeArray, which writes the names as a bracketed array.
		if (message.getSupportedConnectionTypes() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("supportedConnectionTypes"),
					":",
					BayeuxSerializer.serializeConnectionTypeArray(message.getSupportedConnectionTypes()),
					","));
		}
		
		if (message.getTimestamp() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("timestamp"),
					":",
					BaseSerializer.serializeString(message.getTimestamp()),
					","));
		}
		
		if (message.getVersion() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("version"),
					":",
					BaseSerializer.serializeString(message.getVersion()),
					","));
		}
		
		if (message.getExt() != null)
		{
			// ext and data go through serializeRaw rather than serializeString, matching
			// deserializeRaw on the read side.
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("ext"),
					":",
					BaseSerializer.serializeRaw(message.getExt()),
					","));
		}
		
		if (message.getData() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("data"),
					":",
					BaseSerializer.serializeRaw(message.getData()),
					","));
		}
	}
	
	public static String serializePublication(BayeuxPublication publication)
	{
		return BaseSerializer.serializeObjectJson(
			publication,
			new SerializePropertiesCallback<BayeuxPublication>()
			{
				public void invoke(BayeuxPublication object, StringBuilder json) { try { BayeuxSerializer.serializePublicationProperties(object, json); } catch (Exception e) {} }
			},
			BayeuxPublication.class);
	}
	
	public static String serializePublicationArray(BayeuxPublication[] publications)
	{
		return BaseSerializer.<BayeuxPublication>serializeObjectArrayJson(
			publications,
			new SerializeObjectsCallback<BayeuxPublication>()
			{
				public void invoke(BayeuxPublication[] objects, StringBuilder json) { try { BayeuxSerializer.serializePublicationObjects(objects, json); } catch (Exception e) {} }
			},
			BayeuxPublication.class);
	}
	
	/**
	 * Each publication is followed by a comma, including the last one.
	 */
	static void serializePublicationObjects(BayeuxPublication[] publications, StringBuilder json)
	{
		for (BayeuxPublication publication : publications)
		{
			json.append(
				StringExtensions.concat(
					BayeuxSerializer.serializePublication(publication),
					","));
		}
	}
	
	/**
	 * Same pattern for publications: channel, error, successful, timestamp, ext and data in that
	 * order, each omitted when null or without a value.
	 */
	static void serializePublicationProperties(BayeuxPublication publication, StringBuilder json)
	{
		if (publication.getChannel() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("channel"),
					":",
					BaseSerializer.serializeString(publication.getChannel()),
					","));
		}

		if (publication.getError() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("error"),
					":",
					BaseSerializer.serializeString(publication.getError()),
					","));
		}
		
		if (publication.getSuccessful().getHasValue())
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("successful"),
					":",
					BaseSerializer.serializeBoolean(new NullableBoolean(publication.getSuccessful().getValue())),
					","));
		}
		
		if (publication.getTimestamp() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("timestamp"),
					":",
					BaseSerializer.serializeString(publication.getTimestamp()),
					","));
		}

		if (publication.getExt() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("ext"),
					":",
					BaseSerializer.serializeRaw(publication.getExt()),
					","));
		}
		
		if (publication.getData() != null)
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("data"),
					":",
					BaseSerializer.serializeRaw(publication.getData()),
					","));
		}
	}
	
	/**
	 * Reverse of deserializeReconnectAdvice; an unmatched value leaves the name null, which is
	 * passed to serializeString unchanged.
	 */
	public static String serializeReconnectAdvice(BayeuxReconnectAdvice reconnectAdvice)
	{
		String adviceName = null;
		BayeuxReconnectAdvice current = reconnectAdvice;
		
		if (current == BayeuxReconnectAdvice.Retry)
		{
			adviceName = "retry";
		}
		else if (current == BayeuxReconnectAdvice.Handshake)
		{
			adviceName = "handshake";
		}
		else if (current == BayeuxReconnectAdvice.None)
		{
			adviceName = "none";
		}
		
		return BaseSerializer.serializeString(adviceName);
	}
	
	public static String serializeRecord(BayeuxRecord record)
	{
		return BaseSerializer.serializeObjectJson(
			record,
			new SerializePropertiesCallback<BayeuxRecord>()
			{
				public void invoke(BayeuxRecord object, StringBuilder json) { try { BayeuxSerializer.serializeRecordProperties(object, json); } catch (Exception e) {} }
			},
			BayeuxRecord.class);
	}
	
	public static String serializeRecordArray(BayeuxRecord[] records)
	{
		return BaseSerializer.<BayeuxRecord>serializeObjectArrayJson(
			records,
			new SerializeObjectsCallback<BayeuxRecord>()
			{
				public void invoke(BayeuxRecord[] objects, StringBuilder json) { try { BayeuxSerializer.serializeRecordObjects(objects, json); } catch (Exception e) {} }
			},
			BayeuxRecord.class);
	}
	
	/**
	 * Each record is followed by a comma, including the last one.
	 */
	static void serializeRecordObjects(BayeuxRecord[] records, StringBuilder json)
	{
		for (BayeuxRecord record : records)
		{
			json.append(
				StringExtensions.concat(
					BayeuxSerializer.serializeRecord(record),
					","));
		}
	}
	
	/**
	 * Records use stricter omission than messages: key and value are written only when non-empty,
	 * and private only when it has a value that is true, so a record with private false serialises
	 * exactly like one with private unset.
	 */
	static void serializeRecordProperties(BayeuxRecord record, StringBuilder json)
	{
		if (!StringExtensions.isNullOrEmpty(record.getKey()))
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("key"),
					":",
					BaseSerializer.serializeString(record.getKey()),
					","));
		}
		
		if (record.getPrivate().hasValue() && record.getPrivate().getValue().booleanValue())
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("private"),
					":",
					BaseSerializer.serializeBoolean(record.getPrivate()),
					","));
		}
		
		if (!StringExtensions.isNullOrEmpty(record.getValue()))
		{
			json.append(
				StringExtensions.concat(
					BaseSerializer.serializeString("value"),
					":",
					BaseSerializer.serializeRaw(record.getValue()),
					","));
		}
	}
}
