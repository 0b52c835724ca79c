package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.GraphicsLoader;
import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.bluetooth.RemoteBluetooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

// bouton simple avec des propriétés de couleurs, variations...
public class ButtonController extends Controller {
	protected static final Bitmap buttons = GraphicsLoader.buttons;
	protected static final Bitmap buttonUp0 = GraphicsLoader.buttonUp0;
	protected static final Bitmap buttonHilighted = GraphicsLoader.buttonHilighted;
	protected static final Bitmap buttonHilightedPressed = GraphicsLoader.buttonHilightedPressed;
	private static final Bitmap[] buttonsDown = GraphicsLoader.buttonsDown;
	private static final Bitmap[] buttonsUp1 = GraphicsLoader.buttonsUp1;
	private static final Bitmap[] buttonsUp2 = GraphicsLoader.buttonsUp2;
	
	/**
	 * Primitive copied at class load; later changes to RacktorActivity.xOffsetMainTouch are not
	 * seen here.
	 */
	protected static float xOffsetMainTouch = RacktorActivity.xOffsetMainTouch;

	public boolean isChecker = false;			// type best effort
	protected boolean pressed;
	protected boolean checked = false;			// for unique selection buttons
	protected boolean isKillButton = false;
	protected RadioButtonsPanel radioButtonsPanel;
	private boolean playOn = false;		// for displaying playing midi note receiving
	private boolean highLighted;
	private boolean abletonPadUsed = false;	// s'il y a un mode ableton pad
	private boolean abletonPad = true; // montrer le mode ableton pad
	private PlayThread tPlay;			// pour jouer la note en best effort

	public ButtonController(Context mContext, int x, int y, int colorIdx) {
		super(mContext);
		midiNote = 36;
		this.x = x;
		this.y = y;
		this.colorIdx = colorIdx;
		// 128 px base size scaled by coefPics, e.g. a coefPics of 0.75 gives 96.
		width = (int) (128 * RacktorActivity.coefPics);
		height = (int) (128 * RacktorActivity.coefPics);
	}

	@Override
	public void draw(int xOffset, int yOffset, Canvas canvas) {
		// dessine un bouton à un offset de grille
		if (this instanceof TransportButtonController)
			yOffset+=fromGrid.fromGrid.y;
		canvas.save();
		canvas.translate(x * RacktorActivity.coefDisplay + xOffset, y
				* RacktorActivity.coefDisplay + yOffset);
		// Highlight takes priority over pressed or checked. When released, playOn takes priority
		// over the Ableton pad look.
		if (highLighted && pressed)					// palette de couleur avec bouton pressé
			canvas.drawBitmap(buttonHilightedPressed, 0, 0, null);
		else if (highLighted)						// palette de couleur
			canvas.drawBitmap(buttonHilighted, 0, 0, null);
		else if (!pressed && !checked) {			// bouton relâché ou unselected
			if (playOn)
				canvas.drawBitmap(buttonsUp2[colorIdx], 0, 0, null);	// sendMidi played
			else {
				if (abletonPad && abletonPadUsed)
					canvas.drawBitmap(buttonsUp1[colorIdx], 0, 0, null);			// ableton Mode
				else
					canvas.drawBitmap(buttonUp0, 0, 0, null);
			}
		} else
			canvas.drawBitmap(buttonsDown[colorIdx], 0, 0, null);		// bouton pressé

		draw2(xOffset, yOffset, canvas, true);	// draw extras
		drawLibelle(canvas);
		canvas.restore();
	}

	// **********************************************************************************************************
	// ***** methodes de réaction aux touchés *****
	// **********************************************************************************************************
	@Override
	public boolean onTouch(MotionEvent event) {
		// sur un clic le onTouch idx = 0 x et y sont les abs
		onTouch(this, event, 0, 0, 0);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// sur un clic le onTouch idx = 0 x et y sont les abs
		onTouch(v, event, 0, 0, 0);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, int idx, int xOffset, int yOffset) {
		// Transport buttons are shifted by the grid's y offset, the same shift applied in draw, so
		// hit testing matches what is drawn.
		if (this instanceof TransportButtonController)
			yOffset+=fromGrid.fromGrid.y;
		boolean handled = false;
		int action = event.getAction();
		// Masking removes the pointer index, so a second finger's down or up is recognised.
		int actionCode = action & MotionEvent.ACTION_MASK;
		// Converts the touch into unscaled layout coordinates, after removing the horizontal touch
		// offset. The grid offsets are screen pixels, so they are unscaled too.
		float X = (event.getX(idx)-xOffsetMainTouch) / RacktorActivity.coefDisplay;
		float Y = event.getY(idx) / RacktorActivity.coefDisplay;
		float left = x + xOffset / RacktorActivity.coefDisplay, top = y + yOffset / RacktorActivity.coefDisplay;
		// Touches outside the rectangle return false and change nothing, but a finger sliding off
		// a pressed button releases it.
		if ((X > left) && (Y > top) && (X < left + width) && (Y < top + height)) {		// a l'intérieur du bouton 
			if (actionCode == MotionEvent.ACTION_POINTER_UP) {
				if (pressed)
					release();
			} else if (actionCode == MotionEvent.ACTION_POINTER_DOWN) {
				if (!pressed) 
					press();
			} else
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				// Sliding a finger onto the button presses it. The pressed check keeps repeated
				// moves from resending.
				case MotionEvent.ACTION_MOVE:							
					if (!pressed)
						press();
					break;
				case MotionEvent.ACTION_UP:
					if (pressed)
						release();
					break;
				}
			invalidate();
			handled = true;
		} else if (pressed && action == MotionEvent.ACTION_MOVE)
			release();
		return handled;
	}

	public void releaseTouch() {
		pressed = false;
		sendMidi(0);
	}
	
	@Override
	public void press() {
		pressed = true;
		// Checker and radio buttons toggle their checked state on every press.
		if (isChecker || radioButtonsPanel != null) {
			if (checked)
				unselect();
			else
				select();
		}
		invalidate();
		// sendMidi is false only while handling receiveMidi. In that case the echo is suppressed
		// and the flag is reset for the next local touch.
		if (!isKillButton && !isChecker && isConfigurable() && sendMidi)
			sendMidi(127);
		if (!sendMidi)
			sendMidi = true;
	}

	/**
	 * Values of 110 and above press the button, e.g. 127 presses and 64 releases.
	 */
	public void receiveMidi(int value) {
		sendMidi = false;
		if (value >= 110)
			press();
		else
			release();
	}

	public void setCoords(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void release() {
		pressed = false;
		invalidate();
		if (!isKillButton && !isChecker && isConfigurable() && sendMidi)
			sendMidi(0);
		if (!sendMidi)
			sendMidi = true;
	}

	public void unselect() {
		// Inside a RadioButtonsPanel the checked flag is not cleared here.
		if (radioButtonsPanel == null)
			checked = false;
		if (!isKillButton && sendMidi) 
			sendMidi(0);
	}

	public void sendMidi(int value) {
		// midiType 0 sends pos with type 0. Every other type sends the note with type 1.
		if (midiType == 0)
			RemoteBluetooth.sendMidi(0, midiChannel, midiPos, value);		// Radio button
		else
			RemoteBluetooth.sendMidi(1, midiChannel, midiNote, value);
	}

	public void select() {
		checked = true;
		// Play buttons send nothing when selected, nor does a change coming from receiveMidi.
		if (!isKillButton && sendMidi
			&& !(this instanceof PlayButtonController))
			sendMidi(127);
	}

	public void addChecker() {
		isChecker = true;
	}

	public Boolean isChecked() {
		return checked;
	}

	// **************************************************************************
	private class PlayThread extends Thread {
		Message msgRefresh;
		Handler mHandler;
		Handler refreshHandler = MainDisplay.hRefresh; 
		
		public PlayThread() {
			mHandler = RacktorActivity.feedbackHandler;
		}
		
		@Override
		public void run() {
			// on SendMidi
			Message msg = mHandler.obtainMessage(RacktorActivity.HIGH_LIGHT);
			Bundle bundle = new Bundle();
			bundle.putBoolean("value", true);
			bundle.putInt("midiChannel", midiChannel);
			bundle.putInt("midiPos", midiPos);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			msgRefresh = refreshHandler.obtainMessage(MainDisplay.REFRESH);
			refreshHandler.sendMessage(msgRefresh);
			
			try {
				// An interrupt from releasePlay only shortens the wait. The "off" message is still
				// sent.
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// off SendMidi
			msg = mHandler.obtainMessage(RacktorActivity.HIGH_LIGHT);
			bundle.putBoolean("value", false);
			msg.setData(bundle);
			mHandler.sendMessage(msg);
			msgRefresh = refreshHandler.obtainMessage(MainDisplay.REFRESH);
			refreshHandler.sendMessage(msgRefresh);
		}

	}

	@Override
	public void firstPlay() {
		tPlay = new PlayThread();
		tPlay.start();
	}
	
	@Override
	public void play() {
		tPlay = new PlayThread();
		tPlay.start();
	}


	@Override
	public void releasePlay() {
		playOn = false;
		// Null until firstPlay or play has run.
		if (tPlay != null)
			tPlay.interrupt();
		highLighted = false;
		invalidate();
	}

	@Override
	public void setHighlighted(boolean highLighted) {
		this.highLighted = highLighted;
		invalidate();
	}

	@Override
	public void setPlayOn(boolean value) {
		playOn = value;
		// Once set, abletonPadUsed is never cleared here, so the idle look switches to buttonsUp1
		// for good.
		abletonPadUsed = true;
		invalidate();
	}
	
	public void setAbletonPadOn() {
		abletonPad = true;
	}
}
