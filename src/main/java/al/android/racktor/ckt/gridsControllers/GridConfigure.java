/*
 * Handles touches on a grid in configuration mode and posts popup requests to
 * RacktorActivity.hShowPopup. The selection state is static, so every instance shares it,
 * including the grids nested inside PadsGrid cells. A first finger down selects a cell, a move
 * carries that selection along, and extra fingers toggle further cells. A finger up with
 * configurable selections asks for a single or a group popup, and unselectControllers resets the
 * list.
 */
package al.android.racktor.ckt.gridsControllers;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.PadController;
import al.android.racktor.ckt.controllers.XYController;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** A GridController used to select controllers for configuration.
 */
public class GridConfigure extends GridControllers
{
	/**
	 * Only the constructor that takes just a context and a grid assigns this field.
	 */
	public static GridConfigure uniqueInstance;
	public static ArrayList<Controller> selectedControllers = new ArrayList<Controller>();
	public static Controller firstSelected;
	private static Controller lastSelected;
	/**
	 * This is the PadsGrid entered on the first finger down, whose own grid receives the following
	 * events until a popup closes it.
	 */
	private static PadsGrid inPadGrid = null;
	
	public GridConfigure(Context context, int posX, int posY, int nbCaseWidth, int nbCaseHeight)
	{
		super(context,posX,posY,nbCaseWidth,nbCaseHeight);
	}
	
	public GridConfigure(Context context, int posX, int posY, GridControllers controllers)
	{
		super(context,posX/2,posY/2,controllers.nbCaseWidth,controllers.nbCaseHeight);
		this.caseWidth = controllers.caseWidth;
		this.caseHeight = controllers.caseHeight;
		setController(controllers,0,0);
	}
	
	public GridConfigure(Context context, GridControllers controllers)
	{
		super(context, controllers.x, controllers.y,controllers.nbCaseWidth,controllers.nbCaseHeight);
		setController(controllers,0,0);
		GridConfigure.uniqueInstance = this;
	}
	
	private boolean enableMultipleSelections = true;
	
	
	@Override
	public boolean onTouch2(View v, MotionEvent e)
	{
		int action = e.getAction();
		// Opening popup for one controller.
		if(action == MotionEvent.ACTION_UP && selectedControllers.size()==1 && selectedControllers.get(0).isConfigurable())
		{
			Message m = new Message();
			if(selectedControllers.get(0) instanceof XYController)
				m.what = RacktorActivity.POPUP_CONFIGXY;
			else if(selectedControllers.get(0) instanceof ButtonController || selectedControllers.get(0) instanceof PadController)
				m.what = RacktorActivity.POPUP_CONFIG;
			else
				m.what = RacktorActivity.POPUP_CONFIG0;
			m.obj = selectedControllers.get(0);
			RacktorActivity.hShowPopup.sendMessage(m);
			
			// Clears the pad grid highlight so that the next touch starts outside it.
			if(inPadGrid!=null)
			{
				inPadGrid.setSelectedForConf(false);
				inPadGrid=null;
			}
		} 
		// Opening popup for several similar controllers.
		else if(action == MotionEvent.ACTION_UP && selectedControllers.size()>1 &&
				selectedControllers.get(0).isConfigurable() && selectedControllers.get(selectedControllers.size()-1).isConfigurable())
		{
			// Only the first and last entries are checked for isConfigurable, the first one picks
			// the popup type, and the shared list itself is passed as the message object.
			Message m = new Message();
			if(selectedControllers.get(0) instanceof ButtonController || selectedControllers.get(0) instanceof PadController)
				m.what = RacktorActivity.POPUP_CONFIG2;
			else
				m.what = RacktorActivity.POPUP_CONFIG02;
			m.obj = selectedControllers;
			RacktorActivity.hShowPopup.sendMessage(m);
			if(inPadGrid!=null)
			{
				inPadGrid.setSelectedForConf(false);
				inPadGrid=null;
			}
		}

		// act strips the pointer index bits, so a second finger going down (0x0105) gives act 5,
		// and the shift gives indexPressed 1.
		int act = action & MotionEvent.ACTION_MASK;
		int indexPressed = -1;
		if(indexPressed==-1 && (act==MotionEvent.ACTION_POINTER_1_DOWN
				|| act==MotionEvent.ACTION_POINTER_UP))
		{
			indexPressed = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		int pointerCount = e.getPointerCount();
		Log.d("Rck","caseWidth="+caseWidth);
		Log.d("Rck","caseHeight="+caseHeight);
		// Both coordinates come from the last pointer, so X subtracts twice the grid x and the
		// touch offset, then scales by coefDisplay and the cell size.
		float X = (int)((e.getX(pointerCount-1)-(x*2)-RacktorActivity.xOffsetMainTouch)/RacktorActivity.coefDisplay)/caseWidth;
		float Y = (int)(e.getY(pointerCount-1)-y)/RacktorActivity.coefDisplay/caseHeight;
		
		// Touch inside the grid.
		if(X>=0 && Y>=0 && X<nbCaseWidth && Y<nbCaseHeight)
		{
		// Cells are stored row by row, so on a grid 4 cells wide, X 2 and Y 1 give index 6.
		Controller tc = tabController[(int)X+(int)Y*nbCaseWidth];
		
		
			// Selects/unselects a controllers inside a PadGrid with a finger. A first finger goes
			// to the ACTION_DOWN branch below, which selects the grid itself first.
			if(tc instanceof  PadsGrid && action != MotionEvent.ACTION_DOWN)
			{
				((PadsGrid)tc).gridConfigure.onTouch2(v,e);
				// Events other than a first finger down inside a pad grid are handled by its own
				// grid, and nothing else runs.
				return true;
			}
		
			// Hightlighting of "selected" controller and un-highlihting of the previous one.
			if(action==MotionEvent.ACTION_MOVE && tc!=firstSelected)
			{
				// One pointer.
				if(pointerCount==1)
				{
					firstSelected.setSelectedForConf(false);
					this.selectedControllers.remove(firstSelected);
					tc.setSelectedForConf(true);
					firstSelected = tc;
					lastSelected = tc;
				}
				// Several pointers.
				else if(enableMultipleSelections && X>=0 && Y>=0 && X<nbCaseWidth && Y<nbCaseHeight)
				{
					Controller tc2 = tabController[(int)X+(int)Y*nbCaseWidth];
					if(tc2!=lastSelected)
					{
						tc2.setSelectedForConf(!tc2.selectedForConf);
						lastSelected = tc2;
					}
				}
			}
		}
		
		// A further finger on another cell toggles it and may add the first selection to the list
		// for a group popup.
		if(indexPressed>=0 && enableMultipleSelections)
		{
			if(X>=0 && Y>=0 && X<nbCaseWidth && Y<nbCaseHeight)
			{
			Controller tc = tabController[(int)X+(int)Y*nbCaseWidth];
			if(act==MotionEvent.ACTION_POINTER_1_DOWN && tc!=firstSelected )
			{
				tc.setSelectedForConf(!tc.selectedForConf);
				lastSelected = tc;
				// The selected controller is not an XYController.
				if(!(tc instanceof XYController))
				{
					// The first selection joins the list only when it has the same class and
					// midiType as the new cell, and only when the new cell is not an XYController.
					if(!selectedControllers.contains(firstSelected) && firstSelected.midiType==tc.midiType
							&& firstSelected.getClass()==tc.getClass())
					{
						firstSelected.selectedForConf = true;
						selectedControllers.add(firstSelected);
					}
				}
			}
			}
		}
		// ACTION_DOWN
		else if(X>=0 && Y>=0 && X<nbCaseWidth && Y<nbCaseHeight)
		{
		Controller tc = tabController[(int)X+(int)Y*nbCaseWidth];
			// A pad grid is highlighted, remembered and given the event itself, while any other
			// cell becomes both the first and the last selection.
			if(action == MotionEvent.ACTION_DOWN)
			{
				if(tc instanceof PadsGrid)
				{
					inPadGrid = (PadsGrid)tc;
					inPadGrid.setSelectedForConf(true);
					((PadsGrid)tc).gridConfigure.onTouch2(v,e);
				}
				else
				{
					tc.setSelectedForConf(true);
					firstSelected = tc;
					lastSelected = tc;
				}
			}
		}
		// Every path except a forward into a pad grid sets display before it returns.
		display = true;
		return true;
	}
	
	/**
	 * Clears the flag of each listed controller, empties the list, then posts REFRESH to
	 * MainDisplay.hRefresh.
	 */
	public static void unselectControllers()
	{
		for(Controller c: selectedControllers)
			c.selectedForConf = false;
		selectedControllers.clear();
		MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
	}
}
