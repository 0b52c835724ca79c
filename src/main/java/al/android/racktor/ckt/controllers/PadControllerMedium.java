/*
 * A pad built from 160×128 tiles of the shared pads sheet, scaled by coefPics, with the up image
 * as the top tile and the down image directly below it. It draws at a position scaled by
 * coefDisplay and adds its label.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.RacktorActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * PadControllerMedium
 */
public class PadControllerMedium extends PadController {

    /**
     * These static fields hide PadController's fields of the same name. With coefPics 1.5 each
     * tile is 240×192, and the down tile starts at y 192.
     */
    protected static final Bitmap padUp =
            Bitmap.createBitmap(pads, 0, 0, (int) (160.0f * RacktorActivity.coefPics),
                    (int) (128.0f * RacktorActivity.coefPics),
                    RacktorActivity.matrixDisplay, true);
    protected static final Bitmap padDown =
            Bitmap.createBitmap(pads, 0, (int) (128.0f * RacktorActivity.coefPics),
                    (int) (160.0f * RacktorActivity.coefPics),
                    (int) (128.0f * RacktorActivity.coefPics),
                    RacktorActivity.matrixDisplay, true);

    public PadControllerMedium(Context ctx, int x, int y) {
        super(ctx);
        this.x = x;
        this.y = y;
        // The touch area is set to the same scaled size as the tiles.
        this.width = (int) (160.0f * RacktorActivity.coefPics);
        this.height = (int) (128.0f * RacktorActivity.coefPics);

    }

    @Override
    public void draw(int offsetX, int offsetY, Canvas canvas) {

        canvas.save();
        // Unlike PadController.draw, this version scales x and y by coefDisplay before adding the
        // pixel offsets.
        canvas.translate(x * RacktorActivity.coefDisplay + offsetX, y * RacktorActivity.coefDisplay
                + offsetY);

        if (pressed || checked) {
            canvas.drawBitmap(padDown, 0, 0, null);
        } else {
            canvas.drawBitmap(padUp, 0, 0, null);
        }

        draw2(offsetX, offsetY, canvas, true);
        drawLibelle(canvas);

        canvas.restore();

    }


}
