package com.prinevik.saocalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.util.AQUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import phone.PhoneProvider;
import phone.PhoneStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Call dates are epoch milliseconds, so DAY is 86,400,000 ms and the fixture calls fall one to
	 * three days after the epoch; a larger date is a newer call.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Kept from fillPhone so that a test can add more calls before it starts the activity.
	 */
	private ContentResolver resolver;

	@Before
	public void fillPhone() {
		// Must run before any insert, because the inserts reach the providers by authority through
		// the resolver.
		PhoneProvider.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		PhoneProvider.addContact(resolver, "Anna", "5550101");
		PhoneProvider.addContact(resolver, "Ben", "5550102");
		// The missed call at 3*DAY is the newest, and 5559999 belongs to no contact, so it is
		// listed with an empty name.
		PhoneProvider.addCall(resolver, "5550101", Calls.INCOMING_TYPE, DAY, 60);
		PhoneProvider.addCall(resolver, "5550102", Calls.OUTGOING_TYPE, 2 * DAY, 30);
		PhoneProvider.addCall(resolver, "5559999", Calls.MISSED_TYPE, 3 * DAY, 0);
	}

	@Test
	public void startLoadsBothListsHidesLoadingAndResumesWithNoButtonSelected() {
		// setup() takes the activity through create, start, resume and visible, so loading has
		// finished when the asserts run.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(View.GONE, activity.findViewById(R.id.bg_img).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		// Two contacts are loaded, and aLogNum[0] holds the newest call's number, the missed call
		// from 5559999 at 3*DAY.
		assertEquals(2, MainActivity.aContactsNum.length);
		assertEquals("5559999", MainActivity.aLogNum[0]);
		// A closed cursor left under management is requeried on restart and crashes the app.
		for (Cursor cursor : shadowOf(activity).getManagedCursors()) {
			assertFalse(cursor.isClosed());
		}

		// After a button is pressed, a pause and resume must leave no button focusable and must
		// hide the contacts arrow; the tests use focus to see which button is pressed.
		activity.findViewById(R.id.btn_contacts).performClick();
		controller.pause().resume();
		for (int button : PhoneStart.BUTTONS) {
			assertFalse(activity.findViewById(button).isFocusable());
		}
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
	}

	@Test
	public void createAsksTheUpdateServerForANewerVersion() throws Exception {
		// With debug on, the test expects AQuery to log the request it sends, under the tag
		// AQuery, with a message that starts with "get:".
		AQUtility.setDebug(true);
		start();
		String asked = "";
		// Polls up to 100 times at 50 ms, about 5 seconds, and stops after the first pass that
		// finds a matching line; within one pass the last match wins.
		for (int wait = 0; wait < 100 && asked.isEmpty(); wait++) {
			Thread.sleep(50);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AQuery")) {
				if (item.msg.startsWith("get:")) {
					asked = item.msg;
				}
			}
		}
		// Debug is switched off before the assertion, so a failed assertion does not leave debug
		// logging on for later tests.
		AQUtility.setDebug(false);
		// The logged line is the failure message, so a failed assertion shows what was requested,
		// or an empty string if nothing was.
		assertTrue(asked, asked.contains("/api/market?app=com.prinevik.saocalllog"));
	}

	@Test
	public void contactsButtonListsEveryContactAndPressedAgainClearsTheList() {
		MainActivity activity = start();
		View button = activity.findViewById(R.id.btn_contacts);

		// The first press marks the button as pressed: it becomes focusable, gets the btn_contact2
		// background and shows arrow3. Contact rows have no time, so their last field is empty.
		button.performClick();
		assertTrue(button.isFocusable());
		assertEquals(R.drawable.btn_contact2, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
		assertEquals(Arrays.asList("btn_contact3 | Anna | 5550101 | ", "btn_contact3 | Ben | 5550102 | "),
				PhoneStart.rows(activity));

		// Pressing the same button again toggles it off and removes the adapter, which rows() then
		// reads as an empty list.
		button.performClick();
		assertFalse(button.isFocusable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
		assertNull(((ListView) activity.findViewById(R.id.lv_menu)).getAdapter());
	}

	@Test
	public void callLogListsOnlyItsCallsNewestFirstWithTypeIconsAndContactNames() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_call).performClick();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow2).getVisibility());
		// Newest first: the missed call at 3*DAY, the outgoing call at 2*DAY, then the incoming
		// call at DAY.
		assertEquals(Arrays.asList("btn_missedcall3 |  | 5559999 | " + time(3 * DAY),
				"btn_outgoing3 | Ben | 5550102 | " + time(2 * DAY),
				"btn_incoming3 | Anna | 5550101 | " + time(DAY)), PhoneStart.rows(activity));
	}

	@Test
	public void typeButtonsEachListOnlyTheirOwnCalls() {
		MainActivity activity = start();

		// Each type button has its own arrow: outgoing uses arrow1, incoming uses arrow4 and
		// missed uses arrow5.
		assertPressedLists(activity, R.id.btn_outgoing, R.id.arrow1,
				"btn_outgoing3 | Ben | 5550102 | " + time(2 * DAY));
		assertPressedLists(activity, R.id.btn_incoming, R.id.arrow4,
				"btn_incoming3 | Anna | 5550101 | " + time(DAY));
		assertPressedLists(activity, R.id.btn_missedcall, R.id.arrow5,
				"btn_missedcall3 |  | 5559999 | " + time(3 * DAY));
		// Only the last pressed button stays focusable, so outgoing has lost its focus once missed
		// has been pressed.
		assertFalse(activity.findViewById(R.id.btn_outgoing).isFocusable());
	}

	@Test
	public void listsKeepThe31NewestCallsAndEachTypeFillsItsOwnList() {
		// Adds 40 outgoing calls at 10*DAY plus 0 to 39 ms, all newer than the fixture calls, for
		// 43 calls in the log.
		for (int i = 0; i < 40; i++) {
			PhoneProvider.addCall(resolver, "5550102", Calls.OUTGOING_TYPE, 10 * DAY + i, 5);
		}
		MainActivity activity = start();

		activity.findViewById(R.id.btn_call).performClick();
		List<String> log = PhoneStart.rows(activity);
		// The full log keeps 31 rows, from i = 39 down to i = 9, since 39 − 30 = 9.
		assertEquals(31, log.size());
		assertEquals("btn_outgoing3 | Ben | 5550102 | " + time(10 * DAY + 39), log.get(0));
		assertEquals("btn_outgoing3 | Ben | 5550102 | " + time(10 * DAY + 9), log.get(30));

		// Anna's incoming call is older than all 40 outgoing calls and is still listed, so the
		// incoming list is not cut from the overall newest 31.
		activity.findViewById(R.id.btn_incoming).performClick();
		assertEquals(Arrays.asList("btn_incoming3 | Anna | 5550101 | " + time(DAY)), PhoneStart.rows(activity));
	}

	@Test
	public void rowTapShowsTheActionPanelAndBackHidesIt() {
		View row = tapFirstOutgoingRow(start());
		View panel = row.findViewById(R.id.ly_function);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// btn_back inside the row hides the panel with GONE, not INVISIBLE.
		row.findViewById(R.id.btn_back).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void smsButtonOpensTheSmsScreenForTheRowNumberAndCloses() {
		MainActivity activity = start();
		tapFirstOutgoingRow(activity).findViewById(R.id.btn_sms).performClick();

		// Robolectric records started intents instead of launching them; this is the intent that
		// the SMS button sent.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("5550102", sms.getStringExtra("address"));
		// After handing off, the activity finishes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callButtonDialsTheRowNumberAndCloses() {
		MainActivity activity = start();
		tapFirstOutgoingRow(activity).findViewById(R.id.btn_call).performClick();

		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// ACTION_CALL with a tel: URI places the call directly, without opening the dialer first.
		assertEquals("tel:5550102", call.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void myClickHandlerTurnsTheRowsBlueAndShowsThePanel() {
		MainActivity activity = start();
		activity.findViewById(R.id.btn_call).performClick();
		ListView list = activity.findViewById(R.id.lv_menu);
		// Robolectric does not lay out the list by itself; populateItems creates the row views so
		// that getChildAt returns them.
		shadowOf(list).populateItems();
		View panel = list.getChildAt(1).findViewById(R.id.ly_function);

		((ViewGroup) panel.getParent()).getChildAt(1).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// There is one row per fixture call, and every row turns blue, not only the clicked one.
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(Color.BLUE, ((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
		}
	}

	/**
	 * Builds a fresh, fully set-up activity over whatever the providers hold at that moment.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void assertPressedLists(MainActivity activity, int button, int arrow, String row) {
		activity.findViewById(button).performClick();
		assertTrue(activity.findViewById(button).isFocusable());
		assertEquals(View.VISIBLE, activity.findViewById(arrow).getVisibility());
		// The list must hold exactly this one row, so calls of the other types are left out.
		assertEquals(Arrays.asList(row), PhoneStart.rows(activity));
	}

	/**
	 * The outgoing list holds only Ben's call, so row 0 is 5550102. The item click passes position
	 * 0 and id 0, and the row is returned so that its panel buttons can be clicked.
	 */
	private static View tapFirstOutgoingRow(MainActivity activity) {
		activity.findViewById(R.id.btn_outgoing).performClick();
		ListView list = activity.findViewById(R.id.lv_menu);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		return row;
	}

	// The row's time is the call's date in the locale's form, broken onto two lines.
	@SuppressWarnings("deprecation")
	private static String time(long date) {
		// The expected text is built at run time from the same Date, so it follows the JVM's
		// default locale and time zone instead of a fixed text.
		return new Date(date).toLocaleString();
	}
}
