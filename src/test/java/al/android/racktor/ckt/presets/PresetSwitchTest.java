package al.android.racktor.ckt.presets;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
	}
}
