package al.android.racktor.ckt.files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.Remote;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** A damaged file stops loading: the saved files are cleared, the default one is kept. */
@RunWith(RobolectricTestRunner.class)
public class DamagedFileTest {

	@Test
	public void damagedFileClearsSavedFiles() throws Exception {
		Remote remote = Remote.start();
		File good = new File(MainDisplay.dir, "good.rkck"), damaged = new File(MainDisplay.dir, "damaged.rkck");
		MainDisplay.saveConfigs(good);
		// A file cut short: the controllers after the first record read past its end.
		try (FileOutputStream out = new FileOutputStream(damaged)) {
			out.write(Arrays.copyOf(Files.readAllBytes(good.toPath()), 20));
		}
		damaged.setLastModified(good.lastModified() + 60000);

		remote.menu(Remote.LOAD);
		ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("defaultMidiConf.rkck"), Arrays.asList(MainDisplay.dir.list()));
		remote.menu(Remote.LOAD);
		assertEquals(1, ((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getAdapter().getCount());
	}
}
