/*
 * Builds a bank button: one face bitmap, decoded once when the class loads, is shared by all
 * instances, while each button takes its four state images from shared arrays at its own color
 * index.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.GraphicsLoader;
import al.android.racktor.ckt.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BankButtonController extends CustomButtonController {
	private final static Bitmap bmp = BitmapFactory.decodeResource(res,
			R.drawable.bank_button);
	private static final Bitmap[] unselects = GraphicsLoader.unselects;
	private static final Bitmap[] unselectsPressed = GraphicsLoader.unselectsPressed;
	private static final Bitmap[] selectsPressed = GraphicsLoader.selectsPressed;
	private static final Bitmap[] selects = GraphicsLoader.selects;

	/**
	 * colorIdx must be in range for all four arrays, else construction throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public BankButtonController(Context mContext, int x, int y, int colorIdx) {
		super(mContext, x, y, bmp);
		unselect = unselects[colorIdx];
		unselectPressed = unselectsPressed[colorIdx];
		selectPressed = selectsPressed[colorIdx];
		select = selects[colorIdx];
	}
}
