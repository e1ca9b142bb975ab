package com.prinevik.saocalllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.CallLog.Calls;
import android.view.View;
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

import phone.PhoneProvider;
import phone.PhoneStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private ContentResolver resolver;

	@Before
	public void fillPhone() {
		PhoneProvider.register();
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
		PhoneProvider.addContact(resolver, "Anna", "5550101");
		PhoneProvider.addContact(resolver, "Ben", "5550102");
		PhoneProvider.addCall(resolver, "5550101", Calls.INCOMING_TYPE, DAY, 60);
		PhoneProvider.addCall(resolver, "5550102", Calls.OUTGOING_TYPE, 2 * DAY, 30);
		PhoneProvider.addCall(resolver, "5559999", Calls.MISSED_TYPE, 3 * DAY, 0);
	}

	@Test
	public void startLoadsBothListsHidesLoadingAndResumesWithNoButtonSelected() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		assertEquals(View.GONE, activity.findViewById(R.id.bg_img).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(2, MainActivity.aContactsNum.length);
		assertEquals("5559999", MainActivity.aLogNum[0]);

		activity.findViewById(R.id.btn_contacts).performClick();
		controller.pause().resume();
		for (int button : new int[] { R.id.btn_contacts, R.id.btn_call, R.id.btn_outgoing,
				R.id.btn_incoming, R.id.btn_missedcall }) {
			assertFalse(activity.findViewById(button).isFocusable());
		}
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
	}

	@Test
	public void createAsksTheUpdateServerForANewerVersion() throws Exception {
		AQUtility.setDebug(true);
		start();
		String asked = "";
		for (int wait = 0; wait < 100 && asked.isEmpty(); wait++) {
			Thread.sleep(50);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AQuery")) {
				if (item.msg.startsWith("get:")) {
					asked = item.msg;
				}
			}
		}
		AQUtility.setDebug(false);
		assertTrue(asked, asked.contains("/api/market?app=com.prinevik.saocalllog"));
	}

	@Test
	public void contactsButtonListsEveryContactAndPressedAgainClearsTheList() {
		MainActivity activity = start();
		View button = activity.findViewById(R.id.btn_contacts);

		button.performClick();
		assertTrue(button.isFocusable());
		assertEquals(R.drawable.btn_contact2, shadowOf(button.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
		assertEquals(Arrays.asList("btn_contact3 | Anna | 5550101 | ", "btn_contact3 | Ben | 5550102 | "),
				PhoneStart.rows(activity));

		button.performClick();
		assertFalse(button.isFocusable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.arrow3).getVisibility());
		assertNull(((ListView) activity.findViewById(R.id.lv_menu)).getAdapter());
	}

	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
