/*
 * Saves two settings files that differ only in one label, backdates the first, and works the load
 * dialog. A tap on a file row loads that file, and the fixed top row restores the defaults. A long
 * press asks what to do: rename, which refuses a name already taken, or delete. Helpers reopen the
 * dialog, read each row's shown text, and drive a long press with its answer. The same ListView is
 * read again after each rename or delete, so its rows must follow the folder.
 */
package al.android.racktor.ckt.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The menu's load button lists the files newest first; a tap loads one, a long press renames or deletes. */
@RunWith(RobolectricTestRunner.class)
public class LoadTest {

	@Test
	public void loadRestoreRenameDelete() throws Exception {
		Remote remote = Remote.start();
		Controller button = RacktorActivity.getMidiControllersAt(0, 4).get(0);
		File first = new File(MainDisplay.dir, "first.rkck"), second = new File(MainDisplay.dir, "second.rkck");
		button.setLibelle("Kick");
		MainDisplay.saveConfigs(first);
		button.setLibelle("Snare");
		MainDisplay.saveConfigs(second);
		// Backdated by a minute so the order is sure even if both saves fall in the same clock
		// tick; newest first puts second above first.
		first.setLastModified(second.lastModified() - 60000);

		ListView list = open(remote);
		// Row 0 is the fixed restore entry, and the files follow, shown without their .rkck
		// ending.
		assertEquals(Arrays.asList("Restore default settings", "second", "first"), rows(list));
		// Row 2 is first, whose saved label is Kick; the click passes a null view.
		list.performItemClick(null, 2, 2);
		assertEquals("Kick", button.getLibelle());
		assertEquals("first has been loaded.", ShadowToast.getTextOfLatestToast());

		list = open(remote);
		list.performItemClick(null, 0, 0);
		// The default settings leave this button without a label, hence null.
		assertNull(button.getLibelle());
		assertEquals("Default midi settings has been restored.", ShadowToast.getTextOfLatestToast());

		list = open(remote);
		// Row 1 is second, and the positive answer picks rename.
		longPress(list, 1, DialogInterface.BUTTON_POSITIVE);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("third");
		Remote.click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(second.exists());
		// The new name gets the .rkck ending added, giving third.rkck.
		assertTrue(new File(MainDisplay.dir, "third.rkck").exists());
		assertEquals(Arrays.asList("Restore default settings", "third", "first"), rows(list));
		// A name already taken is refused, and both files stay.
		longPress(list, 1, DialogInterface.BUTTON_POSITIVE);
		rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("first");
		Remote.click(rename.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("first already exists, the file has not been renamed.", ShadowToast.getTextOfLatestToast());
		// The refused rename leaves the list exactly as before.
		assertEquals(Arrays.asList("Restore default settings", "third", "first"), rows(list));

		// Row 2 is first; the neutral answer picks delete, and the next dialog's positive button
		// confirms it.
		longPress(list, 2, DialogInterface.BUTTON_NEUTRAL);
		Remote.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(first.exists());
		assertEquals(Arrays.asList("Restore default settings", "third"), rows(list));
	}

	private static ListView open(Remote remote) {
		remote.menu(Remote.LOAD);
		// The latest dialog's content view is the file list.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(al.android.racktor.ckt.R.id.filelistitemview)).getText().toString());
		return rows;
	}

	/** Long-presses a row, then answers "What do you want to do with the file ...?". */
	private static void longPress(ListView list, int row, int answer) {
		// The listener is called directly with a null view, and row is passed as both position and
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		Remote.click(ShadowAlertDialog.getLatestAlertDialog().getButton(answer));
	}
}
