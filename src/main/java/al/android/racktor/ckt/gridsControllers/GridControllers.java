/*
 * Lays out controllers on a grid of cells and routes multi-touch input to them. tabController maps
 * each cell, stored row by row, to the controller covering it, while indexedControllers lists the
 * controllers that are drawn, reset, released and saved. The add and set methods claim cells and
 * index controllers. onTouch copies each event into a per-pointer slot on the UI thread;
 * TouchThread instances poll those slots and pass events to onTouch2, which maps pixels to cells
 * through setTouch and forwards the event to the touched controller. Pad methods act on
 * controllers looked up by MIDI channel and position.
 */
package al.android.racktor.ckt.gridsControllers;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.controllers.BankButtonController;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.CustomButtonController;
import al.android.racktor.ckt.controllers.FaderController;
import al.android.racktor.ckt.controllers.MultiTransportButtonsController;
import al.android.racktor.ckt.controllers.TransportButtonController;
import al.android.racktor.ckt.controllers.TransportController;
import al.android.racktor.ckt.controllers.XYController;
import al.android.racktor.ckt.controllers.XYControllerMedium;
import al.android.racktor.ckt.controllers.XYbuttonController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GridControllers extends Controller{
	/**
	 * Copied once when the class is initialized, so later changes to
	 * RacktorActivity.xOffsetMainTouch are not seen here; setTouch subtracts it from every touch
	 * X.
	 */
	protected static float xOffsetMainTouch = RacktorActivity.xOffsetMainTouch;
	protected static boolean display = true;
	/**
	 * Static, so stopTouch on any grid turns off onTouch for every grid until activeTouch is
	 * called.
	 */
	public static boolean clickable =  true;
	/**
	 * Per pointer id slots: currEvent holds the event a TouchThread processes next, and
	 * currEventBuf holds one event waiting behind it; onTouch writes both under the currEventBuf
	 * lock. Pointer ids must stay below 10.
	 */
	private MotionEvent[] currEvent = new MotionEvent[10]; 
	private MotionEvent[] currEventBuf = new MotionEvent[10];
	protected  ArrayList<Controller> indexedControllers = new ArrayList<Controller>();
	/**
	 * Indexed by pointer id, this holds the controller each pointer went down on; setTouch fills
	 * it and onTouch clears it on ACTION_UP.
	 */
	protected  Controller[] touchedControllers = new Controller[10];
	protected ArrayList<Integer> touchedControllersPid = new ArrayList<Integer>();    
	private TouchThread [] touchThread=new TouchThread [10];
	private GridControllers gridInstance = this;
	/**
	 * Row-major cell table: cell (col, row) is at col + row * nbCaseWidth, and a controller
	 * spanning several cells is stored in each of them.
	 */
	protected Controller[] tabController; 
	static boolean sem=false;
	public boolean isTouched = false;
	public boolean reinit = false;
	protected Context ctx;
	/**
	 * Pixel size comes from the inherited cell size; for example, 8 cells of caseWidth 70 give a
	 * width of 560. The cell table starts empty.
	 */
	public GridControllers(Context context, int x, int y, int nbCaseWidth, int nbCaseHeight) {
		super(context);
		ctx = context;
		this.x =x;
		this.y =y;
		this.nbCaseWidth = nbCaseWidth;
		this.nbCaseHeight = nbCaseHeight;
		width = caseWidth * nbCaseWidth;
		height = caseHeight * nbCaseHeight;
		tabController = new Controller[nbCaseWidth * nbCaseHeight];
	}

	/**
	 * Drops the tables and signals every touch thread to stop. The grid cannot be used afterwards,
	 * since the methods here dereference the nulled fields.
	 */
	public void destroy(){
		
		this.destroyDrawingCache();
		this.tabController = null;
		for (Controller c: indexedControllers)
			 c.destroyDrawingCache();
		indexedControllers = null;
		touchedControllers = null;
		touchedControllersPid = null;
		for (TouchThread tc: touchThread)
			if (tc!=null)
			tc.running = false;
		touchThread = null;
		System.gc();
	}
	/**
	 * Clears the shared clickable flag and lets threads 0 to 4 end their loops; the null check
	 * covers a grid already destroyed.
	 */
	public void stopTouch(){
		clickable = false;
		if (touchThread!= null)
			for (int i =0;i < 5; i++)
				if (touchThread[i]!= null)
					touchThread[i].running = false;
	}
	/**
	 * Starts one polling thread per pointer id 0 to 4, the same slots stopTouch stops.
	 */
	public void activeTouch(){
		clickable = true;
		for (int i =0;i < 5; i++){
			touchThread[i] = new TouchThread(i);
			touchThread[i].start();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Runs on the UI thread. It only copies events and serves secondary pointers, leaving the
		// cell lookup to the touch threads.
		if (clickable){
		    int action = event.getAction();
		    int actionCode = action & MotionEvent.ACTION_MASK;
		    final int pIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		    event.getPointerId(pIndex);
		    // On the last finger up every pointer's controller is forgotten, so the loop below
		    // forwards nothing for this event.
		    if (action==MotionEvent.ACTION_UP){
				for (int i = 0; i < 10; i++)
					touchedControllers[i]=null;
				isTouched = false;
		    }else
		    	isTouched = true;
		    
		    int pointerIndex = -1;
	        if (pointerIndex == -1 && (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)) {
	            pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	        }
	        // events are queued per pointer id and processed by the touch threads
	        if (pointerIndex >= 0){
	        	 // A pointer down or up is queued under that pointer's id.
	        	 final int pid = event.getPointerId(pointerIndex);
	        	 synchronized (currEventBuf) {
	        	 // If the slot is still busy, the copy goes to the buffer and replaces any older
	        	 // buffered event for that pointer.
	        	 if (currEvent[pid] == null)
	        		 currEvent[pid] = MotionEvent.obtain(event);
	 		    else
	 		    	currEventBuf[pid] = MotionEvent.obtain(event);
	        	 }
	        }else{

					// Other actions are queued under the first pointer's id. Pointer 0 is then
					// handled by its touch thread, while the remaining pointers are served
					// directly below.
					final int pid = event.getPointerId(0);
					synchronized (currEventBuf) {
	        	 	if (currEvent[pid]== null)
	        		 	currEvent[pid] = MotionEvent.obtain(event);
	 		    	else
	 		    		currEventBuf[pid] = MotionEvent.obtain(event);
					}
	 		    	// lCont ensures that a controller held by several fingers gets this event only
	 		    	// once.
	 		    	ArrayList<Controller> lCont = new ArrayList<Controller>();
	 		    	for(int i = 1; i < event.getPointerCount(); i++){
	 			    Controller tc = touchedControllers[event.getPointerId(i)];
	 			    boolean touch = true;
					if (tc != null){
						if (lCont.contains(tc))
							touch = false;
						else
							lCont.add(tc);
	 			    if (touch)					
	 			    	try {
	 			    		// The event is forwarded with the pointer index and the parent grid's
	 			    		// position. An exception is printed so that the remaining pointers are
	 			    		// still served.
	 			    		tc.onTouch(v, event, i,  tc.fromGrid.x, tc.fromGrid.y);
	 					} catch (Exception e) {
	 						e.printStackTrace();
	 					}				
					}			
				}
		    }
	    }
	    // The event is always consumed, even when clickable is false.
	    return true;	
	}
	/**
	 * Only the MEDIUM type builds a controller, which covers a 4 by 4 block. For example, at (2,1)
	 * in an 8 wide grid its top-left cell is index 10 and its bottom-right cell (5,4) is index 37.
	 */
	public XYController addXYController(int xCase, int yCase, XYController.XYType xyType){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		int nbCaseHeight = 0;
		int nbCaseWidth = 0;
		XYController xyC = null;
		switch (xyType){
		case MEDIUM:
			{
				nbCaseHeight = 4;
				nbCaseWidth = 4;
				xyC = new XYControllerMedium(ctx, xc,  yc);
			}
			break;
		default:
			break;
		}
		
		for (int j =0 ; j < nbCaseHeight; j++)
			for (int i =0 ; i < nbCaseWidth; i++){
				tabController[i + xCase + (j + yCase) * this.nbCaseWidth] = xyC;			
			}
		indexedControllers.add(xyC);
		xyC.fromGrid = this;
		return xyC;
	}
	public void addTransportController(Context ctx, int xCase, int yCase){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		// Created with the grid's own position; setController then places it at (xCase, yCase) and
		// fills its cells.
		TransportController tc = new TransportController(ctx,x,y);
		tc.setCoords(xc,yc, -1);
		tc.fromGrid = this;
		this.setController(tc,xCase,yCase);
	}
	/**
	 * Claims one cell but, unlike addController, does not add the button to indexedControllers, so
	 * this grid's drawing, reset, release and MIDI save/load do not reach it through this grid.
	 */
	public CustomButtonController addCustomButton(int xCase, int yCase, Bitmap bmp){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		CustomButtonController c = new CustomButtonController(ctx, xc,yc,bmp);
		tabController[nbCaseWidth * yCase + xCase] = c;	
		c.fromGrid = this;
		return c;
	}
	/**
	 * Same single-cell placement as addCustomButton, also not indexed.
	 */
	public BankButtonController addBankButton(int xCase, int yCase, int id){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		BankButtonController c = new BankButtonController(ctx, xc,yc, id);
		tabController[nbCaseWidth * yCase + xCase] = c;	
		c.fromGrid = this;
		return c;
	}
	/**
	 * Same single-cell placement as addCustomButton, also not indexed; xyCont is passed on to the
	 * button.
	 */
	public XYbuttonController addXYButton(int xCase, int yCase, int id, XYController xyCont){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		XYbuttonController c = new XYbuttonController(ctx, xc,yc, id, xyCont);
		tabController[nbCaseWidth * yCase + xCase] = c;	
		c.fromGrid = this;
		return c;
	}
	/**
	 * Precondition: this grid must be a TransportController, or the cast throws
	 * ClassCastException.
	 */
	public TransportButtonController addTransportButton(int xCase, int yCase, Bitmap bmp){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		TransportButtonController c = new TransportButtonController(ctx, xc,yc,bmp);
		tabController[nbCaseWidth * yCase + xCase] = c;	
		c.fromGrid = this;
		c.tcPannel = (TransportController)this; 
		return c;
	}
	/**
	 * Places an existing button over its own nbCaseWidth by nbCaseHeight block. It is not indexed
	 * here either, and the same TransportController cast applies.
	 */
	public TransportButtonController addTransportButton(int xCase, int yCase, TransportButtonController tb){
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		tb.setCoords(xc, yc);

		for (int j =0 ; j < tb.nbCaseHeight; j++)
			for (int i =0 ; i < tb.nbCaseWidth; i++){
				tabController[xCase + i + (yCase + j) * nbCaseWidth] = tb;			
			}
		tb.fromGrid = this;
		tb.tcPannel = (TransportController)this; 
		return tb;
	}
	/**
	 * The constructor gets cell numbers while setCoords gets pixels. Only one cell is claimed, and
	 * the controller is not indexed.
	 */
	public MultiTransportButtonsController addMultiTransportButtonsController(int xCase, int yCase){
		MultiTransportButtonsController tb = new MultiTransportButtonsController(ctx,xCase, yCase);
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		tb.setCoords(xc, yc);
		tabController[yCase * nbCaseWidth + xCase] = tb;
		tb.fromGrid = this;
		return tb;
	}
	/**
	 * The position is scaled by coefDisplay. A MEDIUM pad type claims 1.25 cells per pad column,
	 * so a 4 by 4 pads grid covers floor(5) by floor(4), 20 cells. Any other type claims no cells
	 * but is still indexed and drawn.
	 */
	@SuppressLint("FloatMath")
	public void addPadsGrid(PadsGrid padsGrid, int xCase, int yCase)
	{
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		padsGrid.setCoords((int)(xc * RacktorActivity.coefDisplay),(int) (yc * RacktorActivity.coefDisplay), 0);
		float widthPad =0;
		float heightPad =0;
		switch(padsGrid.getPadType())
		{
		case MEDIUM: widthPad = 1.25f;heightPad = 1f;break;
		default: 	 break;
		}
		for (int j =0 ; j < Math.floor(padsGrid.getNbCaseHeight() * heightPad); j++){
			for (int i =0 ; i < Math.floor(padsGrid.getNbCaseWidth() * widthPad); i++){
				tabController[i + xCase + (j + yCase) * this.nbCaseWidth] = padsGrid;	
			}
		}
		indexedControllers.add(padsGrid);
		padsGrid.fromGrid = this;
		padsGrid.initGridConfig(); 
		
	}
	/**
	 * Builds only FaderController, which fills one column of 4 cells downward, and
	 * ButtonController, which fills one cell. The fader's 128 by 512 pixel size is scaled by
	 * coefPics.
	 */
	public Controller addController(Class<? extends Controller> cc,int xCase, int yCase,int colorIdx, String libelle){
		Controller c = null;
		int xc = xCase * caseWidth;
		int yc = yCase * caseHeight;
		if (cc == FaderController.class){
			c = new FaderController(ctx,xc,yc,(int)(128 * RacktorActivity.coefPics),(int)(512* RacktorActivity.coefPics), colorIdx, libelle);
			for (int j =0 ; j < 4; j++)
				tabController[(yCase+ j) * nbCaseWidth + xCase] = c;

		}else if (cc == ButtonController.class){
			c = new ButtonController(ctx,xc,yc, colorIdx);
			tabController[nbCaseWidth * yCase + xCase] = c;
		}
		if (c != null)
			indexedControllers.add(c);
		c.fromGrid = this;
		c.setLibelle(libelle);
		return c;
	}
	/**
	 * Places a controller at the grid origin plus the cell offset scaled by coefDisplay; for
	 * example, x=10, caseWidth=70, xCase=3 and coefDisplay=1.5 give 325.
	 */
	public void setController(Controller controller, int xCase, int yCase){
		controller.setCoords((int)(x + caseWidth * xCase * RacktorActivity.coefDisplay), (int)(y + caseHeight * yCase * RacktorActivity.coefDisplay), controller.colorIdx);
		// First empties the target block and drops whatever controllers occupied it from the
		// index, so replaced controllers are no longer drawn or saved.
		for (int j =0 ; j < controller.nbCaseHeight; j++)
			for (int i =0 ; i < controller.nbCaseWidth; i++){
				Controller contTemp = tabController[xCase + i + (yCase + j) * nbCaseWidth];
				tabController[xCase + i + (yCase + j) * nbCaseWidth] = null;
				if (contTemp != null && indexedControllers.contains(contTemp))
					indexedControllers.remove(contTemp);
			}

		// A nested grid is flattened: its cells, read row-major with its own width, are copied
		// here, and its children are indexed instead of the grid. For a 2 wide child at (3,1) in
		// an 8 wide grid, child index 3 lands at 4 + 2*8 = 20.
		if (controller instanceof GridControllers){
			for (int j =0 ; j < controller.nbCaseHeight; j++)
				for (int i =0 ; i < controller.nbCaseWidth; i++){
					Controller c = ((GridControllers)controller).tabController[controller.nbCaseWidth * j + i];
					tabController[xCase + i + (yCase + j) * nbCaseWidth] = c;
					// An empty cell stays empty and puts nothing in the index.
					if (c != null && !indexedControllers.contains(c))					
						indexedControllers.add(c);
					
				}
		}
		else{
			for (int j =0 ; j < controller.nbCaseHeight; j++)
				for (int i =0 ; i < controller.nbCaseWidth; i++)
					tabController[xCase + i + (yCase + j) * nbCaseWidth] = controller;
			indexedControllers.add(controller);
		}
		controller.fromGrid = this;

		// postInvalidate rather than invalidate, so the redraw request is valid from a non-UI
		// thread.
		gridInstance.postInvalidate();
	}
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.save();
	        // Each child is drawn at its parent grid's origin. Transport buttons sit in a panel
	        // that is itself inside a grid, so their grandparent's origin is added too and must be
	        // non-null.
	        for (Controller c : indexedControllers){
	        	if (c != null)
	        		if (c instanceof TransportButtonController)
	        			c.draw(c.fromGrid.x + c.fromGrid.fromGrid.x, c.fromGrid.y+ c.fromGrid.fromGrid.y, canvas);
	        		else
	        			c.draw(c.fromGrid.x, c.fromGrid.y, canvas);
	        }
	    // A nested grid also calls draw2 with the canvas translated by the parent and own origins;
	    // save and restore keep that translation out of later drawing.
	    if (fromGrid != null){
			canvas.translate(fromGrid.x + x, fromGrid.y + y);
			draw2(fromGrid.x, fromGrid.y, canvas, false);
	    }
	    canvas.restore();
	}
	
	@Override
	@SuppressLint("WrongCall")
	public void draw(int xOffset, int yOffset, Canvas c){
		super.onDraw(c);
		c.save();
		for (int i=0; i<indexedControllers.size(); i++)
			indexedControllers.get(i).draw(x + xOffset, y + yOffset, c);
	    if (fromGrid != null){
			c.translate(fromGrid.x + x, fromGrid.y + y);
			draw2(fromGrid.x, fromGrid.y, c, false);
	    }
	    c.restore();
	}
	// polls the queued event of one pointer id and dispatches it
	public class TouchThread extends Thread
	{
		/**
		 * Cleared by stopTouch and destroy to end the loop.
		 */
		public boolean running = true;
		/**
		 * Pointer id whose slots this thread serves.
		 */
		int index;
		public TouchThread(int index){
			this.index = index;
		}
		@Override
		public void run(){
			while (running){
				try {
					// A 5 ms pause between polls; an interrupt ends the loop and keeps the
					// interrupt flag set.
					TouchThread.sleep(5);
				} catch (InterruptedException e) {
					running = false;
					TouchThread.currentThread().interrupt();
				}
		
			   // A pending event is processed and its slot freed, and a buffered event moves up
			   // only on a later pass, so each pointer has at most one event in flight.
			   if (currEvent[index] != null){
		
				    try {
				    	// Exceptions are printed so one bad event does not stop the thread.
				    	onTouch2(gridInstance ,currEvent[index]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				    currEvent[index] = null;
			    }
			    else synchronized (currEventBuf) {
			    	// Locked with the UI thread's queueing, so an event buffered meanwhile is not lost.
			    	if (currEventBuf[index] != null){
			    		currEvent[index] = currEventBuf[index];
			    		currEventBuf[index] = null;
			    	}
			    }
			}
		}
	}
	
	/**
	 * Runs on a touch thread. setTouch updates touchedControllers first, so a pointer down is
	 * dispatched below to the controller it just landed on.
	 */
	public boolean onTouch2(View v, MotionEvent event) {
	    try{    	
			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
	        int pointerIndex = -1;
	        if (pointerIndex == -1 && (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)) {
	            pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	        }
		    
			if (pointerIndex >= 0){
	        	setTouch(v, event, 0, actionCode, pointerIndex);
			}else{
				// Without a pointer index every pointer is mapped, so ACTION_MOVE can switch
				// buttons for each finger.
				for(int i = 0; i < event.getPointerCount(); i++)
					if (i != pointerIndex)
						setTouch(v, event, i, actionCode, -1);
			}
			// The event goes to the changing pointer's controller, or else to the first pointer's;
			// the other pointers were served by onTouch.
			if (pointerIndex >= 0 && touchedControllers[event.getPointerId(pointerIndex)] != null){
				Controller tc = touchedControllers[event.getPointerId(pointerIndex)];
				tc.onTouch(v, event, pointerIndex, tc.fromGrid.x,tc.fromGrid.y);
			}
			else if (touchedControllers[event.getPointerId(0)] != null){
				Controller tc = touchedControllers[event.getPointerId(0)];

				tc.onTouch(v, event, 0, tc.fromGrid.x,tc.fromGrid.y);
			}
			
			// Asks MainDisplay's handler for a refresh after each processed event.
			MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

	    return true;
	}
	/**
	 * Maps one pointer's pixel position to a cell and updates touchedControllers; positions
	 * outside the grid are ignored.
	 */
	private void setTouch(View v, MotionEvent event, int i, int actionCode, int pointerIndex)
	{
		try{
			int  pid = -1;
			float X = -1;
			float Y = -1;
			if (pointerIndex >= 0){
				pid = event.getPointerId(pointerIndex);
				// Pixel to cell. For example, px=300, x=0, xOffsetMainTouch=20, caseWidth=70 and
				// coefDisplay=1 give 4.0, which is column 4. The pixel offset is truncated, then
				// unscaled before it is divided into cells, as in the primary path.
				X = (int)(event.getX(pointerIndex) - x - xOffsetMainTouch)/RacktorActivity.coefDisplay/caseWidth;
				Y = (int)(event.getY(pointerIndex) - y)/RacktorActivity.coefDisplay/caseHeight;
				if (X < 0 || Y < 0 || X >= nbCaseWidth || Y >= nbCaseHeight)
					return;
				Controller tc = tabController[(int)X +(int)Y * nbCaseWidth];
				// A pointer down only records the controller, while a pointer up is forwarded at
				// once to whatever lies under the finger now.
				if (actionCode == MotionEvent.ACTION_POINTER_DOWN){					
					touchedControllers[pid]=tc;				
				}else 	if (actionCode == MotionEvent.ACTION_POINTER_UP && tc != null)
					tc.onTouch(v, event, pointerIndex, tc.fromGrid.x, tc.fromGrid.y);
				
			}
			else{
				pid = event.getPointerId(i);
				// Here the offset is not truncated and is divided as a float; for example, px=300
				// with x=0, offset 20, caseWidth 70 and coefDisplay 2 gives 2.0, column 2.
				X = (event.getX(i)-x-xOffsetMainTouch)/caseWidth/RacktorActivity.coefDisplay;
				Y = (event.getY(i)-y)/caseHeight/RacktorActivity.coefDisplay;
				if (X < 0 || Y < 0 || X >= nbCaseWidth || Y >= nbCaseHeight)
					return;
				Controller tc = tabController[(int)X +(int)Y * nbCaseWidth];
				if ( event.getAction() == MotionEvent.ACTION_DOWN){
					touchedControllers[pid]=tc;
					
				}else 				
					if (event.getAction() == MotionEvent.ACTION_UP && tc != null){
						tc.release();
						touchedControllers[pid]=null;
				}else if (event.getAction() == MotionEvent.ACTION_MOVE){

					// Sliding off a button releases it. The finger takes over the new cell only
					// when that cell is also a button.
					if (touchedControllers[pid] != null && tc != touchedControllers[pid] ){
						if (touchedControllers[pid] instanceof ButtonController)
							touchedControllers[pid].release();
						
						if (touchedControllers[pid] instanceof ButtonController)
						 if ((tc instanceof ButtonController))	{
							touchedControllers[pid]=tc;
							if (tc != null)
								tc.onTouch(v, event,i,  tc.fromGrid.x, tc.fromGrid.y);	
						}
						
					}
					
				}
			
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void release(){
		// Releases every indexed child, skipping empty entries.
		for (Controller cont : indexedControllers)
			if (cont!= null)
				cont.release();
	}
	/**
	 * No-op selection hooks; the base grid ignores these callbacks.
	 */
	public void selectAction(ButtonController mb) {}
	
	public void onSelect(CustomButtonController mb) {}
	public void onUnselect(CustomButtonController mb) {}
	/**
	 * Registers the pad with the blink thread; firstPlayPad and releasePad remove it again.
	 */
	public void armPad(byte midiChannel, byte midiPos){
		RacktorActivity.blinkThread.addController(midiChannel, midiPos);
		
	}
	/**
	 * Pad methods act on every controller mapped to the MIDI channel and position in
	 * RacktorActivity, not only on this grid's children.
	 */
	public void firstPlayPad(byte midiChannel, byte midiPos){
		RacktorActivity.blinkThread.removeController(midiChannel, midiPos);
		ControllerList cl= RacktorActivity.getMidiControllersAt(midiChannel, midiPos);
		for(Controller c : cl)
			c.firstPlay();
	}
	public void playPad(byte midiChannel, byte midiPos){
		ControllerList cl= RacktorActivity.getMidiControllersAt(midiChannel, midiPos);
		for(Controller c : cl){
			c.play();
		}
	}
	public void releasePad(byte midiChannel, byte midiPos){
		RacktorActivity.blinkThread.removeController(midiChannel, midiPos);
		ControllerList cl= RacktorActivity.getMidiControllersAt(midiChannel, midiPos);
		for (Controller c : cl)
			c.releasePlay();
	}
	public void setHighlighted(int midiChannel,int midiPos, boolean value){
		ControllerList cl= RacktorActivity.getMidiControllersAt(midiChannel, midiPos);
		for (Controller c : cl)
			c.setHighlighted(value);
	}
	public void setPlayOn(int midiChannel,int midiPos, boolean value){
		ControllerList cl= RacktorActivity.getMidiControllersAt(midiChannel, midiPos);
		for (Controller c : cl)
			c.setPlayOn(value);
	}
	public Controller addController(Class<? extends Controller> cc,int xCase, int yCase,int colorIdx) {
		return addController(cc, xCase,  yCase, colorIdx,null);
		
	}

	@Override
	public void reset() {
		// Resets every indexed child.
		for (Controller c : indexedControllers)
			c.reset();
	}
	/**
	 * invalidate must be called on the UI thread; setController uses postInvalidate for other
	 * threads.
	 */
	public void refresh()
	{
		invalidate();	
	}
	
	@Override
	public void saveMidiConf(FileOutputStream out) throws IOException {
		for (Controller cont : indexedControllers)
			cont.saveMidiConf(out);
	}
	@Override
	public void loadMidiConf(FileInputStream in) throws IOException {
		
		for (Controller cont : indexedControllers)
			cont.loadMidiConf(in);
		
	}
	/**
	 * Writes each grid in array order. An IOException in one grid is printed, and the next grid
	 * still writes to the same stream.
	 */
	public void saveMidiConf(FileOutputStream out, GridControllers [] tgc) {
		for (GridControllers gc: tgc)
			try {
				gc.saveMidiConf(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		
	}
	/**
	 * Reads each grid in the same array order as the matching save; a failing grid is printed and
	 * the next one reads on from the stream.
	 */
	public void loadMidiConf(FileInputStream in, GridControllers [] tgc){
		for (GridControllers gc: tgc)
			try {
				gc.loadMidiConf(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
}
