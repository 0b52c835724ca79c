/*
 * The base for transport buttons drawn from one image. tcPannel is the panel that
 * StopButtonController reads to reach the play button.
 */
package al.android.racktor.ckt.controllers;

import android.content.Context;
import android.graphics.Bitmap;

public class TransportButtonController extends CustomButtonController {

    public TransportController tcPannel;

    public TransportButtonController(Context _ctx, int x, int y, Bitmap image) {
        super(_ctx, x, y, image);
    }
}
