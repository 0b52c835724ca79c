/*
 * Pairs a MIDI channel with a position as public int fields.
 */
package al.android.racktor.ckt;

public class MidiValue {
	public int midiChannel, midiPos;

	MidiValue(int mc, int mp) {
		midiChannel = mc;
		midiPos = mp;
	}
}
