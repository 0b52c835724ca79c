/*
 * A two-axis pad whose touch point, clamped to a frame inside the control, moves a cursor and
 * sends its horizontal and vertical positions as two MIDI values from 0 to 127. init derives the
 * frame and its centre from x, y, width, height and rCircle, then compute paints the cursor onto a
 * copy of the background bitmap that draw blits. onTouch updates currentPosX/currentPosY and sends
 * each axis on its own channel and position. xToMax, xToMin, yToMax and yToMin jump the cursor to
 * a frame edge and send the matching value.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.GraphicsLoader;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.bluetooth.RemoteBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

public abstract class XYController extends Controller {

    /**
     * Each XY controller draws its own image, which is rebuilt by each compute().
     */
    private Bitmap finalXYimage;
    /**
     * Both bitmaps are read from GraphicsLoader once, when the class is initialised.
     */
    private static final Bitmap bmpXY = GraphicsLoader.bmpXY;
    private static final Bitmap bmpBg = GraphicsLoader.bmpBg;

    /**
     * Frame margin scaled by coefPics, for example 30 at coefPics 1 or 45 at 1.5.
     */
    private static int rCircle = (int) (30.0f * RacktorActivity.coefPics);

    public int midiChannelX;
    public int midiPosX;
    public int midiChannelY;
    public int midiPosY;
    protected XYType xyType;

    protected static final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int maxX;
    protected int maxY;
    protected int minX;
    protected int minY;
    protected int currentPosX;
    protected int currentPosY;
    protected int centerX;
    protected int centerY;
    protected Context ctx;
    /**
     * Set on touch down when the finger starts within a tenth of the width of minX or a tenth of
     * the height of maxY. While set, touches past that side are not clamped, so they leave that
     * axis unchanged.
     */
    protected boolean barreFocusX;
    protected boolean barreFocusY;
    /**
     * While true, further onTouch calls skip all processing but still return true.
     */
    private boolean sem = false;
    /**
     * Last touch position, in unscaled units with the grid and main touch offsets removed.
     */
    private int screenX;
    private int screenY;

    public XYController(Context _ctx, int x, int y, XYType xyType, int w, int h) {
        super(_ctx);
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.xyType = xyType;
        this.ctx = _ctx;
        // init reads x, y, width and height, so it must run after they are set.
        init();
    }

    public int getMidiChannelX() {
        return midiChannelX;
    }

    public int getMidiPosX() {
        return midiPosX;
    }

    public int getMidiChannelY() {
        return midiChannelY;
    }

    public int getMidiPosY() {
        return midiPosY;
    }


    public void init() {

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // cadre du XY
        maxX = (int) (x + (width * RacktorActivity.coefPics - rCircle));
        minX = x + (rCircle * 2);
        maxY = (int) (y + ((height) * RacktorActivity.coefPics - (rCircle * 2)));
        minY = y + rCircle;
        centerX = (maxX + minX) / 2;
        centerY = (maxY + minY) / 2;
        currentPosX = centerX + 1;
        currentPosY = centerY;

        // Builds the first image so that draw has a bitmap before any touch.
        compute();

    }


    @Override
    public void draw(int offsetX, int offsetY, Canvas canvas) {

        canvas.save();
        canvas.translate(x * RacktorActivity.coefDisplay + offsetX, y * RacktorActivity.coefDisplay
                + offsetY);
        canvas.drawBitmap(finalXYimage, 0, 0, null);

        drawLibelle( canvas);
        draw2( offsetX,  offsetY, canvas, true);

        canvas.restore();
    }


    @Override
    public void compute() {

        try {
            // Starts from a fresh copy of the background each time, so the previous cursor is not
            // kept. If anything throws, the old finalXYimage stays and the trace is printed.
            Bitmap imageTemp = Bitmap.createBitmap(bmpBg);
            Canvas canvas = new Canvas(imageTemp);

            // Converts the cursor from unscaled layout units to display pixels relative to the
            // control, then centres bmpXY on it. For example, currentPosX 272 with x 0 and
            // coefDisplay 1 gives 272.
            int currentPosXtemp = (int) ((currentPosX - x) * RacktorActivity.coefDisplay);
            int currentPosYtemp = (int) ((currentPosY - y) * RacktorActivity.coefDisplay);

            canvas.drawBitmap(bmpXY,
                    currentPosXtemp - bmpXY.getWidth() / 2,
                    currentPosYtemp - bmpXY.getHeight() / 2, null);
            finalXYimage = imageTemp.copy(Bitmap.Config.RGB_565, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event, int i, int x_offset,
            int y_offset) {
        if (!sem) {
            sem = true;

			/* Get the action code of the motion event */
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            screenX =
                    (int) ((event.getX(i) - x_offset - RacktorActivity.xOffsetMainTouch) / RacktorActivity.coefDisplay);
            screenY = (int) ((event.getY(i) - y_offset) / RacktorActivity.coefDisplay);

            // On ACTION_UP or POINTER_UP the position is left as it is, but compute still redraws.
            if (action != MotionEvent.ACTION_UP
                    && actionCode != MotionEvent.ACTION_POINTER_UP) {
                if (action == MotionEvent.ACTION_DOWN
                        || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
                    // With minX 60 and width 512, a touch down left of 60 + 51 = 111 sets
                    // barreFocusX.
                    barreFocusX = screenX < minX + (width / 10);
                    barreFocusY = screenY > maxY - (height / 10);
                }
                if (action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_DOWN
                        || actionCode == MotionEvent.ACTION_POINTER_DOWN) {

                    // Below minX the position is clamped only without focus. With focus it stays
                    // below minX, the range check fails, and X is neither moved nor sent.
                    if ((screenX < minX) && !barreFocusX) {
                        screenX = minX;
                    }
                    if (screenX > maxX) {
                        screenX = maxX;
                    }
                    // A value is sent on every move inside the range, even when the position has
                    // not changed.
                    if ((screenX >= minX) && (screenX <= maxX)) {
                        currentPosX = screenX;
                        computeMidiX(screenX);
                    }

                    // The top edge is always clamped, and the bottom edge only when barreFocusY is
                    // not set.
                    if (screenY < minY) {
                        screenY = minY;
                    }
                    if ((screenY > maxY) && !barreFocusY) {
                        screenY = maxY;
                    }
                    if ((screenY <= maxY) && (screenY >= minY)) {
                        currentPosY = screenY;
                        computeMidiY(screenY);
                    }
                }
            }

            compute();
            sem = false;
        }
        return true;
    }

    private void computeMidiX(int screenX) {
        // A linear map of minX..maxX onto 0..127, truncated. With minX 60 and maxX 482, screenX
        // 271 gives 211/422*127 = 63.5, which becomes 63, and maxX gives 127.
        int midiValX =
                (int) ((double) (screenX - minX) / (maxX - minX) * 127);
        RemoteBluetooth.sendMidi(0, midiChannelX, midiPosX, midiValX);
    }

    private void computeMidiY(int screenY) {
        int midiValY =
                (int) (127 - ((double) (screenY - minY) / (maxY - minY) * 127));
        RemoteBluetooth.sendMidi(0, midiChannelY, midiPosY, midiValY);
    }

    /**
     * The cursor is redrawn before the value is sent. Here x goes to maxX, which sends 127.
     */
    public void xToMax() {
        currentPosX = maxX;
        compute();
        computeMidiX(currentPosX);
    }

    public void xToMin() {
        currentPosX = minX;
        compute();
        computeMidiX(currentPosX);
    }

    /**
     * The cursor moves to maxY, the bottom of the frame, which sends 0 because the Y axis is
     * inverted. yToMin below sends 127.
     */
    public void yToMax() {
        currentPosY = maxY;
        compute();
        computeMidiY(currentPosY);
    }

    public void yToMin() {
        currentPosY = minY;
        compute();
        computeMidiY(currentPosY);
    }

    public enum XYType {
        MEDIUM;

    }

}
