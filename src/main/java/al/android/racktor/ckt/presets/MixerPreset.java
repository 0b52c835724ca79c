/*
 * Builds a mixer page of four banks of five faders each, chosen by four bank buttons grouped in
 * one radio panel. Choosing a bank makes selectAction put that bank's fader grid at position (1,0)
 * and post a mixer refresh to the main display. MIDI settings go out and come back as the four
 * grids followed by the four bank buttons.
 */
package al.android.racktor.ckt.presets;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.controllers.BankButtonController;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.FaderController;
import al.android.racktor.ckt.controllers.RadioButtonsPanel;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MixerPreset extends GridControllers {
	
	private GridControllers[] grids = new GridControllers[4];
	private RadioButtonsPanel bankButtonPannel = new RadioButtonsPanel(this);
	private BankButtonController[] bankButton = new BankButtonController[4];
	private int[] bankColors = new int[] {0, 2, 5, 8}; // one color per bank grid
	
	public MixerPreset(Context context) {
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
		
		/* one faders grid / bank */
		for (int idGrid=0; idGrid<4; idGrid++)
		{
			grids[idGrid] = new GridControllers(context, 0, 0, 5, 4);
			// Only row 0 of each 5-by-4 grid gets faders, one per column, all in that bank's
			// colour from bankColors.
			for (int col=0; col<5; col++)
				grids[idGrid].addController(FaderController.class, col, 0, bankColors[idGrid]);
		}
		
		// Bank 0 is selected once all four grids are built, so any resulting selectAction call has
		// a grid to show.
		bankButtonPannel.select(bankButton[0]);
	}
	
	@Override
	public void selectAction(ButtonController selectedButton)
	{
		// lastIndexOf compares by equals over the four bank buttons; a button outside them yields
		// -1 and the array access throws.
		setController(grids[Arrays.asList(bankButton).lastIndexOf(selectedButton)], 1, 0);
										
		if (MainDisplay.uniqueInstance != null && MainDisplay.initFinished)
			MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH_MIXER);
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
		// Reads back in the same order saveMidiConf writes: the grids, then banks 0 to 3.
		loadMidiConf(fis, grids);
		for (int idBank=0; idBank<4; idBank++)
			bankButton[idBank].loadMidiConf(fis);
	}
}
