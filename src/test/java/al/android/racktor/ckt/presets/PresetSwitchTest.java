package al.android.racktor.ckt.presets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.menu.MenuButton;
import al.android.racktor.ckt.menu.MenuDisplay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu's live, mixer, xy and pad buttons switch the preset that the main grid shows. */
@RunWith(RobolectricTestRunner.class)
public class PresetSwitchTest {

	@Test
	public void menuButtonsSwitchPresets() {
		Remote remote = Remote.start();
		remote.menu(Remote.MIXER);
		assertEquals(5, Remote.shown("slider_background"));
		assertEquals(0, Remote.shown("live_button"));
		remote.menu(Remote.XY);
		assertEquals(4, Remote.shown("xy_ctrl"));
		assertEquals(0, Remote.shown("slider_background"));
		remote.menu(Remote.PAD);
		assertEquals(16, Remote.shown("pad"));
		assertEquals(1, Remote.shown("transport_play"));
		assertEquals(0, Remote.shown("xy_ctrl"));
		remote.menu(Remote.LIVE);
		assertEquals(20, Remote.shown("live_button"));
		assertEquals(0, Remote.shown("pad"));

		// A finger lifting from the config button over the grid, or a second finger lifting
		// from it, releases it: the next tap turns config mode off again.
		float menuX = RacktorActivity.xOffset + RacktorActivity.coefDisplay * MenuButton.picSize / 2;
		float liveY = RacktorActivity.coefDisplay * MenuButton.picSize * (1 / 16f + Remote.LIVE + 0.5f);
		float configY = RacktorActivity.coefDisplay * MenuButton.picSize * (1 / 16f + Remote.CONFIG + 0.5f);
		remote.touch(MotionEvent.ACTION_DOWN, menuX, configY);
		remote.touch(MotionEvent.ACTION_UP, Remote.gridX(64), configY);
		assertTrue(MainDisplay.configOn);
		remote.menu(Remote.CONFIG);
		assertFalse(MainDisplay.configOn);
		remote.touch(MotionEvent.ACTION_DOWN, menuX, liveY);
		remote.touch2(MotionEvent.ACTION_POINTER_DOWN, menuX, liveY, menuX, configY);
		remote.touch2(MotionEvent.ACTION_POINTER_UP, menuX, liveY, menuX, configY);
		remote.touch(MotionEvent.ACTION_UP, menuX, liveY);
		assertTrue(MainDisplay.configOn);
		remote.menu(Remote.CONFIG);
		assertFalse(MainDisplay.configOn);
		remote.menu(Remote.MIXER);

		// A prohibited button is drawn, pressed or not, and cannot be selected.
		MenuDisplay.presetSelector.prohibite(Remote.LIVE);
		remote.menu(Remote.LIVE);
		MenuDisplay.uniqueInstance.draw(new Canvas(Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888)));
		assertEquals(0, Remote.shown("live_button"));
		MenuDisplay.presetSelector.unProhibite(Remote.LIVE);

		// Recreated, the activity's menu opens the load dialog.
		remote.controller.recreate();
		remote.menu(Remote.LOAD);
		assertEquals("Choose midi settings file", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
