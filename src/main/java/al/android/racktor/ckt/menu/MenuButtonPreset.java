/*
 * A menu button bound to one preset grid: selecting it, as its radio panel does on press, marks it
 * selected and makes the main display show that preset, with false as the second argument.
 */
package al.android.racktor.ckt.menu;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;

public class MenuButtonPreset extends MenuButton{
	
	private GridControllers preset;

	MenuButtonPreset(Context c, int column, int pos, MenuDisplay menuDisplay,GridControllers preset) {
		super(c, column,pos, menuDisplay);
		this.preset = preset;
	}
	
	
		
	@Override
	public void select() {
		super.select();
		MainDisplay.uniqueInstance.setPreset(preset,false);
	}

}
