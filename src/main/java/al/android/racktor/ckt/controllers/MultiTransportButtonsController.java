/*
 * Draws a 2×2 block of transport buttons and turns touches on them into MIDI control messages sent
 * through RemoteBluetooth. Each of four sprite sheets is cut into an up image (top half) and a
 * down image (bottom half), scaled by matrixDisplay. onTouch maps the touch point to a cell index
 * 0–3. press stores that index in `pressed` and sends 127 on the cell's controller number, and
 * release sends 0 on the same number and resets `pressed` to -1. Only one cell is held at a time,
 * because a press while another cell is held is ignored.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.bluetooth.RemoteBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class MultiTransportButtonsController extends ButtonController {


    /**
     * The four sprite sheets are static, so they are decoded once when the class is initialised.
     */
    private static final transient Bitmap rew =
            BitmapFactory.decodeResource(res, R.drawable.transport_rew);
    private static final transient Bitmap fow =
            BitmapFactory.decodeResource(res, R.drawable.transport_fow);
    private static final transient Bitmap frew =
            BitmapFactory.decodeResource(res, R.drawable.transport_frew);
    private static final transient Bitmap ffow =
            BitmapFactory.decodeResource(res, R.drawable.transport_ffow);

    /**
     * Down images are the bottom half of each sheet. Height and y start come from rew's height and
     * the width of the last three from fow's width, so all sheets are expected to share those
     * sizes. Array order 0 rew, 1 fow, 2 frew, 3 ffow is the cell index that press and release map
     * to controllers 24, 25, 19 and 20.
     */
    private static final Bitmap[] buttonsDown = {
            Bitmap.createBitmap(rew, 0, rew.getHeight() / 2, rew.getWidth(),
                    rew.getHeight() / 2, RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(fow, 0, rew.getHeight() / 2, fow.getWidth(),
                    rew.getHeight() / 2, RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(frew, 0, rew.getHeight() / 2, fow.getWidth(),
                    rew.getHeight() / 2, RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(ffow, 0, rew.getHeight() / 2, fow.getWidth(),
                    rew.getHeight() / 2, RacktorActivity.matrixDisplay, true),
    };

    /**
     * Up images are the top half of each sheet, in the same index order as buttonsDown.
     */
    private static final Bitmap[] buttonUp = {
            Bitmap.createBitmap(rew, 0, 0, rew.getWidth(), rew.getHeight() / 2,
                    RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(fow, 0, 0, fow.getWidth(), rew.getHeight() / 2,
                    RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(frew, 0, 0, fow.getWidth(), rew.getHeight() / 2,
                    RacktorActivity.matrixDisplay, true),
            Bitmap.createBitmap(ffow, 0, 0, fow.getWidth(), rew.getHeight() / 2,
                RacktorActivity.matrixDisplay, true),
    };


    /**
     * Either -1 when no cell is held, or the index 0–3 of the held cell.
     */
    private int pressed = -1;

    public MultiTransportButtonsController(Context _ctx, int x, int y) {
        super(_ctx, x, y, -1);
        setConfigurable(false);
    }

    public void draw(int xOffset, int yOffset, Canvas canvas) {
        canvas.save();
        // x and y are in unscaled layout units, so only they are multiplied by coefDisplay, while
        // the offsets are already in screen pixels.
        canvas.translate(x * RacktorActivity.coefDisplay + xOffset, y
                * RacktorActivity.coefDisplay + yOffset);

        // j is the row and i the column, giving index j*2+i: top row 0 and 1, bottom row 2 and 3.
        // With width 200 and coefDisplay 1, cell i=1 is drawn at x = 200*1/2 = 100.
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 2; i++) {
                if (pressed == (j * 2 + i)) {
                    canvas.drawBitmap(buttonsDown[j * 2 + i], width * i / 2 * RacktorActivity.coefDisplay, height * j / 2
                            * RacktorActivity.coefDisplay, null);
                } else {
                    canvas.drawBitmap(buttonUp[j * 2 + i], width * i / 2 * RacktorActivity.coefDisplay, height * j / 2
                            * RacktorActivity.coefDisplay, null);
                }
            }
        }

        canvas.restore();
    }

    public boolean onTouch(View v, MotionEvent event, int i, int x_offset,
            int y_offset) {

        boolean returned = false;

		/* Get the action code of the motion event */
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;


        // Converts the touch point to unscaled layout units after removing the main horizontal
        // touch offset. The grid offsets are screen pixels, so they are unscaled too.
        float X = (event.getX(i) - xOffsetMainTouch) / RacktorActivity.coefDisplay;
        float Y = event.getY(i) / RacktorActivity.coefDisplay;

        // The bounds test uses strict inequalities, so a touch exactly on the edge is outside. The
        // grid offsets are divided by coefDisplay to match the unscaled X and Y.
        if (X > x + x_offset / RacktorActivity.coefDisplay
                && Y > y + y_offset / RacktorActivity.coefDisplay
                && X < x + x_offset / RacktorActivity.coefDisplay + width
                && Y < y + y_offset / RacktorActivity.coefDisplay + height) {

            X = X - (x + x_offset / RacktorActivity.coefDisplay);
            Y = Y - (y + y_offset / RacktorActivity.coefDisplay);

            // The first term gives the column, and the other two terms each give the row, so the
            // row counts twice. With width = height = 200: (150,150) gives 1+1+1 = 3, (50,150)
            // gives 0+1+1 = 2, (150,50) gives 1+0+0 = 1, and (50,50) gives 0.
            int buttonSelected =
                    (int) (X / (width / 2)) + (int) (Y / height * 2)
                            + (int) Y / (height / 2);

            // Secondary-finger events are matched on the masked action code. The switch below
            // compares the raw getAction value, which matches only primary-pointer events that
            // carry no pointer index bits.
            if (actionCode == MotionEvent.ACTION_POINTER_UP) {
                if (pressed != -1) {
                    release();
                }
            } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                if (pressed == -1) {
                    press(buttonSelected);
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // A move into the area while nothing is held presses the cell under the
                        // finger. Sliding between cells while a cell is held does not switch
                        // cells.
                        if (pressed == -1) {
                            press(buttonSelected);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (pressed != -1) {
                            release();
                        }
                        break;

                    default:

                        break;
                }
            }

            // The view is redrawn and the event reported as handled only when the touch lies
            // inside the area.
            invalidate();
            returned = true;

        } else if (pressed != -1 && action == MotionEvent.ACTION_MOVE) {
            // A finger sliding off the area releases the button it holds.
            release();
        }
        return returned;
    }

    @Override
    public void release() {
        invalidate();
        // pressed is read before it is reset to -1. When nothing is held, no message is sent but
        // the view is still invalidated.
        switch (pressed) {
            case 0:
                RemoteBluetooth.sendMidi(0, 0, 24, 0);
                break;
            case 1:
                RemoteBluetooth.sendMidi(0, 0, 25, 0);
                break;
            case 2:
                RemoteBluetooth.sendMidi(0, 0, 19, 0);
                break;
            case 3:
                RemoteBluetooth.sendMidi(0, 0, 20, 0);

                break;

            default:
                break;
        }
        pressed = -1;
    }

    /**
     * An id outside 0–3 is still stored in pressed but sends nothing. That cell then counts as
     * held until release.
     */
    public void press(int buttonId) {
        pressed = buttonId;
        switch (pressed) {
            case 0:
                RemoteBluetooth.sendMidi(0, 0, 24, 127);
                break;
            case 1:
                RemoteBluetooth.sendMidi(0, 0, 25, 127);
                break;
            case 2:
                RemoteBluetooth.sendMidi(0, 0, 19, 127);
                break;
            case 3:
                RemoteBluetooth.sendMidi(0, 0, 20, 127);
                break;

            default:
                break;
        }
    }

}
