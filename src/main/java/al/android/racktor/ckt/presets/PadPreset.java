/*
 * Builds a pad page on a 6-by-4 grid: a 4-by-4 medium pad grid at (1,0), a transport controller at
 * (0,0) and multi-transport buttons at (0,3).
 */
package al.android.racktor.ckt.presets;

import al.android.racktor.ckt.controllers.PadController;
import al.android.racktor.ckt.gridsControllers.GridControllers;
import al.android.racktor.ckt.gridsControllers.PadsGrid;

import android.content.Context;

public class PadPreset extends GridControllers {
	
	public PadPreset(Context context) {
		super(context, 0, 0, 6, 4);
		
		addPadsGrid(new PadsGrid(context, 4, 4, PadController.PadType.MEDIUM), 1, 0);
		addTransportController(context, 0, 0);
		addMultiTransportButtonsController(0, 3);
	}
}
