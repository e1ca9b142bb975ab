/*
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY) and call log provider
 * (CallLog.AUTHORITY), which Robolectric does not have. register() sets up one instance for each
 * authority; rows go in through ContentResolver.insert and are kept in memory.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PhoneProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<>();

	public static void register() {
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
	}

	public static void addContact(ContentResolver resolver, String name, String number) {
		ContentValues contact = new ContentValues();
		contact.put(Phone.DISPLAY_NAME, name);
		contact.put(Phone.NUMBER, number);
		resolver.insert(Phone.CONTENT_URI, contact);
	}

	public static void addCall(ContentResolver resolver, String number, int type, long date, long duration) {
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DATE, date);
		call.put(CallLog.Calls.DURATION, duration);
		resolver.insert(CallLog.Calls.CONTENT_URI, call);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The phone lookup (phone_lookup/<number>) keeps only the contacts with that number.
		boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
		List<ContentValues> found = new ArrayList<>();
		Set<String> columns = new LinkedHashSet<>();
		// selection, selectionArgs and sortOrder are ignored here, unlike the real providers,
		// which filter and order by them; apart from the lookup, every stored row is returned.
		for (ContentValues row : rows) {
			// The lookup compares numbers as exact strings, unlike the real phone lookup, which
			// also matches the same number written differently.
			if (!lookup || uri.getLastPathSegment().equals(row.getAsString(Phone.NUMBER))) {
				found.add(row);
				columns.addAll(row.keySet());
			}
		}
		// Calls come newest first, as a phone lists them.
		found.sort(Comparator.comparing((ContentValues row) -> row.getAsLong(CallLog.Calls.DATE),
				Comparator.nullsLast(Comparator.reverseOrder())));

		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : columns.toArray(new String[0]));
		for (ContentValues row : found) {
			MatrixCursor.RowBuilder cursorRow = cursor.newRow();
			for (String column : cursor.getColumnNames()) {
				cursorRow.add(row.get(column));
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Nothing is removed or changed and zero rows are reported, unlike the real providers.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
