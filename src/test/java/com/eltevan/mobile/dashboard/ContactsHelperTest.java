/*
 * Tests ContactsHelper against an in-memory contacts provider registered under the contacts
 * authority. The provider keeps one String array per raw contact and fills it from the rows
 * inserted for that contact. It answers lookups by phone number or by display name, and a full
 * flag makes every insert refuse. The test reads the stored arrays to see what the helper wrote.
 */
package com.eltevan.mobile.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.eltevan.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

// These helpers need no application state, so the plain Application stands in for Dashboard.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsHelperTest {

	/**
	 * The device's contacts, as far as ContactsHelper uses them: raw contacts with a name and
	 * phone rows, looked up by exact number or display name.
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * IDs are the 1-based list positions, which both insert and the RAW_CONTACT_ID lookup rely
		 * on.
		 */
		final List<String[]> contacts = new ArrayList<String[]>(); // {id, name, work, mobile}
		boolean full;

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Returning a null URI is how the provider refuses an insert, and the helper reports
			// that as a failure.
			if (full)
				return null;
			if (uri.equals(RawContacts.CONTENT_URI)) {
				// A new raw contact starts with no name or numbers, and the returned URI ends with
				// its 1-based ID.
				contacts.add(new String[] { String.valueOf(contacts.size() + 1), null, null, null });
				return ContentUris.withAppendedId(uri, contacts.size());
			}
			// A data row names its contact by RAW_CONTACT_ID, minus one for the list index. A name
			// row fills the name slot; any other row counts as a phone, with TYPE_MOBILE filling
			// the mobile slot and every other type the work slot.
			String[] contact = contacts.get(values.getAsInteger(Data.RAW_CONTACT_ID) - 1);
			if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE)))
				contact[1] = values.getAsString(StructuredName.DISPLAY_NAME);
			else
				contact[values.getAsInteger(Phone.TYPE) == Phone.TYPE_MOBILE ? 3 : 2] = values.getAsString(Phone.NUMBER);
			return ContentUris.withAppendedId(uri, contacts.size());
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A phone lookup carries the number as the last path segment. A name lookup passes the
			// name as the first selection argument, whatever the selection text says.
			boolean byPhone = uri.getPathSegments().get(0).equals("phone_lookup");
			String value = byPhone ? uri.getLastPathSegment() : args[0];
			// Each row gives ID and name in that order, so the projection must name exactly two
			// columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] c : contacts)
				if (byPhone ? value.equals(c[2]) || value.equals(c[3]) : value.equals(c[1]))
					cursor.addRow(new Object[] { c[0], c[1] });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Registers a fresh provider for each test instance, so the resolver's calls reach it.
	 */
	private Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	private ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void emptyNumbersAreLeftOutAndARefusedInsertFails() {
		assertNull(ContactsHelper.findContact(resolver, R.string.popup_arptel, ""));
		// An empty work number and a null mobile add a contact with the name alone, as the stored
		// array shows.
		assertTrue(ContactsHelper.addContact(resolver, "Acme Ltd", "", null));
		assertArrayEquals(new String[] { "1", "Acme Ltd", null, null }, provider.contacts.get(0));
		provider.full = true;
		// A refused insert makes addContact return false.
		assertFalse(ContactsHelper.addContact(resolver, "Other Ltd", "1", "2"));
	}
}
