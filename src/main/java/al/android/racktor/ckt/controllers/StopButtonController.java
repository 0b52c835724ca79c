package al.android.racktor.ckt.controllers;

import android.content.Context;
import android.graphics.Bitmap;

public class StopButtonController extends TransportButtonController {

    public StopButtonController(Context _ctx, int x, int y, Bitmap image) {
        super(_ctx, x, y, image);
        isCheckerConfigurable = false;
    }

    @Override
    public void press() {
        // Clears play's checked state and redraws it before sending stop's own 127. tcPannel must
        // be set first.
        pressed = true;
        tcPannel.play.unselect();
        tcPannel.play.invalidate();
        // A press coming from receiveMidi is not echoed, and the flag is restored.
        if (sendMidi)
            sendMidi(127);
        sendMidi = true;
    }
}
