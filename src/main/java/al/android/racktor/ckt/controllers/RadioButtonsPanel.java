/*
 * Keeps a group of ButtonControllers so that only one of them is checked at a time, and reports
 * each selection to the owning GridControllers. addButton also links the button back to this
 * panel.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.gridsControllers.GridControllers;

import java.io.Serializable;
import java.util.ArrayList;

public class RadioButtonsPanel implements Serializable {

    ArrayList<ButtonController> buttons;
    public GridControllers actionInstance;
    public ButtonController buttonSelected;

    public RadioButtonsPanel(GridControllers ai) {
        buttons = new ArrayList<ButtonController>();
        actionInstance = ai;
    }

    public void addButton(ButtonController mb) {
        buttons.add(mb);
        mb.radioButtonsPanel = this;
    }

    /**
     * Marks mb checked and every other listed button unchecked, then notifies actionInstance. A
     * button not in the list is still recorded and passed on, while all listed buttons end up
     * unchecked.
     */
    public void select(ButtonController mb) {
        buttonSelected = mb;
        for (ButtonController bt : buttons) {
            if (bt != mb) {
                bt.checked = false;
            } else {
                bt.checked = true;
            }
        }
        actionInstance.selectAction(mb);
    }
}
