/*
 * Saves through the save dialog's name field and positive button, checking the toast for a named
 * save. It checks that an empty name leaves the folder listing unchanged, and that loading each
 * file brings back its own label. Then it saves a label longer than 11 characters beside an
 * accented one, and loads that file over another.
 */
package al.android.racktor.ckt.files;

import static org.junit.Assert.*;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The menu's save button writes the current settings under the name given; an empty name saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	@Test
	public void saveButtonWritesNamedFiles() throws Exception {
		Remote remote = Remote.start();
		Controller button = RacktorActivity.getMidiControllersAt(0, 4).get(0);
		button.setLibelle("Kick");
		save(remote, "first");
		assertEquals("first has been saved.", ShadowToast.getTextOfLatestToast());
		button.setLibelle("Snare");
		save(remote, "second");

		// Listing taken before the empty save, compared whole afterwards.
		String[] before = MainDisplay.dir.list();
		save(remote, "");
		assertEquals("No file name given, nothing has been saved.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(before), Arrays.asList(MainDisplay.dir.list()));

		MainDisplay.loadConfigs(new File(MainDisplay.dir, "first.rkck"));
		assertEquals("Kick", button.getLibelle());
		MainDisplay.loadConfigs(new File(MainDisplay.dir, "second.rkck"));
		assertEquals("Snare", button.getLibelle());

		// A label of more than 11 characters, or with an accent, leaves the next settings intact.
		Controller next = RacktorActivity.getMidiControllersAt(0, 5).get(0);
		button.setLibelle("Kick and snare");
		next.setLibelle("Café");
		save(remote, "third");
		// Loading first before third means the labels checked come from third, not from what is
		// still in memory.
		MainDisplay.loadConfigs(new File(MainDisplay.dir, "first.rkck"));
		MainDisplay.loadConfigs(new File(MainDisplay.dir, "third.rkck"));
		// Cut to its first 11 characters: Kick and snare becomes Kick and sn.
		assertEquals("Kick and sn", button.getLibelle());
		assertEquals("Café", next.getLibelle());
		// Still indexed at channel 0, position 5, so its address was read back intact too.
		assertTrue(RacktorActivity.getMidiControllersAt(0, 5).contains(next));
	}

	/**
	 * Opens the save dialog, types the name into its field and presses the positive button.
	 */
	private static void save(Remote remote, String name) {
		remote.menu(Remote.SAVE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.fileopenview)).setText(name);
		Remote.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
