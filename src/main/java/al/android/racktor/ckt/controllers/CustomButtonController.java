/*
 * Image-based button that cuts its state images from one sprite sheet. Each column is a state
 * (unselected, selected, an optional third state) and the second row holds the pressed look. draw
 * picks an image from state3on, pressed and checked. select and unselect pass the change on to an
 * optional GridControllers action, and select also passes it to radioButtonsPanel.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class CustomButtonController extends ButtonController {

	protected boolean state3on = false;

	public boolean isSoloButton = false;
	public boolean isMuteButton = false;

	protected boolean simpleButton = false;

	protected transient Bitmap unselect;
	protected transient Bitmap unselectPressed;
	protected transient Bitmap selectPressed;
	protected transient Bitmap select;

	protected transient Bitmap state3;
	protected transient Bitmap state3Pressed;

	private GridControllers actionInstance;

	/**
	 * Each frame is a width-by-height cell scaled by matrixDisplay. A sheet narrower than two
	 * cells makes a simple button with no selected frames, and only a sheet exactly three cells
	 * wide provides the third-state frames.
	 */
	public CustomButtonController(Context ctx, int x, int y, Bitmap bmp) {
		super(ctx, x, y, 0);
		width = getWidthButton();
		colorIdx = -1;
		unselect = Bitmap.createBitmap(bmp, 0, 0, width, height,
				RacktorActivity.matrixDisplay, true);
		unselectPressed = Bitmap.createBitmap(bmp, 0, height, width, height,
				RacktorActivity.matrixDisplay, true);
		if (bmp.getWidth() >= (width * 2)) {
			selectPressed = Bitmap.createBitmap(bmp, width, height, width,
					height, RacktorActivity.matrixDisplay, true);
			select = Bitmap.createBitmap(bmp, width, 0, width, height,
					RacktorActivity.matrixDisplay, true);
		} else {
			simpleButton = true;
		}
		if (bmp.getWidth() == (width * 3)) {
			state3 = Bitmap.createBitmap(bmp, width * 2, 0, width, height,
					RacktorActivity.matrixDisplay, true);
			state3Pressed = Bitmap.createBitmap(bmp, width * 2, height, width,
					height, RacktorActivity.matrixDisplay, true);
		}
	}

	public int getWidthButton() {
		return width;
	}

	@Override
	public void draw(int xOffset, int yOffset, Canvas canvas) {
		canvas.save();
		canvas.translate(x * RacktorActivity.coefDisplay + xOffset, y * RacktorActivity.coefDisplay + yOffset);
		// The third state applies only while the button is unchecked; a checked simple button
		// draws no image, only the draw2 overlay.
		if (state3on && !checked) {
			if (!pressed) {
				canvas.drawBitmap(state3, 0, 0, null);
			} else {
				canvas.drawBitmap(state3Pressed, 0, 0, null);
			}
		} else if (!pressed && !checked) {
			canvas.drawBitmap(unselect, 0, 0, null);
		} else if (pressed && !checked) {
			canvas.drawBitmap(unselectPressed, 0, 0, null);
		} else if (!simpleButton && !pressed && checked) {
			canvas.drawBitmap(select, 0, 0, null);
		} else if (!simpleButton) {
			canvas.drawBitmap(selectPressed, 0, 0, null);
		}

		// draw2 runs inside the translation, so its overlay coordinates are local to the button.
		draw2(xOffset, yOffset, canvas, true);

		canvas.restore();

	}

	public void setState3on() {
		state3on = true;
	}

	public void setState3off() {
		state3on = false;
	}

	public void setSoloType() {
		isSoloButton = true;
	}

	public void setMuteType() {
		isMuteButton = true;
	}


	@Override
	public void select() {
		super.select();
		if (actionInstance != null) {
			actionInstance.onSelect(this);
		}

		if (radioButtonsPanel != null) {
			radioButtonsPanel.select(this);
		}
	}

	@Override
	public void unselect() {
		super.unselect();
		if (actionInstance != null) {
			actionInstance.onUnselect(this);
		}
	}

	public void addAction(GridControllers gc) {
		this.actionInstance = gc;
	}

	/**
	 * Clears checked directly, skipping the unselect hierarchy and the action notification.
	 */
	public void uncheck() {
		checked = false;
	}
}
