/*
 * Builds an XY page of four banks, each holding one medium XY controller and four XY buttons tied
 * to it, switched by four bank buttons in one radio panel. Selecting a bank puts its grid at
 * position (1,0), recomputes that bank's XY controller and posts an XY refresh to the main
 * display. MIDI settings are saved and loaded as the four grids followed by the four bank buttons.
 */
package al.android.racktor.ckt.presets;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.controllers.BankButtonController;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.RadioButtonsPanel;
import al.android.racktor.ckt.controllers.XYController;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class XYpreset extends GridControllers {
	
	private GridControllers[] grids = new GridControllers[4];
	private RadioButtonsPanel bankButtonPannel = new RadioButtonsPanel(this);
	private BankButtonController[] bankButton = new BankButtonController[4];
	/**
	 * Keeps each bank's XY controller at the same index as its grid, so selectAction can call
	 * compute on it without searching the grid.
	 */
	private XYController[] xyCont = new XYController[4];
	
	public XYpreset(Context context) {
		super(context, 0, 0, 6, 4);
				
		/* bank buttons */
		for (int idBankButton=0; idBankButton<4; idBankButton++) 
		{
			bankButton[idBankButton] = addBankButton(0, idBankButton, idBankButton);
			bankButton[idBankButton].addChecker();
			bankButton[idBankButton].isCheckerConfigurable = false;
			
			bankButton[idBankButton].addAction(this);
			bankButtonPannel.addButton(bankButton[idBankButton]);
		}
		
		/* one XY grid / bank */
		for (int idGrid=0; idGrid<4; idGrid++)
		{
			grids[idGrid] = new GridControllers(context, 0, 0, 5, 4);
			// The XY controller is created first because each of the four XY buttons added after
			// it, at rows 0 to 3 of column 0, takes it as a parameter.
			xyCont[idGrid] = grids[idGrid].addXYController(1, 0, XYController.XYType.MEDIUM);
			(grids[idGrid].addXYButton(0, 0, 1, xyCont[idGrid])).isCheckerConfigurable = false;
			(grids[idGrid].addXYButton(0, 1, 0, xyCont[idGrid])).isCheckerConfigurable = false;
			(grids[idGrid].addXYButton(0, 2, 2, xyCont[idGrid])).isCheckerConfigurable = false;
			(grids[idGrid].addXYButton(0, 3, 3, xyCont[idGrid])).isCheckerConfigurable = false;
		}
		
		bankButtonPannel.select(bankButton[0]);
	}
	
	@Override
	public void selectAction(ButtonController selectedButton)
	{
		// The index is found by equals over the bank buttons and selects both the grid and its XY
		// controller; an unknown button gives -1 and the array access throws.
		int idButton = Arrays.asList(bankButton).lastIndexOf(selectedButton);
		
		setController(grids[idButton], 1, 0);
		// compute runs after the grid is placed, for the bank now shown.
		xyCont[idButton].compute();
										
		if (MainDisplay.uniqueInstance != null && MainDisplay.initFinished)
			MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH_XY);
	}

	@Override
	public void saveMidiConf(FileOutputStream fos) throws IOException
	{
		saveMidiConf(fos, grids);
		for (int idBank=0; idBank<4; idBank++)
			bankButton[idBank].saveMidiConf(fos);
	}

	@Override
	public void loadMidiConf(FileInputStream fis) throws IOException
	{
		// Read order must match saveMidiConf: the grids first, then banks 0 to 3.
		loadMidiConf(fis, grids);
		for (int idBank=0; idBank<4; idBank++)
			bankButton[idBank].loadMidiConf(fis);
	}
}
