/*
 * Reads and writes the device contacts through a ContentResolver. findContact queries either the
 * phone-lookup filter or the contacts table by exact display name and returns the first row.
 * addContact sends one batch that creates a raw contact and attaches its name and phones to it.
 * Both methods are static and keep no state.
 */
package com.eltevan.mobile.dashboard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.eltevan.mobile.R;

import java.util.ArrayList;

/**
 * Looks up and adds the device's contacts through the contacts provider.
 */
public class ContactsHelper {

	/**
	 * Finds a contact by phone number (field R.string.popup_arptel) or by display name (any other
	 * field, R.string.popup_arpname).
	 * 
	 * @return {id, name} of the first match, null if none
	 */
	public static String[] findContact(ContentResolver cr, int field, String value) {
		// An empty or null value returns null before any query is made.
		if (value == null || value.length() == 0)
			return null;
		Cursor cursor;
		// The number is URI-encoded because it becomes a path segment of the filter URI. A name is
		// passed as a selection argument and must equal the whole display name.
		if (field == R.string.popup_arptel)
			cursor = cr.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(value)),
					new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		else
			cursor = cr.query(Contacts.CONTENT_URI, new String[] { Contacts._ID, Contacts.DISPLAY_NAME },
					Contacts.DISPLAY_NAME + " = ?", new String[] { value }, null);
		// The query can return null; this is treated as no match.
		if (cursor == null)
			return null;
		try {
			if (!cursor.moveToFirst())
				return null;
			// Columns 0 and 1 follow the projection order, id then display name, in both query
			// branches.
			return new String[] { cursor.getString(0), cursor.getString(1) };
		} finally {
			// Runs on every return path, including the no-match one.
			cursor.close();
		}
	}

	/**
	 * Adds a contact with the name, a work phone and a mobile phone (empty numbers are left out).
	 * 
	 * @return true if the provider took it
	 */
	public static boolean addContact(ContentResolver cr, String name, String phone, String mobilePhone) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 creates the raw contact with no account type or name. The later rows refer
		// back to its result by index 0, so it must stay first in the list.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				.withValue(StructuredName.DISPLAY_NAME, name).build());
		addPhone(ops, phone, Phone.TYPE_WORK);
		addPhone(ops, mobilePhone, Phone.TYPE_MOBILE);
		// Any failure of the batch, checked or unchecked, is printed and reported as false.
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addPhone(ArrayList<ContentProviderOperation> ops, String number, int type) {
		// A null or empty number adds no phone row at all.
		if (number == null || number.length() == 0)
			return;
		ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, number)
				.withValue(Phone.TYPE, type).build());
	}
}
