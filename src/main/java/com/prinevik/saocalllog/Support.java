/*
 * Looks up the display name of a contact by phone number in the contacts provider, so a call can
 * be shown with a name instead of only its number.
 */
package com.prinevik.saocalllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class Support {

	/*
	 * ContactNamePicker ===============================
	 */
	// The display name of the contact with this number, from the contacts provider's phone
	// lookup; null when no contact has it.
	public String ContactNamePicker(Context context, String number) {
		Cursor lookup = context.getContentResolver().query(
				Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(number)),
				new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);

		String name = null;
		// When several contacts share the number, only the first row's name is used; the cursor is
		// closed in both cases.
		if (lookup.moveToFirst()) {
			name = lookup.getString(0);
		}
		lookup.close();
		return name;
	}
}
