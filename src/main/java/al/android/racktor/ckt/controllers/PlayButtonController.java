package al.android.racktor.ckt.controllers;

import android.content.Context;
import android.graphics.Bitmap;

public class PlayButtonController extends TransportButtonController {

    public PlayButtonController(Context _ctx, int x, int y, Bitmap image) {
        super(_ctx, x, y, image);
        isCheckerConfigurable = false;
    }

    /**
     * Sends 127 and selects, so play stays checked until stop unselects it.
     */
    @Override
    public void press() {
        pressed = true;
        // A press coming from receiveMidi is not echoed, and the flag is restored.
        if (sendMidi)
            sendMidi(127);
        select();
        sendMidi = true;
    }

}
