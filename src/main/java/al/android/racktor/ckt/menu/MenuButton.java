/*
 * A menu icon view drawn from one column of a shared sprite sheet, cut into four rows and scaled
 * by coefDisplay. state holds the logical state, and state2 holds the drawn row, which is state+1
 * while pressed. press and release switch between the two. A checker button flips between selected
 * and unselected on each press. A button in a RadioMenuButtonsPanel asks the panel to select it on
 * press unless it is prohibited. The sprite and resources are static; the sprite is decoded by the
 * first button built.
 */
package al.android.racktor.ckt.menu;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class MenuButton extends View{
	
	public static float picSize;
	private static Bitmap bmp;
	private static Resources res;

	public int state=0; //0=unselected, 2=selected, 4=prohibited
	
	/**
	 * Row of icone that onDraw draws.
	 */
	private int state2=0;
	private Bitmap[] icone = new Bitmap[4];

	public RadioMenuButtonsPanel radioButtonsPanel;
	
	
	private boolean pressed=false;

	private boolean isChecker=false;
	public boolean isChecked=false;
	
	private int pos;
	MenuDisplay menu;

	
	MenuButton(Context c, int column, int pos, MenuDisplay menuDisplay) {
		super(c);
		res = c.getResources();
		if(bmp==null)
			bmp= BitmapFactory.decodeResource(res, R.drawable.menu_sprite);

		this.pos = pos;
		// The sprite is seven icons wide, so picSize is one icon's side in source pixels.
		picSize= bmp.getWidth()/7;

		for(int row=0; row<4; row++){
			// The crop is at (picSize*column, picSize*row); with picSize 64, column 2, row 1
			// starts at (128, 64).
			Bitmap iconeTmp =  Bitmap.createBitmap(bmp,(int)picSize*column,(int)picSize*row,(int)picSize,(int)picSize );
			Matrix matrix = new Matrix();        
			matrix.postScale(RacktorActivity.coefDisplay, RacktorActivity.coefDisplay);
			icone[row] = Bitmap.createBitmap(iconeTmp,0,0,iconeTmp.getWidth(),iconeTmp.getHeight(), matrix,true);

		}
		menu=menuDisplay;

	}
	
	
	/**
	 * Only the first press before a release has any effect; with doAction false, it just shows the
	 * pressed look.
	 */
	public void press(boolean doAction) {
		if(!pressed){
			state2=state+1;
			pressed=true;
			if(doAction){
				// Radio selection happens before the checker toggle, and prohibited buttons skip
				// it.
				if(radioButtonsPanel!=null && state<4){
					radioButtonsPanel.select(this);
				}

				if(isChecker){
					isChecked= !isChecked;
					if(isChecked){
						state2=3;
						state=2;
						// For MenuButtonConfig, select and unselect also switch the main display's
						// grid configuration on or off.
						if(this instanceof MenuButtonConfig){
							select();
						}
					}
					else{
						state2=1;
						state=0;
						if(this instanceof MenuButtonConfig){
							unselect();
						}
					}
						
				}
			}
			invalidate();
			// The main display is redrawn too, since selecting a preset or configuration changes
			// it.
			MenuDisplay.uniqueInstance.invalidate();
			MainDisplay.uniqueInstance.invalidate();
		}
	}

	public void release() {
		state2=state;
		pressed=false;
		
		invalidate();
		MenuDisplay.uniqueInstance.invalidate();
	}

	public boolean isPressed() {
		return pressed;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Vertical place is a picSize/16 top margin plus pos rows, scaled by coefDisplay. The sprite
		// has four rows, so a prohibited button (4, or 5 when pressed) draws as an unselected one.
		canvas.drawBitmap(icone[state2 % 4],RacktorActivity.xOffset,RacktorActivity.yOffset+RacktorActivity.coefDisplay*(picSize/16+picSize*pos),null);
	}

	public void select() {
		state2=3;
		state=2;
	}

	/**
	 * ACTION_MOVE also calls press, but repeats are ignored until a release.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int actionCode = action& MotionEvent.ACTION_MASK;

		
		if(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || actionCode == MotionEvent.ACTION_POINTER_DOWN){
			press(true);
		}
		else{
			release();
		}
		invalidate();
		return true;
	}


	/**
	 * A prohibited button (state 4) keeps its state.
	 */
	public void unselect() {
		if(state<4){
			state2=1;
			state=0;
		}
	}


	public boolean isPartDeckSelector() {
		return false;
	}


	public void prohibite() {
		state=4;
		state2=4;
		
	}


	/**
	 * Only a prohibited button is reset, to unselected.
	 */
	public void unProhibite() {
		if(state == 4){
			state=0;
			state2=0;
		}
	}


	public void addChecker() {
		isChecker=true;
	}

}
