/*
 * A menu button whose select and unselect, after updating its own state, also turn the main
 * display's grid configuration on or off.
 */
package al.android.racktor.ckt.menu;

import al.android.racktor.ckt.MainDisplay;

import android.content.Context;

public class MenuButtonConfig extends MenuButton{
	
	MenuButtonConfig(Context c, int column, int pos, MenuDisplay menuDisplay) {
		super(c,column, pos, menuDisplay);
	}
	
	@Override
	public void select() {
		super.select();
		
		MainDisplay.uniqueInstance.setConfigGrid(true);
	}

	@Override
	public void unselect() {
		super.unselect();
		MainDisplay.uniqueInstance.setConfigGrid(false);
	}

}
