/*
 * Loads the phone's contacts and call log into static string arrays and shows one of five lists at
 * a time in a single ListView. onResume posts a message to a Handler, and its handler reads
 * contacts and calls and then hides the loading image and progress bar. Each of the five toggle
 * buttons calls setup with one set of parallel name, number and time arrays. The button's
 * focusable flag marks which list is open, and focusable() clears that flag on every button.
 * Tapping a row slides in a panel with SMS, call and back actions for that row's number.
 */
package com.prinevik.saocalllog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView.RecyclerListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.service.MarketService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	/**
	 * Used as a shortcut to find views by id and change their visibility or animate them.
	 */
	AQuery aq;

	Support s;

	/**
	 * Each button's focusable flag means "this list is open". Every handler calls focusable()
	 * before setting its own flag, so at most one button is marked at a time.
	 */
	ImageButton btn_contact, btn_call, btn_outgoing, btn_incoming,
			btn_missedcall;
	ListView lv_menu;

	/**
	 * Parallel arrays: index i of a Name, Num and Time array describe the same row. The contact
	 * arrays are sized to the cursor's row count. The call arrays have a fixed length of 31, and
	 * setup stops at the first unused slot, which holds null.
	 */
	static String[] aLogType, aLogName, aLogNum, aLogTime, aContactsName,
			aContactsNum, aContactsTime, aOutgoingName, aOutgoingNum,
			aOutgoingTime, aIncommingName, aIncommingNum, aIncommingTime,
			aMissedCallName, aMissedCallNum, aMissedCallTime;

	/**
	 * A new adapter is built on each setup call, and the button handlers set the list's adapter to
	 * null when a list is closed.
	 */
	SimpleAdapter listItemAdapter;

	Handler handler;

	/**
	 * Status codes passed to setup to pick the row icon. sNul and sLog both start from the same
	 * call icon.
	 */
	final int sNul = 1, sContacts = 2, sLog = 3, sOutgoing = 4,
			sIncomming = 5, sMissedCall = 6;

	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		aq = new AQuery(this);

		s = new Support();

		// The buttons must be found here, before onResume runs focusable(), which dereferences
		// every one of them.
		btn_contact = (ImageButton) findViewById(R.id.btn_contacts);
		btn_call = (ImageButton) findViewById(R.id.btn_call);
		btn_outgoing = (ImageButton) findViewById(R.id.btn_outgoing);
		btn_incoming = (ImageButton) findViewById(R.id.btn_incoming);
		btn_missedcall = (ImageButton) findViewById(R.id.btn_missedcall);

		lv_menu = (ListView) findViewById(R.id.lv_menu);

		new MarketService(this).level(1).checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The Handler is created on the main thread, so handleMessage runs there too. Posting the
		// message queues the loading behind onResume instead of running it inside onResume. The
		// arrays are reloaded on every resume.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				getContacts();
				getCallDetails();

				// The background image and progress bar are hidden only after both arrays are
				// filled. Until then setup would read null arrays.
				aq.id(R.id.bg_img).gone();
				aq.id(R.id.progressBar1).gone();
			}
		};
		handler.sendEmptyMessage(0);

		// Every resume shows all buttons as unselected and hides every arrow.
		focusable();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		focusable();
		// Ends the process, so the static arrays do not outlive this activity.
		System.exit(0);
	}

	/*
	 * Get Contacts ===============================
	 */
	private void getContacts() {
		Cursor phones = getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, null);

		// The arrays are sized from the cursor's count, and each row is stored at its cursor
		// position, so every slot is written once.
		aContactsName = new String[phones.getCount()];
		aContactsNum = new String[phones.getCount()];
		aContactsTime = new String[phones.getCount()];

		while (phones.moveToNext()) {
			String name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			aContactsName[phones.getPosition()] = name;
			aContactsNum[phones.getPosition()] = phoneNumber;
			// Contacts have no time, so the time column shows blank text.
			aContactsTime[phones.getPosition()] = "";
		}
		phones.close();
	}

	/*
	 * Call Log ===============================
	 */

	private void getCallDetails() {

		Cursor calls = getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
				null, null, null);

		// Column indices are looked up once, outside the loop over rows.
		int number = calls.getColumnIndex(CallLog.Calls.NUMBER);
		int type = calls.getColumnIndex(CallLog.Calls.TYPE);
		int date = calls.getColumnIndex(CallLog.Calls.DATE);
		int duration = calls.getColumnIndex(CallLog.Calls.DURATION);

		aLogType = new String[31];
		aLogName = new String[31];
		aLogNum = new String[31];
		aLogTime = new String[31];

		aOutgoingName = new String[31];
		aOutgoingNum = new String[31];
		aOutgoingTime = new String[31];

		aIncommingName = new String[31];
		aIncommingNum = new String[31];
		aIncommingTime = new String[31];

		aMissedCallName = new String[31];
		aMissedCallNum = new String[31];
		aMissedCallTime = new String[31];

		int outCount = 0, inCount = 0, missCount = 0;
		while (calls.moveToNext()) {
			String phNumber = calls.getString(number);
			String callType = calls.getString(type);
			String callDate = calls.getString(date);

			// The DATE column holds milliseconds since the epoch, parsed as a long.
			Date callDayTime = new Date(Long.valueOf(callDate));

			calls.getString(duration);
				
				// The TYPE column holds the numeric call type. It is stored as text in aLogType,
				// which setup compares with "1", "2" and "3" (the platform's incoming, outgoing
				// and missed codes), and it drives the switch below.
				int dircode = Integer.parseInt(callType);
				
				// The locale string is split on spaces. Two tokens become date newline time. Five
				// tokens, for example "Jan 5, 2013 3:04:05 PM", become "Jan 5, 2013" newline
				// "3:04:05 PM". Any other count leaves dayTime empty.
				String [] time = callDayTime.toLocaleString().split(" ");
				String dayTime = "";
				switch (time.length) {
				case 2:
					dayTime = time[0]+"\n"+time[1];
					break;

				case 5:
					dayTime =time[0]+" "+time[1]+" "+time[2]+"\n"+time[3]+" "+time[4];
					break;
				}
				
				// only the 31 most recent entries are kept per list
				if(calls.getPosition()<31){
					// The all-calls list is indexed by cursor position. Each typed list below has
					// its own counter and is packed from slot 0. For example, rows outgoing,
					// incoming, outgoing fill aOutgoing slots 0 and 1 and aIncomming slot 0.
					aLogType[calls.getPosition()] = Integer.toString(dircode);
					aLogName[calls.getPosition()] = s.ContactNamePicker(this, phNumber);
					aLogNum[calls.getPosition()] = phNumber;
					aLogTime[calls.getPosition()] = dayTime;
				}
				
				switch (dircode) {
				case CallLog.Calls.OUTGOING_TYPE:
					if(outCount<31){
						aOutgoingName[outCount] = s.ContactNamePicker(this, phNumber);
						aOutgoingNum[outCount] = phNumber;
						aOutgoingTime[outCount] = dayTime;
						outCount++;
					}

					break;

				case CallLog.Calls.INCOMING_TYPE:
					if(inCount<31){
						aIncommingName[inCount] = s.ContactNamePicker(this, phNumber);
						aIncommingNum[inCount] = phNumber;
						aIncommingTime[inCount] = dayTime;
						inCount++;
					}
					break;

				case CallLog.Calls.MISSED_TYPE:
					if(missCount<31){
						aMissedCallName[missCount] = s.ContactNamePicker(this, phNumber);
						aMissedCallNum[missCount] = phNumber;
						aMissedCallTime[missCount] = dayTime;
						missCount++;
					}
					break;
				}	
		}
		calls.close();
	}

	/*
	 * SetUp ===============================
	 */
	@SuppressLint("InflateParams")
	public void setup(int status, String[] arrayName, String[] arrayNumber,
			String[] arrayTime) {
		// Default icon, used if status matches none of the cases.
		int img_type = R.drawable.btn_call3;
		switch (status) {
		case sNul:
			img_type = R.drawable.btn_call3;
			break;

		case sContacts:
			img_type = R.drawable.btn_contact3;
			break;

		case sLog:
			img_type = R.drawable.btn_call3;
			break;

		case sOutgoing:
			img_type = R.drawable.btn_outgoing3;
			break;

		case sIncomming:
			img_type = R.drawable.btn_incoming3;
			break;

		case sMissedCall:
			img_type = R.drawable.btn_missedcall3;
			break;
		}

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		// Rows stop at the first empty slot, so call lists show only the calls they hold.
		for (int i = 0; i < arrayNumber.length && arrayNumber[i] != null; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// For the all-calls list the icon is chosen per row from aLogType[i]. This works
			// because aLogType lines up index for index with aLogNum.
			if (status == sLog) {
				if ("2".equals(aLogType[i])) {
					img_type = R.drawable.btn_outgoing3;
				}
				if ("1".equals(aLogType[i])) {
					img_type = R.drawable.btn_incoming3;
				}
				if ("3".equals(aLogType[i])) {
					img_type = R.drawable.btn_missedcall3;
				}
			}
			// The keys here match the from-array below, and each key is bound to the view id at
			// the same position. The int icon is set on the ImageView as a resource.
			map.put("icon", img_type);
			map.put("name", arrayName[i]);
			map.put("number", arrayNumber[i]);
			map.put("time", arrayTime[i]);
			listItem.add(map);
		}

		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.lv_item,
				new String[] { "icon", "name", "number", "time" }, new int[] {
						R.id.img_type, R.id.tv_name, R.id.tv_number,
						R.id.tv_time });

		lv_menu.setAdapter(listItemAdapter);

		// A row view that scrolls off is reused for another row, so its action panel is closed.
		lv_menu.setRecyclerListener(new RecyclerListener() {
			public void onMovedToScrapHeap(View view) {
				view.findViewById(R.id.ly_function).setVisibility(View.GONE);
			}
		});

		// Each tap attaches fresh listeners to that row's buttons. They capture this row's number
		// view and panel, so the actions use the number currently shown in the row.
		lv_menu.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final Animation animIn = AnimationUtils.loadAnimation(
						MainActivity.this, android.R.anim.slide_in_left);
				final Animation animOut = AnimationUtils.loadAnimation(
						MainActivity.this, android.R.anim.slide_out_right);
				final TextView tv_number;
				final RelativeLayout ly;

				tv_number = (TextView) view.findViewById(R.id.tv_number);
				ly = (RelativeLayout) view.findViewById(R.id.ly_function);
				ImageView btn_sms = (ImageView) view.findViewById(R.id.btn_sms);
				final ImageView btn_call = (ImageView) view
						.findViewById(R.id.btn_call);
				final ImageView btn_back = (ImageView) view
						.findViewById(R.id.btn_back);

				ly.setAnimation(animIn);
				ly.setVisibility(View.VISIBLE);

				btn_sms.setOnClickListener(new OnClickListener() {
					

					public void onClick(View v) {
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						// This MIME type, with the "address" extra, opens the messaging app
						// addressed to the row's number.
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.putExtra("address", tv_number.getText()
								.toString());
						startActivity(smsIntent);
						// finish() ends this activity, which leads to onDestroy and System.exit,
						// so the app closes after handing off.
						finish();
					}
				});

				btn_call.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						// ACTION_CALL dials at once, with no dialer confirmation step.
						Intent intent_call = new Intent(Intent.ACTION_CALL);
						intent_call
								.setData(Uri.parse("tel:"
										+ tv_number.getText().toString()));
						startActivity(intent_call);
						finish();
					}
				});

				btn_back.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						ly.setAnimation(animOut);
						ly.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/*
	 * onClick ===============================
	 */
	public void btn_contactOnClick(View v) {
		// Toggle. If the button is not yet selected, any other open list is cleared and the
		// contacts list is shown. If it is already selected, everything is cleared and the list is
		// emptied. For example, with contacts open, tapping call clears contacts and opens the
		// call log, and tapping call again empties the list.
		if (!btn_contact.isFocusable()) {
			focusable();
			btn_contact.setFocusable(true);
			btn_contact.setBackgroundResource(R.drawable.btn_contact2);

			aq.id(R.id.arrow3).visible()
					.animate(android.R.anim.fade_in);

			setup(sContacts, aContactsName, aContactsNum, aContactsTime);
		} else {
			focusable();
			aq.id(R.id.arrow3).invisible()
					.animate(android.R.anim.fade_out);
			lv_menu.setAdapter(null);
		}

	}

	public void btn_callOnClick(View v) {
		if (!btn_call.isFocusable()) {
			focusable();
			btn_call.setFocusable(true);
			btn_call.setBackgroundResource(R.drawable.btn_call2);

			aq.id(R.id.arrow2).visible()
					.animate(android.R.anim.fade_in);

			// The arrows map to buttons as follows: arrow1 outgoing, arrow2 all calls, arrow3
			// contacts, arrow4 incoming, arrow5 missed. arrow0 is only ever hidden.
			setup(sLog, aLogName, aLogNum, aLogTime);
		} else {
			focusable();
			aq.id(R.id.arrow2).invisible()
					.animate(android.R.anim.fade_out);
			lv_menu.setAdapter(null);
		}

	}

	public void btn_outgoingOnClick(View v) {
		if (!btn_outgoing.isFocusable()) {
			focusable();
			btn_outgoing.setFocusable(true);
			btn_outgoing.setBackgroundResource(R.drawable.btn_outgoing2);

			aq.id(R.id.arrow1).visible()
					.animate(android.R.anim.fade_in);

			setup(sOutgoing, aOutgoingName, aOutgoingNum, aOutgoingTime);
		} else {
			focusable();
			aq.id(R.id.arrow1).invisible()
					.animate(android.R.anim.fade_out);
			lv_menu.setAdapter(null);
		}

	}

	public void btn_incomingOnClick(View v) {
		if (!btn_incoming.isFocusable()) {
			focusable();
			btn_incoming.setFocusable(true);
			btn_incoming.setBackgroundResource(R.drawable.btn_incoming2);

			aq.id(R.id.arrow4).visible()
					.animate(android.R.anim.fade_in);

			setup(sIncomming, aIncommingName, aIncommingNum, aIncommingTime);
		} else {
			focusable();
			aq.id(R.id.arrow4).invisible()
					.animate(android.R.anim.fade_out);
			lv_menu.setAdapter(null);
		}
	}

	public void btn_missedcallOnClick(View v) {
		if (!btn_missedcall.isFocusable()) {
			focusable();
			btn_missedcall.setFocusable(true);
			btn_missedcall.setBackgroundResource(R.drawable.btn_missedcall2);

			aq.id(R.id.arrow5).visible()
					.animate(android.R.anim.fade_in);

			setup(sMissedCall, aMissedCallName, aMissedCallNum, aMissedCallTime);
		} else {
			focusable();
			aq.id(R.id.arrow5).invisible()
					.animate(android.R.anim.fade_out);
			lv_menu.setAdapter(null);
		}
	}

	/*
	 * focusable ===============================
	 */
	private void focusable() {
		// Resets all five buttons to unselected: the focus flag off, the plain background, and
		// every arrow hidden. The list adapter is left unchanged.
		btn_contact.setFocusable(false);
		btn_call.setFocusable(false);
		btn_outgoing.setFocusable(false);
		btn_incoming.setFocusable(false);
		btn_missedcall.setFocusable(false);

		btn_contact.setBackgroundResource(R.drawable.btn_contact);
		btn_call.setBackgroundResource(R.drawable.btn_call);
		btn_outgoing.setBackgroundResource(R.drawable.btn_outgoing);
		btn_incoming.setBackgroundResource(R.drawable.btn_incoming);
		btn_missedcall.setBackgroundResource(R.drawable.btn_missedcall);

		aq.id(R.id.arrow0).invisible();
		aq.id(R.id.arrow1).invisible();
		aq.id(R.id.arrow2).invisible();
		aq.id(R.id.arrow3).invisible();
		aq.id(R.id.arrow4).invisible();
		aq.id(R.id.arrow5).invisible();
	}

	public void myClickHandler(View v) {

		// Only the rows currently laid out are children of the list, so off-screen rows are not
		// recoloured.
		for (int i = 0; i < lv_menu.getChildCount(); ++i) {
			View nextChild = lv_menu.getChildAt(i);
			nextChild.setBackgroundColor(Color.BLUE);
		}

		// Expects v to sit directly in a LinearLayout whose first child is a RelativeLayout. Any
		// other layout fails the cast.
		final LinearLayout vwParentRow = (LinearLayout) v.getParent();
		final RelativeLayout child = (RelativeLayout) vwParentRow.getChildAt(0);
		child.setVisibility(View.VISIBLE);

		vwParentRow.refreshDrawableState();

	}

}
