/*
 * A touch pad that sends MIDI value 110 when pressed and 0 when released. Depending on midiType,
 * it sends either a type-0 message on midiPos or a type-1 message on midiNote. In checker mode a
 * press toggles `checked` through select/unselect, which send 110 or 0, and release sends nothing.
 * receiveMidi drives the same press and release path from incoming values, using the sendMidi flag
 * to stop those changes from being echoed.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.bluetooth.RemoteBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class PadController extends Controller {

    /**
     * PadControllerMedium declares its own static fields with these names, and its draw uses those
     * instead of these.
     */
    protected static Bitmap padDown;
    protected static Bitmap padUp;
    /**
     * A sprite sheet decoded once at class initialisation. Subclasses cut their up and down tiles
     * from it.
     */
    protected static final Bitmap pads =
            BitmapFactory.decodeResource(res, R.drawable.pad);

    protected boolean pressed = false;

    /**
     * When true, presses toggle `checked` instead of sending on press and release.
     */
    public boolean isChecker = false;

    /**
     * Toggle state in checker mode. It is drawn with the down image, the same as a held pad.
     */
    protected boolean checked = false;

    protected PadType padType;


    public PadController(Context _ctx) {
        super(_ctx);
    }

    protected boolean isChecked() {
        return checked;
    }

    @Override
    public void initMidiType() {
        // A midiType of 1 makes sendMidi use midiNote with message type 1.
        midiType = 1;
    }

    public void releaseTouch() {
        pressed = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Delegates with pointer index 0 and zero offsets, and reports the event as handled even
        // when the touch is outside the pad.
        onTouch(v, event, 0, 0, 0);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event, int i, int x_offset, int y_offset) {

        boolean returned = false;

		/* Get the action code of the motion event */
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        // Raw event coordinates are compared with x, y, width and height without applying
        // coefDisplay or the main touch offset.
        if (event.getX(i) > x + x_offset
                && event.getY(i) > y + y_offset
                && event.getX(i) < x + x_offset + width
                && event.getY(i) < y + y_offset + height) {

            if (actionCode == MotionEvent.ACTION_POINTER_UP) {
                if (pressed) {
                    release();
                }
            } else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                if (!pressed) {
                    press();
                }
            } else {

                // Only primary-pointer events match here, because the raw action is compared
                // without the mask.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (!pressed) {
                            press();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            release();
                        }
                        break;

                    default:
                        break;
                }
            }

            invalidate();
            returned = true;

        }
        return returned;
    }

    @Override
    public void draw(int offsetX, int offsetY, Canvas canvas) {

        canvas.save();
        canvas.translate(x + offsetX, y + offsetY);

        if (pressed || checked) {
            canvas.drawBitmap(padDown, 0, 0, null);
        } else {
            canvas.drawBitmap(padUp, 0, 0, null);
        }
        draw2(offsetX, offsetY, canvas, true);

        canvas.restore();

    }

    @Override
    public void release() {
        pressed = false;
        invalidate();
        // In checker mode release sends nothing, because the toggle was already sent by select or
        // unselect on press.
        if (sendMidi && !isChecker) {
            sendMidi(0);
        }
        if (!sendMidi) {
            sendMidi = true;
        }
    }

    @Override
    public void press() {
        pressed = true;

        // A checker pad flips its state on each press. When the press comes from receiveMidi,
        // select and unselect see sendMidi false and send nothing.
        if (isChecker) {
            if (checked) {
                unselect();
            } else {
                select();
            }
        } else if (sendMidi) {
            sendMidi(110);
        }
        // When sendMidi is false, the press came from receiveMidi: nothing is echoed and the flag
        // is restored for the next touch.
        if (!sendMidi) {
            sendMidi = true;
        }

        invalidate();
    }

    public void select() {
        checked = true;
        // The sendMidi check keeps selections driven by incoming MIDI from being sent back.
        if (sendMidi) {
            sendMidi(110);
        }
    }

    public void unselect() {
        checked = false;
        if (sendMidi) {
            sendMidi(0);
        }
    }

    public void sendMidi(int value) {
        // A midiType of 0 sends on the channel's controller midiPos, and any other value sends on
        // midiNote with message type 1.
        if (midiType == 0) {
            RemoteBluetooth.sendMidi(0, midiChannel, midiPos, value);
        } else {
            RemoteBluetooth.sendMidi(1, midiChannel, midiNote, value);
        }
    }

    public void receiveMidi(int value) {
        // Clears the flag so that a press or release driven by this call does not send a message
        // back. The 110 threshold matches the value sent on press.
        sendMidi = false;
        // For example, an incoming 127 presses the pad and an incoming 109 releases it.
        if (value >= 110) {
            press();
        } else {
            release();
        }
    }


    /**
     * Coordinates are stored as given, with no scaling.
     */
    public void setCoords(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public enum PadType {
        MEDIUM
    }
}
