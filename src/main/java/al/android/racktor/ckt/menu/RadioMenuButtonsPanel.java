package al.android.racktor.ckt.menu;

import java.util.ArrayList;

/**
 * Keeps one button selected within a group. select marks the chosen button and unselects and
 * releases the others, and does nothing for a prohibited one. addButton links each button back to
 * the panel so that pressing it calls select.
 */
public class RadioMenuButtonsPanel{
	
	ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
	public MenuButton buttonSelected;
	
	public void addButton(MenuButton mb){
		buttons.add(mb);
		mb.radioButtonsPanel = this;
	}
	
	public void select(MenuButton mb){
		if(mb.state < 4){
			buttonSelected = mb;
			for(MenuButton bt:buttons){
				if(bt != mb){
					bt.unselect();
					bt.release();
				}else{
					bt.select();
				}
			}
		}
	}

	/**
	 * idx follows the order in which buttons were added.
	 */
	public void prohibite(int idx) {
		buttons.get(idx).prohibite();
	}

	public void unProhibite(int idx) {
		buttons.get(idx).unProhibite();
	}
	
}
