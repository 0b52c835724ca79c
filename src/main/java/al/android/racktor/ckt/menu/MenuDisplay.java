/*
 * Draws the menu strip and handles its touches. init builds seven buttons in a fixed vertical
 * order, groups the four preset buttons into a radio panel, and starts with live selected. A touch
 * right of xOffsetMainTouch is forwarded to the main display. Any other touch maps its y to a
 * button index and presses or releases that button; lastPressedButton is tracked so a sliding
 * finger moves the press between buttons. Load and save open file dialogs when the first finger
 * goes down.
 */
package al.android.racktor.ckt.menu;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.MidiFilePicker;
import al.android.racktor.ckt.MidiFileSaver;
import al.android.racktor.ckt.RacktorActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MenuDisplay extends View{
	/**
	 * Read once when the class is initialized, so a later change to bgMenu is not seen.
	 */
	public static Bitmap bg = RacktorActivity.bgMenu;

	final Vibrator vibrator;

	private static ArrayList<MenuButton> playMenuButtons = new ArrayList<MenuButton>();

    public static RadioMenuButtonsPanel presetSelector;

    private static MenuButton lastPressedButton;

    protected static final int REFRESH = 0;
    protected static final int LONG_PRESS_TIME = 200;
    public static int height=114;

	private static MenuButton live,xy,pad;
	public static MenuButton mixer,load,save;

	private static MenuButtonConfig configPlay;
	
	public static MenuDisplay uniqueInstance;

	private Context context;
	
	public MenuDisplay(Context c) {
		super(c);
		vibrator = (Vibrator) RacktorActivity.uniqueInstance.getSystemService(Context.VIBRATOR_SERVICE);
		this.context=c;
	}

	public MenuDisplay(Context c, AttributeSet attrs) {
		super(c, attrs);
		vibrator = (Vibrator) RacktorActivity.uniqueInstance.getSystemService(Context.VIBRATOR_SERVICE);
		this.context=c;
	}

	/**
	 * The buttons are built only after XML inflation; the constructors leave them unbuilt.
	 */
	@Override
	public void onFinishInflate() {
		init(context);
	}



	private void init(Context c) {
		
		uniqueInstance = this;
		// A view inflated again, as when the activity is recreated, replaces the earlier buttons.
		playMenuButtons.clear();
		
		int pos=0;
		// The column picks the sprite icon and pos the screen row; configPlay uses sprite column 4
		// but sits last, at row 6.
		live = new MenuButtonPreset(c,0, pos++, this, MainDisplay.livePreset);
		mixer = new MenuButtonPreset(c,1, pos++, this, MainDisplay.mixPreset);
		xy = new MenuButtonPreset(c,2, pos++, this, MainDisplay.xyPreset);
		pad = new MenuButtonPreset(c,3, pos++, this, MainDisplay.padPreset);
		load = new MenuButtonConfig(c,5, pos++,this);
		save = new MenuButtonConfig(c,6, pos++,this);
		configPlay = new MenuButtonConfig(c,4, pos++,this);
		
		playMenuButtons.add(live);
		playMenuButtons.add(mixer);
		playMenuButtons.add(xy);
		playMenuButtons.add(pad);
		playMenuButtons.add(load);
		playMenuButtons.add(save);
		// configPlay is the only checker, so each press toggles configuration mode.
		configPlay.addChecker();
		playMenuButtons.add(configPlay);
		
		presetSelector = new RadioMenuButtonsPanel();
		presetSelector.addButton(live);
		presetSelector.addButton(mixer);
		presetSelector.addButton(xy);
		presetSelector.addButton(pad);
		
		this.setOnTouchListener(new OnTouchListener() {
			
			MenuButton pressedButton;
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int actionCode = action& MotionEvent.ACTION_MASK;
				int idBut;
				
				// Pointer down and up carry the acting pointer's index in the action bits; other
				// events read pointer 0.
				int pointer=0;
				if(actionCode==MotionEvent.ACTION_POINTER_DOWN || actionCode==MotionEvent.ACTION_POINTER_UP){
					pointer=action>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				}

				float y = event.getY(pointer);
				float x = event.getX(pointer);
				
				if(x>RacktorActivity.xOffsetMainTouch){
					MainDisplay.uniqueInstance.dispatchTouchEvent(event);
					// The last finger lifting over the grid releases the menu button it left.
					if(action == MotionEvent.ACTION_UP && lastPressedButton != null)
						lastPressedButton.release();
				}else{
					// Inverts the layout in MenuButton.onDraw: with coefDisplay 1 and picSize 64,
					// y 150 gives (150-4)/64 = 2, the xy button. Out-of-range results are clamped
					// to 0..6.
					idBut = (int) ((y-RacktorActivity.coefDisplay*(MenuButton.picSize/16))/(RacktorActivity.coefDisplay*MenuButton.picSize));			
					if(idBut>6) 
						idBut=6;
					if(idBut<0)
						idBut=0;
					
					pressedButton = playMenuButtons.get(idBut);
					
					// A second finger going down on the button already last pressed does not press
					// it again.
					if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE ||(actionCode == MotionEvent.ACTION_POINTER_DOWN && (lastPressedButton == null || pressedButton != lastPressedButton))) {
						pressedButton.press(true);
					}
					if(action == MotionEvent.ACTION_MOVE && lastPressedButton!=null && pressedButton != lastPressedButton)
						lastPressedButton.release();

					lastPressedButton = pressedButton;
					
					if(action == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP){
						pressedButton.release();
					}
					
					invalidate();
							
					// Checked against ACTION_DOWN only, so each dialog opens once per gesture, not
					// on every move.
					if(pressedButton == load && event.getAction() == MotionEvent.ACTION_DOWN){
						displayLoadBox();
					}
					if(pressedButton == save && event.getAction() == MotionEvent.ACTION_DOWN){
						displaySaveBox();
					}
				}
				return true;
			}

			private void displaySaveBox() {
				MidiFileSaver fs=new MidiFileSaver(context);
				fs.show();
			}
			
			private void displayLoadBox() {
				MidiFilePicker fp = new MidiFilePicker(context);
				AlertDialog dialog= fp.create();
				fp.show(dialog);
			}

		});

		initButtonsState();
	}

	/**
	 * Selecting live through the panel also calls setPreset, so MainDisplay.uniqueInstance must
	 * already be set.
	 */
	public void initButtonsState() {
		presetSelector.select(live);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bg, RacktorActivity.xOffset, RacktorActivity.yOffset, null);
		// Each button places itself vertically from its own pos.
		for(MenuButton mb:playMenuButtons){
			mb.draw(canvas);
		}
		
	}


}
