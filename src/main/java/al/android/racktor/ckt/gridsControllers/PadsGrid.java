/*
 * Builds a grid of pads and routes each touch pointer to the pad under it. A pad is pressed when a
 * finger lands or slides onto it, and released when the finger lifts, slides to another pad or
 * leaves the grid. The inherited touchedControllers array holds, per pointer id, the pad that
 * pointer is holding, and release() empties it. While the grid is selected for configuration,
 * touches go to onTouch2 instead, and setSelectedForConf saves the grid position on entry and
 * restores it on exit. Only the MEDIUM pad type creates pads.
 */
package al.android.racktor.ckt.gridsControllers;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.PadController;
import al.android.racktor.ckt.controllers.PadControllerMedium;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class PadsGrid extends GridControllers {
	
	static boolean sem;

	public GridConfigure gridConfigure ;
	
	private PadController.PadType padType;
	
	public PadsGrid(Context ctx, int nbCaseWidth, int nbCaseHeight, PadController.PadType padType)
	{
		super(ctx,0,0,nbCaseWidth,nbCaseHeight);
		this.ctx = ctx;
		this.nbCaseWidth = nbCaseWidth;
		this.nbCaseHeight = nbCaseHeight;
		this.padType = padType;
		// Cells are stored row by row: cell (i, j) is at j*nbCaseWidth + i, so in a 4x2 grid,
		// column 1 of row 1 is index 5.
		tabController = new Controller[nbCaseWidth*nbCaseHeight];

		switch(padType){
		case MEDIUM:
			// The cell size is a 160x128 base scaled by coefPics; with coefPics 1.5, each cell is
			// 240x192.
			caseWidth = (int)(160*RacktorActivity.coefPics); 
			caseHeight = (int)(128*RacktorActivity.coefPics);
			for (int j = 0; j < nbCaseHeight; j++){
				for (int i = 0; i < nbCaseWidth; i++){
					PadController pc = new PadControllerMedium(ctx, caseWidth*i, caseHeight*j);
					tabController[j*nbCaseWidth + i] = pc;
					indexedControllers.add(pc);
					pc.fromGrid = this;
				}
			}
			break;

		}

		// The total size is set after the switch, so it uses whatever cell size the chosen pad
		// type set.
		this.width = caseWidth*nbCaseWidth;
		this.height = caseHeight*nbCaseHeight;
	}
	
	public PadController.PadType getPadType(){
		return padType;
	}
	
	/**
	 * Releases the pad held in each pointer slot 0 to 9 and clears the slot; runs on the final
	 * ACTION_UP and when a touch falls outside the grid.
	 */
	public void	release(){
		for(int i=0; i<10; i++){
			if(touchedControllers[i] != null){
				((PadController) touchedControllers[i]).release();
				touchedControllers[i]=null;
			}
		}
	}
		
	protected boolean isMultiTouch=true;
	
	public boolean onTouch(View v, MotionEvent event, int ptId, int xOffset, int yOffset){
		if(selectedForConf){
			onTouch2(v, event);
			return true;
		}

		int action = event.getAction();
		// The unmasked action equals ACTION_UP only when the last pointer lifts, so every held pad
		// is released.
		if(action == MotionEvent.ACTION_UP){
			release();
		}else{
			int actionCode = action&MotionEvent.ACTION_MASK;
			int pid = event.getPointerId(ptId);
			// Maps the pointer to a column by removing the grid and touch offsets, undoing the
			// display scale, then dividing by the cell width as integers. With coefDisplay 1, zero
			// offsets and x 500, 500/160 gives column 3. Truncation toward zero also maps a point
			// less than one cell left of the grid to column 0.
			float X = (int) ((event.getX(ptId) - x*2 - RacktorActivity.xOffsetMainTouch)/(RacktorActivity.coefDisplay)) / (caseWidth);
			float Y = (int) ((event.getY(ptId) - y)/(RacktorActivity.coefDisplay)) / (caseHeight);

			if(X >= 0 && Y >=0 && X< nbCaseWidth && Y < nbCaseHeight){

				Controller tc = (tabController[(int)X+(int)Y*nbCaseWidth]);
				if(actionCode == MotionEvent.ACTION_POINTER_DOWN){
					touchedControllers[pid]=tc;
					tc.press();
				}else if(actionCode == MotionEvent.ACTION_POINTER_UP){
					if(tc!=null){
						tc.release();
						touchedControllers[pid]=null;
					}
				}else if(event.getAction()== MotionEvent.ACTION_DOWN){
					touchedControllers[pid]=tc;
					tc.press();
				}
				else if (actionCode == MotionEvent.ACTION_UP){
					if(tc!=null){
						tc.release();
						touchedControllers[pid]=null;
					}
				}
				// When a finger slides onto a different pad, the old pad is released and the new
				// one pressed; staying on the same pad does not press it again.
				if(actionCode == MotionEvent.ACTION_MOVE){
					if (tc != null && tc != touchedControllers[pid]){
						if(touchedControllers[pid]!=null)
							touchedControllers[pid].release();
						touchedControllers[pid] = tc;
						tc.press();
					}
				}
			}else{
				// A touch that leaves the grid releases every held pad and clears its slot, so a
				// finger coming back presses again.
				release();
			}
		}
		invalidate();
		return true;
	}


	/**
	 * Grid position saved when configuration starts and restored when it ends.
	 */
	private int recX,recY;

	public void setSelectedForConf(boolean b){

		super.setSelectedForConf(b);

		if(b){
			recX=x;
			recY=y;
		}else{
			x=recX;
			y=recY;
		}
	}

	/**
	 * Creates the configurator at the grid's current position, copying the cell size, so it must
	 * run after the constructor has set caseWidth and caseHeight.
	 */
	public void initGridConfig(){
		gridConfigure = new GridConfigure(ctx, x, y,this);
		gridConfigure.caseWidth = caseWidth;
		gridConfigure.caseHeight = caseHeight;	
	}
	
}
