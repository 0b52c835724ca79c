/*
 * Vertical fader that sends a MIDI controller value from 0 to 127 over Bluetooth while the cursor
 * is dragged. compute composites the background, a coloured fill strip, the label and the cursor
 * into faderFinal, and draw only blits that cached bitmap. Any change to position, layout or label
 * therefore needs compute before the next draw. A semaphore serializes touch handling.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.GraphicsLoader;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.bluetooth.RemoteBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.Semaphore;

public class FaderController extends Controller {

	/**
	 * Copied from GraphicsLoader when this class is initialized, so those images must be loaded
	 * before the first FaderController is created.
	 */
	private static final Bitmap cursBmp = GraphicsLoader.cursBmp;
	private static final int cursHeight = GraphicsLoader.cursHeight;

	private static final Bitmap faderBg = GraphicsLoader.faderBg;

	private Bitmap faderFinal;

	private static final Bitmap sliderColors = GraphicsLoader.sliderColors;

	private Bitmap cursBg;

	private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int currentPos;

	private Semaphore sem;

	protected int nbCaseHeight = 4;

	public FaderController(Context ctx, int x, int y, int width, int height,
			int colorIdx, String libelle) {
		super(ctx);
		// The cursor starts at mid-travel; currentPos uses the same layout units as y.
		currentPos = (height / 2) + y;
		this.x = x;
		this.y = y;
		this.height = height;
		this.width = width;
		this.colorIdx = colorIdx;
		this.setLibelle(libelle);
		sem = new Semaphore(1);

		compute();

	}

	@Override
	public void draw(int xOffset, int yOffset, Canvas canvas) {
		if (faderFinal != null && canvas != null) {
			canvas.save();
			canvas.translate(x * RacktorActivity.coefDisplay + xOffset, y * RacktorActivity.coefDisplay
					+ yOffset);
			canvas.drawBitmap(faderFinal, 0, 0, paint);

			draw2(xOffset, yOffset, canvas, true);

			canvas.restore();
		}
	}

	/**
	 * Instance initializers run after super(ctx) returns and before the constructor body, so
	 * compute already sees these sizes when the constructor calls it.
	 */
	private int heightCursBg = (int) (512 * RacktorActivity.coefPics);
	private int widthCursBg = (int) (43.55 * RacktorActivity.coefPics);

	int spaceHeightBgButton = 3;

	@Override
	public void compute() {

		Bitmap faderTemp = Bitmap.createBitmap(faderBg,
				0, 0, faderBg.getWidth(), faderBg.getHeight(), RacktorActivity.matrixDisplay,
				true);

		Canvas c = new Canvas(faderTemp);

		// colorIdx selects a strip column in sliderColors. The crop starts at the cursor offset, so
		// the strip shortens as the cursor moves down.
		cursBg = Bitmap.createBitmap(sliderColors, colorIdx * widthCursBg, currentPos
				- y, widthCursBg, heightCursBg - (currentPos - y),
				RacktorActivity.matrixDisplay, true);


		// Centred horizontally with a small shift of colorIdx * 0.8, and moved down by the cursor
		// offset so the fill starts at the cursor.
		c.drawBitmap(cursBg, (float) ((width - widthCursBg + colorIdx * 0.8) / 2
				* RacktorActivity.coefDisplay), (((height - heightCursBg) / 2) + currentPos - y)
				* RacktorActivity.coefDisplay, paint);

		drawLibelle(c);

		c.drawBitmap(cursBmp, 0, (currentPos - y - cursHeight / 2)
				* RacktorActivity.coefDisplay, paint);

		// The composite is copied out of the temporary, and that copy is what draw uses.
		faderFinal = Bitmap.createBitmap(faderTemp);
		// Its pixels are already drawn into faderTemp, so the crop is freed at once.
		cursBg.recycle();
		cursBg = null;

	}

	@Override
	public void translation(int x, int y) {
		super.translation(x, y);
		compute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, int pointer, int xOffset,
			int yOffset) {

		try {
			sem.acquireUninterruptibly();
			final int action = event.getAction();

			if (((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
					|| (action == MotionEvent.ACTION_DOWN)
					|| (action == MotionEvent.ACTION_MOVE)) {
				// Converts the touch to layout units and clamps it so the cursor stays inside the
				// track.
				int newPos = (int) ((event.getY(pointer) - yOffset) / RacktorActivity.coefDisplay);
				int yMin = y + cursHeight / 2;
				int yMax = y + height - cursHeight / 2;
				if (newPos < yMin) {
					newPos = yMin;
				} else if (newPos > yMax) {
					newPos = yMax;
				}

				currentPos = newPos;

				// The top of the track maps to 127 and the bottom to 0. With y 0, height 512 and
				// cursHeight 40, yMin is 20 and yMax 492; a touch at 256 gives 127 - 236/472*127 =
				// 63.5, sent as 63.
				RemoteBluetooth.sendMidi(0,
						midiChannel, midiPos, (int) (127 - (double) (currentPos
								- yMin) / (yMax - yMin) * 127));

				compute();
				this.invalidate();

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released on every path, so a failed event does not block the later ones.
			sem.release();
		}

		// Returns true for every action, including those that move nothing, such as a release.
		return true;
	}
}
