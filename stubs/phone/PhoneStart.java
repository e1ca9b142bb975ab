/*
 * The start: plays the phone under Robolectric. It registers the stand-in providers, fills them
 * from a text file of contacts and calls (-Dphone=FILE, else stubs/phone/sample.txt), starts
 * MainActivity, presses each of its five buttons in turn and prints the rows that each list shows.
 */
package phone;

import android.app.Activity;
import android.content.ContentResolver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevik.saocalllog.MainActivity;
import com.prinevik.saocalllog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	public static final int[] BUTTONS = { R.id.btn_contacts, R.id.btn_call, R.id.btn_outgoing,
			R.id.btn_incoming, R.id.btn_missedcall };

	@Test
	public void start() throws Exception {
		PhoneProvider.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (String line : Files.readAllLines(Paths.get(System.getProperty("phone", "stubs/phone/sample.txt")))) {
			String[] field = line.split(",");
			if (field[0].equals("contact")) {
				PhoneProvider.addContact(resolver, field[1], field[2]);
			} else if (field[0].equals("call")) {
				PhoneProvider.addCall(resolver, field[1], Integer.parseInt(field[2]),
						format.parse(field[3]).getTime(), Long.parseLong(field[4]));
			}
		}

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int button : BUTTONS) {
			activity.findViewById(button).performClick();
			System.out.println("== " + activity.getResources().getResourceEntryName(button));
			for (String row : rows(activity)) {
				System.out.println(row);
			}
		}
	}

	// Each row that the list shows, as "icon | name | number | time".
	public static List<String> rows(Activity activity) {
		ListView list = activity.findViewById(R.id.lv_menu);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			int icon = (Integer) ((Map<?, ?>) adapter.getItem(i)).get("icon");
			rows.add(activity.getResources().getResourceEntryName(icon) + " | " + text(row, R.id.tv_name)
					+ " | " + text(row, R.id.tv_number) + " | " + text(row, R.id.tv_time));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString().replace('\n', ' ');
	}
}
