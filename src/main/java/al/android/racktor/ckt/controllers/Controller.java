/*
 * Base view for every control placed on a grid. It holds the layout position and size, the MIDI
 * address (a channel plus a position, or a note), an optional label and the configuration-mode
 * selection state. Construction at once takes the next free MIDI address from MidiChannel and
 * registers the control with RacktorActivity, so creating a controller has a global side effect.
 * Subclasses draw themselves, use draw2 and drawLibelle for the shared overlays and override the
 * empty hooks for touch, play and compute. saveMidiConf and loadMidiConf share one fixed byte
 * layout, and setSelectedForConf keeps GridConfigure.selectedControllers consistent.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.MidiChannel;
import al.android.racktor.ckt.MidiValue;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.gridsControllers.GridConfigure;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Controller extends View implements View.OnTouchListener {

	public static final String LOG_TAG = "Racktor";




	/**
	 * Static, so every instance shares it and it holds the resources of whichever controller was
	 * constructed last.
	 */
	protected static Resources res;

	/**
	 * Position inside midiChannel; together with the channel it forms the address used when
	 * midiType is 0.
	 */
	protected int midiPos;

	/**
	 * Note number used when midiType is not 0; draw2 shows it as a note name followed by midiNote
	 * / 12.
	 */
	public int midiNote;

	/**
	 * 0 means a channel/position controller and any other value a note controller; initMidiType
	 * sets it during construction.
	 */
	public int midiType;

	protected int midiChannel;

	/**
	 * Footprint of the control in grid cells.
	 */
	public int nbCaseWidth = 1;
	public int nbCaseHeight = 1;
	public int colorIdx = -1;

	/**
	 * Pixel size of one grid cell, 128 scaled by RacktorActivity.coefPics; the scale is read when
	 * each instance is created, so it must be set before any controller is built.
	 */
	public int caseWidth = (int) (128 * RacktorActivity.coefPics);
	public int caseHeight = (int) (128 * RacktorActivity.coefPics);

	/**
	 * Layout position and size in unscaled units; drawing multiplies them by
	 * RacktorActivity.coefDisplay.
	 */
	public int x;
	public int y;
	public int width;
	public int height;

	public int midiVal;

	public GridControllers fromGrid = null;

	protected boolean isMultiTouch = false;

	protected int octave = 0;

	protected boolean sendMidi = true;

	/**
	 * setSelectedForConf writes this together with GridConfigure.selectedControllers; draw2
	 * outlines the control while it is true.
	 */
	public boolean selectedForConf = false;

	protected boolean configurable = true;

	protected boolean reset;

	/**
	 * When false, loadMidiConf still consumes the checker byte for buttons and pads but leaves
	 * isChecker unchanged.
	 */
	public boolean isCheckerConfigurable = true;

	/**
	 * Both constructors store the resources and call initMidi, so a MIDI address is reserved
	 * before any subclass constructor body runs.
	 */
	public Controller(Context ctx) {
		super(ctx);
		res = ctx.getResources();
		initMidi();
	}

	public Controller(Context context, int x, int y, int width, int height,
			int colorIdx) {
		super(context);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.colorIdx = colorIdx;
		res = context.getResources();
		initMidi();
	}

	public boolean isConfigurable() {
		return configurable;
	}

	public void setConfigurable(boolean configurable) {
		this.configurable = configurable;
	}

	protected String libelle;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;

	}

	private MidiValue mv;

	/**
	 * Reserves a MIDI address for the new controller and registers it with RacktorActivity;
	 * GridControllers instances get none. An XYController takes two values from MidiChannel, one
	 * per axis.
	 */
	private void initMidi() {
		if (!(this instanceof GridControllers)) {
			// Runs inside the constructor chain, so an override executes before subclass fields
			// are initialized and must not rely on them.
			initMidiType();
			if (!(this instanceof XYController)) {
				if (midiType == 0) {
					mv = MidiChannel.getNextMidiValue();
					midiChannel = mv.midiChannel;
					midiPos = mv.midiPos;
					RacktorActivity.addMidiController(this);
				} else {
					midiNote = MidiChannel.getNextMidiNote();
					RacktorActivity.addMidiNoteController(this);

				}
			} else {
				MidiValue midiValueX = MidiChannel.getNextMidiValue();
				((XYController) this).midiChannelX = midiValueX.midiChannel;
				((XYController) this).midiPosX = midiValueX.midiPos;
				MidiValue midiValueY = MidiChannel.getNextMidiValue();
				((XYController) this).midiChannelY = midiValueY.midiChannel;
				((XYController) this).midiPosY = midiValueY.midiPos;
				RacktorActivity.addMidiController(this, midiChannel, midiPos);
			}
		}
	}

	/**
	 * Default is the channel/position type; an override may choose another type before initMidi
	 * registers the controller.
	 */
	public void initMidiType() {
		midiType = 0;
	}

	/**
	 * The base control consumes no touches; each onTouch overload returns false unless a subclass
	 * overrides it.
	 */
	public boolean onTouch(View v, MotionEvent event, int pointer, int xOffset,
			int yOffset) {
		return false;

	}

	public void setCoords(int x, int y, int colorIdx) {
		this.x = x;
		this.y = y;
		this.colorIdx = colorIdx;
	}

	public void setDim(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void release() {
	}

	public void press() {
	}

	/**
	 * Moves the control by a delta in layout units, not to an absolute position.
	 */
	protected void translation(int x, int y) {
		this.x += x;
		this.y += y;
	}

	public void draw(int xOffset, int yOffset, Canvas canvas) {

	}

	/**
	 * Draws configuration-mode overlays in the control's own coordinates, because callers
	 * translate the canvas first. Nothing is drawn unless MainDisplay.configOn is set and the
	 * control is configurable. The box offsets scale with coefDisplay, but the box widths (83, 98,
	 * 73) and the 13-pixel height are fixed pixels.
	 */
	public void draw2(int xOffset, int yOffset, Canvas canvas,
			boolean displayChannel) {
		if (MainDisplay.configOn && this.isConfigurable()) {
			Paint p = new Paint();
			p.setTextSize(10);
			p.setTextScaleX(2);
			p.setColor(Color.DKGRAY);
			int padding = 10;
			int paddingTop = 8;

			if (displayChannel) {
				// The channel/position label counts channels from 1: channel 0, position 5 reads
				// "#1:5".
				if (midiType == 0) {
					if (!(this instanceof XYController)) {
						Rect rect = new Rect((int) (padding * RacktorActivity.coefDisplay), (int) (paddingTop * RacktorActivity.coefDisplay),
								(int) ((padding * RacktorActivity.coefDisplay)) + 83 , (int) ((paddingTop * RacktorActivity.coefDisplay)) + 13);
						canvas.drawRect(rect, p);
						p.setColor(Color.YELLOW);
						canvas.drawText("#" + (midiChannel + 1) + ":" + midiPos, (int) (padding * RacktorActivity.coefDisplay + 3),
								(int) ((paddingTop * RacktorActivity.coefDisplay) + 10), p);
					} else {
						// An XYController gets two stacked boxes, with the Y box 15 pixels below
						// the X box.
						Rect rect = new Rect((int) (padding * RacktorActivity.coefDisplay), (int) (paddingTop * RacktorActivity.coefDisplay),
								(int) ((padding * RacktorActivity.coefDisplay)) + 98, (int) ((paddingTop * RacktorActivity.coefDisplay)) + 13);
						canvas.drawRect(rect, p);
						p.setColor(Color.YELLOW);
						canvas.drawText(
								"X> #" + (((XYController) this).midiChannelX + 1)
										+ ":" + ((XYController) this).midiPosX,
								(int) (padding * RacktorActivity.coefDisplay + 3),
								(int) ((paddingTop * RacktorActivity.coefDisplay) + 10), p);
						p.setColor(Color.DKGRAY);
						Rect rect1 = new Rect((int) (padding * RacktorActivity.coefDisplay), (int) (paddingTop * RacktorActivity.coefDisplay) + 15,
								(int) (padding * RacktorActivity.coefDisplay) + 98, (int) (paddingTop * RacktorActivity.coefDisplay) + 28);
						canvas.drawRect(rect1, p);
						p.setColor(Color.YELLOW);
						canvas.drawText(
								"Y> #" + (((XYController) this).midiChannelY + 1)
										+ ":" + ((XYController) this).midiPosY,
								(int) (padding * RacktorActivity.coefDisplay + 3),
								(int) ((paddingTop * RacktorActivity.coefDisplay) + 25), p);
					}
				} else {
					// The note label is channel, note name and octave index: midiNote 61 on
					// channel 0 gives 61 % 12 = 1 and 61 / 12 = 5, so "1:C#5".
					String[] notes = new String[] { "C", "C#", "D", "D#", "E",
							"F", "F#", "G", "G#", "A", "A#", "B" };
					Rect rect = new Rect((int) (padding * RacktorActivity.coefDisplay), (int) (paddingTop * RacktorActivity.coefDisplay),
							(int) ((padding * RacktorActivity.coefDisplay)) + 73, (int) ((paddingTop * RacktorActivity.coefDisplay)) + 13);
					canvas.drawRect(rect, p);
					p.setColor(Color.YELLOW);
					canvas.drawText(
							(midiChannel + 1)
									+ ":"
									+ notes[midiNote % 12]
									+ ((midiNote) / 12),
							(int) (padding * RacktorActivity.coefDisplay + 3),
							(int) ((paddingTop * RacktorActivity.coefDisplay) + 10), p);
				}
			}
			// A yellow rounded outline inset 3 units from every edge marks a control selected for
			// configuration.
			if (selectedForConf) {
				p.setColor(Color.YELLOW);
				p.setStrokeWidth(2);
				p.setStyle(Paint.Style.STROKE);
				RectF rectf = new RectF((3) * RacktorActivity.coefDisplay,
						(3) * RacktorActivity.coefDisplay, (width - 3)
								* RacktorActivity.coefDisplay, (height - 3)
								* RacktorActivity.coefDisplay);

				canvas.drawRoundRect(rectf, 12, 12, p);
			}

		}
	}

	public int getNbCaseWidth() {
		return nbCaseWidth;
	}

	public void setNbCaseWidth(int nbCaseWidth) {
		this.nbCaseWidth = nbCaseWidth;
	}

	public int getNbCaseHeight() {
		return nbCaseHeight;
	}

	public void setNbCaseHeight(int nbCaseHeight) {
		this.nbCaseHeight = nbCaseHeight;
	}

	public void setOctaveShift(int octave) {

	}

	public int getMidiPos() {
		return midiPos;
	}

	public void setMidiPos(int mp) {
		midiPos = mp;
	}

	public void setMidiNote(int mn) {
		midiNote = mn;
	}

	public void setMidiChannel(int mc) {
		midiChannel = mc;
	}

	public int getMidiChannel() {
		return midiChannel;
	}

	public void sendNote() {

	}

	public void setOctave(int octave) {
		this.octave = octave;
	}

	public void setNote(int note) {
		midiPos = note;
	}

	public int getNote() {
		return this.midiPos;
	}

	public void arm() {
	};

	public void firstPlay() {

	}

	public void play() {
	}

	public void releasePlay() {
	}

	public void setHighlighted(boolean value) {

	}

	public void setPlayOn(boolean value) {

	}

	/**
	 * Draws the label centred horizontally in a translucent white pill whose top sits 30 pixels
	 * above the scaled bottom edge. With width 128, coefDisplay 1 and text 40 pixels wide, xc is
	 * 64 and the pill spans 34 to 94.
	 */
	public void drawLibelle(Canvas c) {
		if (libelle != null) {
			Paint p = new Paint();

			float xc = width * RacktorActivity.coefDisplay / 2;
			float yc = height * RacktorActivity.coefDisplay - 30;

			p.setTextSize(15);
			p.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// Measured before colour and alpha are set, since only the size and typeface affect
			// the width.
			double widthText = p.measureText(libelle, 0, libelle.length());
			RectF rectF = new RectF((int) (xc - widthText / 2.0) - 10, yc,
					(int) (xc + widthText / 2.0) + 10, yc + 18);

			p.setColor(Color.WHITE);
			p.setAlpha(180);
			c.drawRoundRect(rectF, 6, 6, p);

			p.setColor(Color.BLACK);
			p.setAlpha(255);
			c.drawText(libelle, (int) (xc - widthText / 2.0), yc + 13, p);
		}

	}

	/**
	 * Keeps GridConfigure.selectedControllers holding either a single XYController or controllers
	 * that share one class and midiType, with the lowest address at index 0. It does nothing for a
	 * non-configurable control; otherwise it always invalidates and posts a REFRESH.
	 */
	public void setSelectedForConf(boolean b) {
		if (this.isConfigurable()) {
			selectedForConf = b;

			if (b) {
				// An XYController cannot share the selection, so any selected one is dropped
				// before anything else is added.
				boolean findXY = false;
				for (Controller c : GridConfigure.selectedControllers) {
					if (c instanceof XYController) {
						c.selectedForConf = false;
						findXY = true;
					}
				}
				if (findXY) {
					GridConfigure.selectedControllers.clear();
				}
				if (this instanceof XYController) {
					for (Controller c : GridConfigure.selectedControllers) {
						c.selectedForConf = false;
					}

					GridConfigure.selectedControllers.clear();
					GridConfigure.selectedControllers.add(this);
				} else {
					// Classes and MIDI types cannot be mixed, so selecting a different kind
					// replaces the whole selection.
					if (GridConfigure.selectedControllers.size() > 0
							&& (GridConfigure.selectedControllers.get(0).midiType != midiType || GridConfigure.selectedControllers
									.get(0).getClass() != this.getClass())) {
						for (Controller c : GridConfigure.selectedControllers) {
							c.selectedForConf = false;
						}
						GridConfigure.selectedControllers.clear();
					}

				}


				// Only the first element is compared, and the newcomer goes to the front only when
				// it is lower, so index 0 always holds the lowest key. The key is channel * 128 +
				// position: channel 1, position 2 gives 130 and goes after channel 0, position 10
				// (key 10). A midiType other than 0 or 1 is not added when the list is non-empty.
				if (!(this instanceof XYController) && !GridConfigure.selectedControllers.contains(this)) {
					if (GridConfigure.selectedControllers.size() == 0) {
						GridConfigure.selectedControllers.add(this);
					} else {
						if (midiType == 0) {
							Controller firstCont = GridConfigure.selectedControllers.get(0);
							if (midiChannel * 128 + midiPos < firstCont.midiChannel * 128 + firstCont.midiPos) {
								GridConfigure.selectedControllers.add(0, this);
							} else {
								GridConfigure.selectedControllers.add(this);
							}
						} else if (midiType == 1) {
							Controller firstCont = GridConfigure.selectedControllers.get(0);
							if (midiNote < firstCont.midiNote) {
								GridConfigure.selectedControllers.add(0, this);
							} else {
								GridConfigure.selectedControllers.add(this);
							}
						}
					}
				}
			} else {
				// Deselecting removes only this control and leaves the order of the others
				// unchanged.
				GridConfigure.selectedControllers.remove(this);
			}


			this.invalidate();
			MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
		}
	}

	public void compute() {

	}

	public void reset() {
		reset = true;
	}

	/**
	 * Writes a fixed record with one byte per value, since OutputStream.write keeps only the low 8
	 * bits: type, channel, position, then Y channel and Y position for an XYController only, note,
	 * 11 label bytes and a checker flag. loadMidiConf reads the fields back in exactly this order,
	 * so the two methods must change together.
	 */
	public void saveMidiConf(FileOutputStream out) throws IOException {
		out.write(midiType);
		out.write(midiChannel);
		out.write(midiPos);
		if (this instanceof XYController) {
			out.write(((XYController) this).midiChannelY);
			out.write(((XYController) this).midiPosY);
		}

		out.write(midiNote);

		StringBuffer libelleOut = new StringBuffer();
		if (libelle != null) {
			libelleOut.append(libelle);
			// Adds 11 minus the label length in spaces: "Kick" gets 7, and a label of 11 or more
			// characters gets none.
			for (int pos = 11; pos > libelle.length(); pos--) {
				libelleOut.append(" ");
			}
		} else {
			libelleOut.append("           ");
		}
		// Exactly 11 bytes, one per character, as loadMidiConf reads them back: a longer label is
		// cut and a character outside Latin-1 becomes '?'.
		out.write(libelleOut.substring(0, 11).getBytes("ISO-8859-1"));

		// Buttons and pads write 1 or 0 for the checker flag; every other control still writes 0,
		// so each record ends the same way.
		if (this instanceof ButtonController) {
			out.write(((ButtonController) this).isChecker ? 1 : 0);

		} else if (this instanceof PadController) {
			out.write(((PadController) this).isChecker ? 1 : 0);

		} else {
			out.write(0);
		}
	}

	/**
	 * Reads one record written by saveMidiConf from the current stream position and applies it.
	 * When the address changes, the controller is removed from its old RacktorActivity registry
	 * before the fields change and added to the matching registry afterwards.
	 */
	public void loadMidiConf(FileInputStream in) throws IOException {
		int newMidiType = in.read();
		int newMidiChannel = in.read();
		int newMidiPos = in.read();
		// For an XYController the X address is also stored in midiChannel and midiPos here, so the
		// later comparison only sees a change of type or note.
		if (this instanceof XYController) {
			int newMidiChannelY = in.read();
			int newMidiPosY = in.read();
			if (newMidiPos != midiPos || newMidiChannel != midiChannel
					|| ((XYController) this).midiPosY != newMidiPosY
					|| ((XYController) this).midiChannelY != newMidiChannelY) {
				RacktorActivity.removeControllerMidiAdress(this);
				midiChannel = newMidiChannel;
				midiPos = newMidiPos;
				((XYController) this).midiChannelX = newMidiChannel;
				((XYController) this).midiPosX = newMidiPos;
				((XYController) this).midiChannelY = newMidiChannelY;
				((XYController) this).midiPosY = newMidiPosY;
				RacktorActivity.addMidiController(this);
			}
		}
		int newMidiNote = in.read();

		StringBuffer libelleIn = new StringBuffer();
		for (int i = 0; i < 11; i++) {
			// Each byte becomes one character, matching the Latin-1 bytes saveMidiConf writes; the
			// padding is then trimmed, and an all-space label becomes null.
			libelleIn.append((char) in.read());
		}
		libelle = libelleIn.toString();

		libelle = libelle.trim();
		if (libelle.equals("")) {
			libelle = null;
		}

		// The flag byte is always read; when the checker setting is not configurable it is
		// discarded, which keeps the stream aligned for the next record. Turning checker mode off
		// also unselects a checked control.
		if (this instanceof ButtonController && isCheckerConfigurable) {
			((ButtonController) this).isChecker = in.read() == 1;

			if (!((ButtonController) this).isChecker
					&& ((ButtonController) this).isChecked()) {
				((ButtonController) this).unselect();
			}
		} else if (this instanceof PadController && isCheckerConfigurable) {
			((PadController) this).isChecker = in.read() == 1;

			if (!((PadController) this).isChecker
					&& ((PadController) this).isChecked()) {
				((PadController) this).unselect();
			}
		} else {
			in.read();
		}

		if (newMidiType != midiType || newMidiChannel != midiChannel
				|| newMidiPos != midiPos || newMidiNote != midiNote) {
			// Removal uses the old midiType, because the controller is listed in the registry of
			// the type it was added under.
			if (midiType == 0) {
				RacktorActivity.removeControllerMidiAdress(this);
			} else {
				RacktorActivity.removeControllerMidiNoteAdress(this);
			}

			midiType = newMidiType;
			midiChannel = newMidiChannel;
			midiPos = newMidiPos;
			midiNote = newMidiNote;

			if (newMidiType == 0) {
				RacktorActivity.addMidiController(this);
			} else {
				RacktorActivity.addMidiNoteController(this);
			}
		}

		// Recomputes the drawing state after the load; for a FaderController this redraws the
		// loaded label into its cached bitmap.
		if (this instanceof FaderController || this instanceof XYController) {
			this.compute();
		}

	}

	/**
	 * Redraws the bitmap at the origin into a same-size RGB_565 bitmap, which has no alpha
	 * channel, then recycles the source, so the caller may use only the returned bitmap
	 * afterwards.
	 */
	public static Bitmap convert(Bitmap bitmap) {
		Bitmap convertedBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(convertedBitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		bitmap.recycle();
		return convertedBitmap;
	}

}
