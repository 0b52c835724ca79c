package al.android.racktor.ckt.controllers;

import java.util.Comparator;

/**
 * Orders by channel, then by midiType, then by pos for midiType 0 or by note for midiType 1. Other
 * types compare equal within a channel.
 */
public class ComparatorController implements Comparator<Controller> {

	@Override
	public int compare(Controller c1, Controller c2) {
		int result = -1;
		if (c1.getMidiChannel() > c2.getMidiChannel())
			result = 1;
		else if (c1.getMidiChannel() == c2.getMidiChannel()) {
			if (c1.midiType != c2.midiType) {
				if (c1.midiType > c2.midiType)
					result = 1;
			} else if (c1.midiType == 0) {
				if (c1.getMidiPos() > c2.getMidiPos())
					result = 1;
				else if (c1.getMidiPos() == c2.getMidiPos())
					result = 0;
			} else if (c1.midiType == 1) { // best effort
				if (c1.midiNote > c2.midiNote)
					result = 1;
				else if (c1.midiNote == c2.midiNote)
					result = 0;
			} else
				result = 0;
		} 
		return result;
	}

}
