/*
 * A record button whose unselect clears `checked` and, unless the change came from incoming MIDI,
 * sends 127. This is the same value a press sends.
 */
package al.android.racktor.ckt.controllers;

import android.content.Context;
import android.graphics.Bitmap;

public class RecButtonController extends TransportButtonController {

    public RecButtonController(Context _ctx, int x, int y, Bitmap image) {
        super(_ctx, x, y, image);
        isCheckerConfigurable = false;
    }

    @Override
    public void unselect() {
        checked = false;
        if (sendMidi)
            sendMidi(127);
    }

}
