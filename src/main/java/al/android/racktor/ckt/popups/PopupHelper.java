/*
 * Runs the MIDI configuration popups for controllers. A Handler picks one of five popup layouts
 * from a message, fills its channel and position wheels with already-used addresses marked, and
 * shows it. The setControllerSettings methods read the wheels back and move controllers in the
 * activity's MIDI address indexes; when a chosen address is taken, the dialog built by
 * initDialogMidi lets the user share the slot or move its occupants. State passes through static
 * fields: the edited controller or controllers, the selected channel and position, and pending
 * type and on/off changes. So a popup must be filled before its settings are applied, and the
 * dialog acts on whatever the last settings call stored. Type and on/off switches apply at once,
 * and the cancel methods undo them from the values recorded at the first switch.
 */
package al.android.racktor.ckt.popups;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.ComparatorController;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.PadController;
import al.android.racktor.ckt.controllers.XYController;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.OnWheelChangedListener;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.OnWheelScrollListener;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.adapters.ArrayWheelAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class PopupHelper
{
	public static int popupConfigureTriangle;
	/**
	 * Popup layout most recently made visible by the handler.
	 */
	private static View viewPopup;
	private static int yPopup;
	/**
	 * Controller edited by the single or XY popup. The multi-select popup sets it to the first
	 * controller of currentControllers, and the conflict dialog and the cancel and on/off methods
	 * act on it.
	 */
	private static Controller currentController;
	/**
	 * Controllers of the multi-select popup. initPopupConfigData2 replaces its contents, and
	 * setControllerSettings2 sorts it in place before assigning addresses in that order.
	 */
	private static ArrayList<Controller> currentControllers = new ArrayList<Controller>();
	/**
	 * Channel and position read from the wheels by the last setControllerSettings call. The
	 * conflict dialog's buttons read them when clicked, so they must still hold the rejected
	 * target while the dialog is open.
	 */
	private static int selectedChannel;
	private static int selectedPos;
	/**
	 * True while the user drags a channel wheel. The change listener skips rebuilding the position
	 * wheel during the drag, and the scroll-finished listener rebuilds it once at the end.
	 */
	private static boolean scrolling;
	/**
	 * Pending type switch: initial is the midiType held before the first switch since the last
	 * reset, and new is the latest requested type. Both are null when no switch is pending.
	 * setControllerSettings and the cancel methods reset them.
	 */
	private static Integer newControllerType, initialControllerType;
	/**
	 * isChecker value before the first on/off toggle, kept so a cancel can restore it. It is null
	 * when no toggle is pending.
	 */
	private static Boolean initialControllerOnOffType;
	/**
	 * reafectControllers is set when a planned multi-select address is already taken.
	 * multipleControllersSelected tells the conflict dialog whether to move currentController
	 * alone or the whole list.
	 */
	private static boolean reafectControllers, multipleControllersSelected;
	/**
	 * Controllers in the order setControllerSettings2 planned them; the dialog's second button
	 * walks this list.
	 */
	private static ArrayList<Controller> controllersRemainingToSet = new ArrayList<Controller>();
	
	protected static Integer getNewControllerType()
	{
		return newControllerType;
	}
	
	protected static void setNewControllerType(Integer newControllerType)
	{
		PopupHelper.newControllerType = newControllerType;
	}

	protected static Integer getInitialControllerType()
	{
		return initialControllerType;
	}

	protected static void setInitialControllerType(Integer initialControllerType)
	{
		PopupHelper.initialControllerType = initialControllerType;
	}
	
	public static void closeKeyboard()
	{
    }

	/**
	 * Installs the Handler that opens popups. msg.what picks the layout, and msg.obj carries a
	 * Controller for the single and XY popups or an ArrayList<Controller> for the multi-select
	 * ones. Each case fills the wheels, makes the layout visible and stops touch handling on the
	 * main display. new Handler() binds to the calling thread's Looper, so this must run on a
	 * thread that has one.
	 */
	public static void initPopupHandler(final Activity racktorActivity)
	{
		RacktorActivity.hShowPopup = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg)
	        {
	        	switch(msg.what)
	        	{
	        	// Type 1 is the full layout with the type radio buttons and the on/off box; type 0
	        	// reuses the same fill code with the other view ids and skips those controls.
	        	case RacktorActivity.POPUP_CONFIG:
	        		initPopupConfigData(racktorActivity, (Controller) msg.obj, 1);
	        		viewPopup = racktorActivity.findViewById(R.id.configPopupLayout);
	        		viewPopup.setVisibility(View.VISIBLE);
	        		MainDisplay.mainDisplay.stopTouch();
	        		break;
	        	case RacktorActivity.POPUP_CONFIG2:
	        		// The cast is unchecked, so the sender must put an ArrayList of controllers in
	        		// msg.obj.
	        		initPopupConfigData2(racktorActivity, (ArrayList<Controller>) msg.obj, 1);
	        		viewPopup = racktorActivity.findViewById(R.id.configPopupLayout2);
	        		viewPopup.setVisibility(View.VISIBLE);
	        		MainDisplay.mainDisplay.stopTouch();
	        		break;
	        	case RacktorActivity.POPUP_CONFIGXY:
	        		initPopupConfigDataXY(racktorActivity, (Controller) msg.obj);
	        		viewPopup = racktorActivity.findViewById(R.id.configPopupLayoutXY);
	        		viewPopup.setVisibility(View.VISIBLE);
	        		MainDisplay.mainDisplay.stopTouch();
	        		break;
	        	case RacktorActivity.POPUP_CONFIG0:
	        		initPopupConfigData(racktorActivity, (Controller) msg.obj, 0);
	        		viewPopup = racktorActivity.findViewById(R.id.configPopupLayout0);
	        		viewPopup.setVisibility(View.VISIBLE);
	        		MainDisplay.mainDisplay.stopTouch();
	        		break;
	        	case RacktorActivity.POPUP_CONFIG02:
	        		initPopupConfigData2(racktorActivity, (ArrayList<Controller>) msg.obj, 0);
	        		viewPopup = racktorActivity.findViewById(R.id.configPopupLayout02);
	        		viewPopup.setVisibility(View.VISIBLE);
	        		MainDisplay.mainDisplay.stopTouch();
	        		break;
	        	}
	        }
		};
	}
	
	/**
	 * Fills the XY popup for one XYController, which must be the runtime class of cont because of
	 * the casts. The controller becomes currentController for setControllerSettings3.
	 */
	public static void initPopupConfigDataXY(Activity racktorActivity, Controller cont)
	{
		currentController = cont;
        WheelView midiChannelX = (WheelView) racktorActivity.findViewById(R.id.midiChannelXY_X);        
        WheelView midiChannelY = (WheelView) racktorActivity.findViewById(R.id.midiChannelXY_Y);        
        // Channel & Pos & label initialization
        int currentMidiPosX = (((XYController)cont).getMidiChannelX()*128)+((XYController)cont).getMidiPosX();
        int currentMidiPosY = (((XYController)cont).getMidiChannelY()*128)+((XYController)cont).getMidiPosY();
        // An entry is flagged when any controller already sits at that address.
        boolean[] occupiedX = new boolean[128*4];
        boolean[] occupiedY = new boolean[128*4];
        String[] arrayText = new String[128*4];
        int k = 0;
        for (int i = 0; i < 4; i++)
        	for (int j = 0; j < 128; j++)
        	{
		        arrayText[k++] = (1+i) + ":" + j;
		        occupiedX[(i*128)+j] = !(RacktorActivity.getMidiControllersAt(i,j)).isEmpty();
		        occupiedY[(i*128)+j] = !(RacktorActivity.getMidiControllersAt(i,j)).isEmpty();
        	}
        // This controller's own X and Y addresses are unflagged on both wheels, so neither of its
        // current slots looks taken by someone else.
        occupiedX[currentMidiPosX] = false;
        occupiedX[currentMidiPosY] = false;
        occupiedY[currentMidiPosX] = false;
        occupiedY[currentMidiPosY] = false;
		midiChannelX.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayText, occupiedX));
		// The current item is set after the adapter so the index refers to the new 512-entry list.
		midiChannelX.setCurrentItem(currentMidiPosX);
		
		midiChannelY.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayText, occupiedY));
		midiChannelY.setCurrentItem(currentMidiPosY);
        EditText label = (EditText) racktorActivity.findViewById(R.id.editLabel3);
        label.setText(currentController.getLibelle());
	}
	
	/**
	 * Fills the single-controller popup. Type 1 uses the full layout's view ids and also sets the
	 * type radio buttons and the on/off box; type 0 uses the other ids and stops after the label.
	 * cont becomes currentController, which the apply and type-switch methods later act on.
	 */
	public static void initPopupConfigData(Activity racktorActivity, Controller cont, int type)
	{
		currentController = cont;
        WheelView midiChannel = (WheelView) racktorActivity.findViewById((type==1)?R.id.midiChannel:R.id.midiChannel0);        
        WheelView midiPos = (WheelView) racktorActivity.findViewById((type==1)?R.id.midiPos:R.id.midiPos0);        
        // Channel & Pos & label initialization
        int currentMidiChannel = cont.getMidiChannel();        
        // Channel initialization
        String[] arrayTextCh = new String[16];
        // Left all false, so no channel is marked as taken.
        boolean[] occupiedChannels = new boolean[16];
        for (int i = 0; i < 16; i++)
		    arrayTextCh[i] = "" + (i+1);
		midiChannel.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayTextCh, occupiedChannels));
		// Channels are stored 0 to 15 and shown 1 to 16, so the stored value is used directly as
		// the wheel index.
		midiChannel.setCurrentItem(currentMidiChannel);
		
		// Wrapped in a one-element list so updatePosWheel can be shared with the multi-select
		// popup.
		final ArrayList<Controller> conts = new ArrayList<Controller>();
		conts.add(cont);
		
        // A tap change rebuilds the position wheel at once. During a drag the scrolling flag
        // defers the rebuild to onScrollingFinished, so the occupancy scan runs once per drag
        // instead of once per step.
        midiChannel.addChangingListener(new OnWheelChangedListener()
        {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				if (!scrolling)
					updatePosWheel(midiPos, newValue, racktorActivity, conts);
			}
		});
		midiChannel.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				scrolling = true;
		    }
			public void onScrollingFinished(WheelView wheel)
		    {
		        scrolling = false;
		        updatePosWheel(midiPos, midiChannel.getCurrentItem(), racktorActivity, conts);
		    }
		});
		// Built before the position is selected, because setCurrentItem needs the new adapter. Its
		// range, 128 or 132 entries, follows the controller's midiType.
		updatePosWheel(midiPos, midiChannel.getCurrentItem(), racktorActivity, conts);
		// Type 0 selects the controller number, and type 1 selects the note index.
		if (cont.midiType == 0)
			midiPos.setCurrentItem(cont.getMidiPos());
		else
			midiPos.setCurrentItem(cont.midiNote);
		EditText label = (EditText) racktorActivity.findViewById((type==1)?R.id.editLabel:R.id.editLabel0);
		label.setText(currentController.getLibelle());
		TextView midiLabel = (TextView) racktorActivity.findViewById((type==1)?R.id.midiLabel:R.id.midiLabel0);
		if (currentController.midiType == 0)
			midiLabel.setText("Midi Channel | Controller ID");
		else
			midiLabel.setText(" Midi Channel  |  Note           ");
		
		if (type == 1)
		{
			RadioButton selectType = null;
			int midiType;
			// A type switched but not yet applied takes precedence, so after changeControllerType
			// refills the popup the radio button shows the new type.
			if (getNewControllerType() != null)
				midiType = getNewControllerType();
			else
				midiType = currentController.midiType;
			
			if (midiType == 0)
				selectType = (RadioButton) racktorActivity.findViewById(R.id.midiTypeController);
			else if (midiType == 1)
				selectType = (RadioButton) racktorActivity.findViewById(R.id.midiTypeNote);
			
			selectType.setChecked(true);
			
			//HIDE / SHOW "ON/OFF" CheckBox
			CheckBox onOffCheckBox = (CheckBox) racktorActivity.findViewById(R.id.onOffSwitch);
			// Only checker-configurable controllers show the box. Its state comes from isChecker
			// of a ButtonController or PadController; for other classes the box keeps its previous
			// check state.
			if (currentController.isCheckerConfigurable)
			{
				onOffCheckBox.setVisibility(View.VISIBLE);
				if (currentController instanceof ButtonController)
					onOffCheckBox.setChecked(((ButtonController) currentController).isChecker);
				else if (currentController instanceof PadController)
					onOffCheckBox.setChecked(((PadController) currentController).isChecker);

			}
			else
			{
				onOffCheckBox.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Rebuilds the position wheel for channelSelected and marks positions already used by other
	 * controllers. The first controller's midiType picks controller numbers or notes for the whole
	 * list. The first controller's own slot is skipped only on its own channel, and then every
	 * listed controller's slot on that channel is unmarked, so controllers of the same selection
	 * never look like conflicts with each other.
	 */
	private static void updatePosWheel(WheelView midiPos, int channelSelected, Activity racktorActivity, ArrayList<Controller> conts)
	{
	
		final Controller cont = conts.get(0);
		int currentMidiPos = cont.getMidiPos();  
		if (cont.midiType == 0)
		{
			String[] arrayTextPos = new String[128];
	        boolean[] occupiedPos = new boolean[128];
	        int k = 0;
			for (int j = 0; j < 128; j++)
			{
				arrayTextPos[k++] = ""+j;
				// Example: with the first controller at channel 3 position 10, position 10 is not
				// looked up when channel 3 is shown and stays false; on any other channel it is
				// looked up.
				if (!(j == currentMidiPos && cont.getMidiChannel() == channelSelected))
					occupiedPos[j] = !(RacktorActivity.getMidiControllersAt(channelSelected,j)).isEmpty();
			}
			// Each listed controller's getMidiPos is used as an index, so it must lie in 0 to 127.
			for (Controller c:conts)
				if (c.getMidiChannel() == channelSelected)
					occupiedPos[c.getMidiPos()] = false;
			
			midiPos.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayTextPos, occupiedPos));
		}
		else
		{
			// Notes take 11 octaves of 12, which gives 132 entries numbered octave*12+note. For
			// example, index 61 is octave 5, note 1, labelled C#5.
			String[] arrayTextPos = new String[128+4];
			boolean[] occupiedPos = new boolean[128+4];
	        int k = 0;
			String[] notes = new String[]{"C  ","C#","D  ", "D#","E  ","F  ","F#","G  ","G#","A  ", "A#","B  "};
			for (int i = 0; i < 11; i++)
				for (int j = 0; j < 12; j++)
				{
					arrayTextPos[k++] = notes[j]+i;
					// The same own-slot rule as above, applied to midiNote.
					if (!(j+(i*12) == cont.midiNote && cont.getMidiChannel() == channelSelected))
						occupiedPos[j+(i*12)] = !(RacktorActivity.getMidiNoteControllersAt(channelSelected,j+ (i*12))).isEmpty();
				}
			// Each listed controller's midiNote is used as an index, so it must lie in 0 to 131.
			for (Controller c:conts)
				if (c.getMidiChannel() == channelSelected)
					occupiedPos[c.midiNote] = false;
			
			
			midiPos.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayTextPos, occupiedPos));
		}
	}
	
	/**
	 * controllers must be non-empty. Its first controller supplies the channel, position, type and
	 * on/off state shown in the popup.
	 */
	public static void initPopupConfigData2(final Activity racktorActivity, final ArrayList<Controller> controllers, int type)
	{
		// controllers is copied into currentControllers only after that list is cleared. A caller
		// must never pass currentControllers itself, because the clear would empty it before the
		// copy.
		// changeControllerType2 passes a fresh list for this reason.
		currentControllers.clear();
		currentControllers.addAll(controllers);
		currentController = controllers.get(0);
		Controller firstController = controllers.get(0);
        // type picks the full layout's ids or the type-0 layout's ids, as in initPopupConfigData.
        WheelView midiChannel = (WheelView) racktorActivity.findViewById((type==1)?R.id.midiChannel2:R.id.midiChannel02);        
        final WheelView midiPos = (WheelView) racktorActivity.findViewById((type==1)?R.id.midiPos2:R.id.midiPos02);        
        // Channel & Pos & label initialization
        int currentMidiChannel = firstController.getMidiChannel();        
        String[] arrayTextCh = new String[16];
        boolean[] occupiedChannels = new boolean[16];
        for (int i = 0; i < 16; i++)
		    arrayTextCh[i] = "" + (i+1);
		midiChannel.setViewAdapter(new ArrayWheelAdapter<String>(racktorActivity, arrayTextCh, occupiedChannels));
		midiChannel.setCurrentItem(currentMidiChannel);
		
        // The listeners capture the controllers argument, so the rebuilds use this call's list
        // whatever currentControllers holds later.
        midiChannel.addChangingListener(new OnWheelChangedListener()
        {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue)
			{
				if (!scrolling)
					updatePosWheel(midiPos, newValue, racktorActivity, controllers);
			}
		});
		midiChannel.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				scrolling = true;
		    }
			public void onScrollingFinished(WheelView wheel)
		    {
		        scrolling = false;
		        updatePosWheel(midiPos, midiChannel.getCurrentItem(), racktorActivity, controllers);
		    }
		});
		// Built before the position is selected, with the first controller's type deciding between
		// numbers and notes for the whole selection.
		updatePosWheel(midiPos, midiChannel.getCurrentItem(), racktorActivity, controllers);
		if (firstController.midiType == 0)
			midiPos.setCurrentItem(firstController.getMidiPos());
		else
			midiPos.setCurrentItem(firstController.midiNote);
		EditText label = (EditText) racktorActivity.findViewById((type==1)?R.id.editLabel2:R.id.editLabel02);
		String lbl = firstController.getLibelle();
		if (lbl != null)
			for (Controller controller : currentControllers)
			{
				if (lbl.equals(lbl))
					lbl = "";
				else
					lbl = "";
			}
		label.setText(lbl);
		
		// Checks selected controller type
		if (type == 1)
		{
			RadioButton selectType = null;
			int midiType;
			// A pending switch takes precedence here too, so the radio button follows
			// changeControllerType2.
			if (getNewControllerType() != null)
				midiType = getNewControllerType();
			else
				midiType = currentControllers.get(0).midiType;
			
			if (midiType == 0)
				selectType = (RadioButton) racktorActivity.findViewById(R.id.midiTypeController2);
			else if (midiType == 1)
				selectType = (RadioButton) racktorActivity.findViewById(R.id.midiTypeNote2);
			
			selectType.setChecked(true);
			
			//HIDE / SHOW "ON/OFF" CheckBox
			CheckBox onOffCheckBox = (CheckBox) racktorActivity.findViewById(R.id.onOffSwitch2);
			// The first controller decides the box's visibility and state for the whole selection.
			Controller cont = currentControllers.get(0);
			if (cont.isCheckerConfigurable)
			{
				onOffCheckBox.setVisibility(View.VISIBLE);
				if (cont instanceof ButtonController)
				{
					onOffCheckBox.setChecked(((ButtonController) cont).isChecker);
				}
				else if (currentController instanceof PadController)
				{
					onOffCheckBox.setChecked(((PadController) cont).isChecker);
				}
			}
			else
			{
				onOffCheckBox.setVisibility(View.INVISIBLE);
			}
		}
			
	}
	
	/**
	 * Wires one popup's listeners and hides it. ref 1 is the single popup, 2 the multi-select one,
	 * 3 the XY one, 4 the single type-0 one, and any other value the multi-select type-0 one.
	 * Every label gets an editor-action listener that hides the keyboard, and its focus listener
	 * is wrapped so that losing focus calls restorePopup. The method ends by rebuilding the
	 * conflict dialog through initDialogMidi.
	 */
	public static void initPopupConfig(final Activity racktorActivity, int ref)
	{
		final View vP;
		final EditText editLabel;
		switch (ref)
		{
		case 1:
			vP = racktorActivity.findViewById(R.id.configPopupLayout);
			racktorActivity.findViewById(R.id.closePopupConfigButton);
			racktorActivity.findViewById(R.id.validPopupConfigButton);
            editLabel = (EditText) racktorActivity.findViewById(R.id.editLabel);
            // Gaining focus hands the label to RacktorActivity.focusOnLabel. The wrapper added
            // after the switch keeps this listener for that case.
            editLabel.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {	@Override
    			public void onFocusChange(View v, boolean hasFocus)
            	{
    		    	if (hasFocus)
    		    		RacktorActivity.focusOnLabel(v);
            	}
			});
			break;
		case 2:
			vP = racktorActivity.findViewById(R.id.configPopupLayout2);
			racktorActivity.findViewById(R.id.closePopupConfigButton2);
			racktorActivity.findViewById(R.id.validPopupConfigButton2);
            editLabel = (EditText) racktorActivity.findViewById(R.id.editLabel2);
            editLabel.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {	@Override
    			public void onFocusChange(View v, boolean hasFocus)
            	{
    		    	if (hasFocus)
    		    		RacktorActivity.focusOnLabel2(v);
            	}
			});
            // The numbering field uses the same focus handler as the label, and its editor action
            // follows the same trigger rule.
            EditText editNum = (EditText) racktorActivity.findViewById(R.id.editNum);
            editNum.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {	@Override
    			public void onFocusChange(View v, boolean hasFocus)
            	{
    		    	if (hasFocus)
    		    		RacktorActivity.focusOnLabel2(v);
            	}
			});
            final EditText text = editLabel;
            editNum.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
    		    @Override
    		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    		    {
    		        boolean handled = false;
    		        // This triggers on search or done from the keyboard, or on any key-down event. Other
    		        // editor actions come without an event.
    		        if (actionId == EditorInfo.IME_ACTION_SEARCH
    		        		|| actionId == EditorInfo.IME_ACTION_DONE
    		        	|| event != null && (event.getAction() == KeyEvent.ACTION_DOWN
    		        		|| (event.getAction() == KeyEvent.ACTION_DOWN
    		        		&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
    		        {
    		            // The keyboard is hidden through the label's window token, which serves
    		            // for the number field too because both sit in the same window.
    		            InputMethodManager imm = (InputMethodManager) racktorActivity.getSystemService(RacktorActivity.INPUT_METHOD_SERVICE);
    		            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
    		            restorePopup();
    		            handled = true;
	                }
    		        return handled;
    		    }
    		});
			break;
		case 3:
			vP = racktorActivity.findViewById(R.id.configPopupLayoutXY);
			racktorActivity.findViewById(R.id.closePopupConfigButton3);
			racktorActivity.findViewById(R.id.validPopupConfigButton3);
            editLabel = (EditText) racktorActivity.findViewById(R.id.editLabel3);
            editLabel.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {	@Override
    			public void onFocusChange(View v, boolean hasFocus)
            	{
    		    	if (hasFocus)
    		    		RacktorActivity.focusOnLabel3(v);
            	}
			});
			break;
		case 4:
			vP = racktorActivity.findViewById(R.id.configPopupLayout0);
			racktorActivity.findViewById(R.id.closePopupConfigButton0);
			racktorActivity.findViewById(R.id.validPopupConfigButton0);
            editLabel = (EditText) racktorActivity.findViewById(R.id.editLabel0);
			// This case sets no focus or number-field listener of its own and gets only the shared
			// label listeners added after the switch.
			break;
		default:
			vP = racktorActivity.findViewById(R.id.configPopupLayout02);
			racktorActivity.findViewById(R.id.closePopupConfigButton02);
			racktorActivity.findViewById(R.id.validPopupConfigButton02);
            editLabel = (EditText) racktorActivity.findViewById(R.id.editLabel02);
            // The type-0 multi-select popup's number field gets only the editor action, with no
            // focus handler.
            editNum = (EditText) racktorActivity.findViewById(R.id.editNum02);
            final EditText text2 = editLabel;
            editNum.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
    		    @Override
    		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    		    {
    		        boolean handled = false;
    		        if (actionId == EditorInfo.IME_ACTION_SEARCH
    		        		|| actionId == EditorInfo.IME_ACTION_DONE
    		        	|| event != null && (event.getAction() == KeyEvent.ACTION_DOWN
    		        		|| (event.getAction() == KeyEvent.ACTION_DOWN
    		        		&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
    		        {
    		            InputMethodManager imm = (InputMethodManager) racktorActivity.getSystemService(RacktorActivity.INPUT_METHOD_SERVICE);
    		            imm.hideSoftInputFromWindow(text2.getWindowToken(), 0);
    		            restorePopup();
    		            handled = true;
	                }
    		        return handled;
    		    }
    		});
		}

        // Hidden at setup; the handler makes it visible when a matching message arrives.
        vP.setVisibility(View.INVISIBLE);
        // Losing focus on the label calls restorePopup; gaining it goes on to the listener set
        // above, if any.
        final View.OnFocusChangeListener focusGained = editLabel.getOnFocusChangeListener();
        editLabel.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {	@Override
			public void onFocusChange(View v, boolean hasFocus)
        	{
		    	if (!hasFocus)
		    		restorePopup();
		    	else if (focusGained != null)
		    		focusGained.onFocusChange(v, hasFocus);
        	}
		});

        final EditText text = editLabel;
        // Same trigger rule as the number field: a done or search action, or any key-down event.
        editLabel.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {
		        boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_SEARCH
		        		|| actionId == EditorInfo.IME_ACTION_DONE
		        	|| event != null && (event.getAction() == KeyEvent.ACTION_DOWN
		        		|| (event.getAction() == KeyEvent.ACTION_DOWN
		        		&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
		        {
		            InputMethodManager imm = (InputMethodManager) racktorActivity.getSystemService(RacktorActivity.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
		            restorePopup();
		            handled = true;
	            }
		        return handled;
		    }
		});
        
        // Replaces dialogMidi with a new Dialog and new button handlers each time a popup is
        // wired.
        initDialogMidi();
	}
	
	public static void restorePopup()
	{
	}

	public static void focusOnLabel()
	{
		RacktorActivity.uniqueInstance.findViewById(R.id.configPopupLayout);
	}
	
	public static void focusOnLabel2()
	{
		RacktorActivity.uniqueInstance.findViewById(R.id.configPopupLayout2);
	}
	
	public static void focusOnLabel3()
	{
		RacktorActivity.uniqueInstance.findViewById(R.id.configPopupLayoutXY);
	}
	
	/**
	 * Applies the single popup. It reads the wheels given by resource id into selectedChannel and
	 * selectedPos, then moves currentController there when the address changed and is free;
	 * otherwise it shows dialogMidi to settle the clash. The label is applied and a refresh is
	 * posted in every case, even while the dialog is still open.
	 */
	public static void setControllerSettings(int midichannelR, int midiPosR, int editLabelR)
	{
		// Clearing the pending type makes a switch already applied by changeControllerType final,
		// because a later cancelChangeControllerType finds no initial type and undoes nothing.
		setInitialControllerType(null);
		setNewControllerType(null);
		// Tells the dialog buttons to move only currentController.
		multipleControllersSelected = false;
        WheelView midiChannel = (WheelView) RacktorActivity.uniqueInstance.findViewById(midichannelR);        
        WheelView midiPos = (WheelView) RacktorActivity.uniqueInstance.findViewById(midiPosR);        
		
		selectedChannel = midiChannel.getCurrentItem();
		selectedPos = midiPos.getCurrentItem();

		// The test compares the controller number for type 0 or the note for type 1. An unchanged
		// address only updates the label.
		if (currentController.getMidiChannel() != selectedChannel
				|| ((currentController.midiType == 0)?
															(currentController.getMidiPos() != selectedPos)
															:(currentController.midiNote != selectedPos))
				|| (getInitialControllerType() != null && getInitialControllerType() != getNewControllerType()))
		{
			if (currentController.midiType == 0)
			{
				if (RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos).isEmpty())
				{
					// The controller leaves its old index entry before its fields change, so the
					// removal finds it at the old address; it is then added at the new one.
					RacktorActivity.removeControllerMidiAdress(currentController);
					currentController.setMidiChannel(selectedChannel);
					currentController.setMidiPos(selectedPos);
			        RacktorActivity.addMidiController(currentController);
				}
			    else
			    	RacktorActivity.dialogMidi.show();
			}
			else if (currentController.midiType == 1)
			{
				if (RacktorActivity.getMidiNoteControllersAt(selectedChannel, selectedPos).isEmpty())
				{
					RacktorActivity.removeControllerMidiNoteAdress(currentController);
					currentController.setMidiNote(selectedPos);
					currentController.setMidiChannel(selectedChannel);
			        RacktorActivity.addMidiNoteController(currentController);				
				}
				else
					RacktorActivity.dialogMidi.show();
			}
		}
	    EditText label = (EditText) RacktorActivity.uniqueInstance.findViewById(editLabelR);
    	setLabelController(currentController, label.getText().toString());
        // The redraw is requested through MainDisplay.hRefresh, not performed here.
        MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
	}
	
	
	/**
	 * Stores the label trimmed, or null when the text is empty or only spaces: "  Kick " becomes
	 * "Kick", and "   " becomes null. compute and invalidate run after every change, including a
	 * reset to null.
	 */
	public static void setLabelController(Controller c, String label)
	{
		if (label.trim().equals("") && !label.equals(""))
			c.setLibelle(null);
		else if (!label.equals(""))
			c.setLibelle(label.trim());
		else
			c.setLibelle(null);
		c.compute();
		c.invalidate();
	}
	/**
	 * Multi-select variant. Text with only spaces clears the label, but an empty string leaves
	 * each controller's label as it was, so an untouched field does not overwrite differing
	 * labels. Other text is stored trimmed.
	 */
	public static void setLabelController2(Controller c, String label)
	{
		if (label.trim().equals("") && !label.equals(""))
			c.setLibelle(null);
		else if (!label.equals(""))
			c.setLibelle(label.trim());
		c.compute();
		c.invalidate();
	}
	
	/**
	 * Applies the multi-select popup. Labels are written to every controller first; addresses
	 * change only when the first sorted controller's address or type differs from the popup.
	 * Consecutive addresses from the selected slot are planned for the sorted list. If any planned
	 * slot is taken, the whole placement is left to dialogMidi; otherwise each controller is moved
	 * in turn.
	 */
	public static void setControllerSettings2(int midiChannelR, int midiPosR, int editNumR, int editLabelR, int checkboxEditNumR)
	{
		setInitialControllerType(null);
		setNewControllerType(null);
		multipleControllersSelected = true;
		
		// Kept in selection order so label numbers follow it, while the sort below sets the order
		// of address assignment with ComparatorController.
		ArrayList<Controller> originalControllers = new ArrayList<Controller>();
		originalControllers.addAll(currentControllers);
		
		Collections.sort(currentControllers, new ComparatorController());
		
    	EditText labelNum = (EditText) RacktorActivity.uniqueInstance.findViewById(editNumR);
    	int lblNum;
    	// An empty number field starts numbering at 1. Other text goes to Integer.parseInt, which
    	// throws NumberFormatException unless it is a whole number.
    	if (labelNum.getText().toString().equals(""))
    		lblNum = 1;
    	else
        	lblNum = Integer.parseInt(labelNum.getText().toString());
    	CheckBox labelNumCheckBox = (CheckBox) RacktorActivity.uniqueInstance.findViewById(checkboxEditNumR);
    	boolean isLabelNum = labelNumCheckBox.isChecked();
    	
	    EditText label = (EditText) RacktorActivity.uniqueInstance.findViewById(editLabelR);
        WheelView midiChannel = (WheelView) RacktorActivity.uniqueInstance.findViewById(midiChannelR);        
        WheelView midiPos = (WheelView) RacktorActivity.uniqueInstance.findViewById(midiPosR);
		
		selectedChannel = midiChannel.getCurrentItem();
		selectedPos = midiPos.getCurrentItem();

		// Working copies for the planning walk; selectedChannel and selectedPos stay as the
		// starting slot for the real pass and for the dialog.
		int pos = selectedPos;
    	int channel = selectedChannel;
    	// Reset on each call so the dialog's second button walks only this call's plan.
    	controllersRemainingToSet.clear();
    	reafectControllers = false;

		// After the sort, the first controller in ComparatorController order is the one compared
		// with the wheels.
		currentController = currentControllers.get(0);
    	boolean doSet;
		if (currentController.getMidiChannel() != selectedChannel
				|| ((currentController.midiType == 0)?
															(currentController.getMidiPos() != selectedPos)
															:(currentController.midiNote != selectedPos))
				|| (getInitialControllerType() != null && getInitialControllerType() != getNewControllerType()))
			doSet = true;
		else
			doSet = false;
		
    	// This loop plans consecutive addresses from the selected slot without applying them. Type
    	// 0 wraps after 128 positions and type 1 after 132 notes. For example, channel 0 pos 127
    	// is followed by channel 1 pos 0, because (127+1)/128 = 1 and 128%128 = 0, and the last
    	// channel, 15, is followed by channel 0. Any occupied slot along the way sets
    	// reafectControllers.
    	for (Controller c:currentControllers)
    	{
		    if (!((c.midiType == 1) ? RacktorActivity.getMidiNoteControllersAt(channel, pos) : RacktorActivity.getMidiControllersAt(channel, pos)).isEmpty())
		    	reafectControllers = true;
		    controllersRemainingToSet.add(c);
			// The step size follows the first controller's type for the whole list, while the
			// occupancy check above uses each controller's own index.
			if (currentControllers.get(0).midiType == 0)
			{
    			channel = (channel + (pos + 1) / 128) % 16;
    			pos = (pos + 1) % 128;
			}
			else if (currentControllers.get(0).midiType == 1)
			{
    			channel = (channel + (pos + 1) / 132) % 16;
    			pos = (pos + 1) % 132;
			}
    	}
		// Example: label "Pad", numbering on and start 3 give "Pad 3", "Pad 4" and so on in
		// selection order. With an empty label and numbering on, " 3" is trimmed to "3".
		for (Controller c:originalControllers)
		{
			String lbl = label.getText().toString();
			if (isLabelNum)
				lbl += " "+(lblNum++);
	    	setLabelController2(c, lbl);
		}
	    	
    	if (doSet)
    	{
	    	// A single collision sends every controller through the dialog, and none has moved
	    	// yet.
	    	if (reafectControllers)
	    		RacktorActivity.dialogMidi.show();
	    	else
	    	{
	    		// The real pass restarts from the selected slot and steps the same way as the
	    		// plan.
	    		pos = selectedPos;
    			channel = selectedChannel;
	        	for (Controller c:controllersRemainingToSet)
	    		    if (c.midiType == 0)
	    		    {
				    	// Each controller leaves its old index entry before its fields change,
				    	// then joins the new one.
				    	RacktorActivity.removeControllerMidiAdress(c);
				    	c.setMidiChannel(channel);
				    	c.setMidiPos(pos);
				        RacktorActivity.addMidiController(c);
				        channel = (channel + (pos + 1) / 128) % 16; 
				        pos = (pos + 1) % 128;
	    		    }
	    		    else if (c.midiType == 1)
	    		    {	
				    	RacktorActivity.removeControllerMidiNoteAdress(c);
				    	c.setMidiChannel(channel);
				    	c.setMidiNote(pos);
				        RacktorActivity.addMidiNoteController(c);
				        // For notes, channel 3 note 131 is followed by channel 4 note 0, because
				        // (131+1)/132 = 1 and 132%132 = 0.
				        channel = (channel + (pos + 1) / 132) % 16;
				        pos = (pos + 1) % 132;
	    		    }
	    	}
    	}
	}
	
	/**
	 * Applies the XY popup. Each wheel index splits into channel index/128 and position index%128;
	 * for example, 261 gives channel 2 position 5. Equal X and Y addresses are refused with an
	 * alert. Otherwise, when either address changed, the controller leaves the index. It is put
	 * back directly when both new addresses are free, or through one alert per occupied address.
	 * The label is applied and a refresh is posted in every case.
	 */
	public static void setControllerSettings3()
	{
		multipleControllersSelected = true;
        WheelView midiChannel = (WheelView) RacktorActivity.uniqueInstance.findViewById(R.id.midiChannelXY_X);        
		selectedChannel = midiChannel.getCurrentItem()/128;
		selectedPos = midiChannel.getCurrentItem()%128;
        WheelView midiChannel2 = (WheelView) RacktorActivity.uniqueInstance.findViewById(R.id.midiChannelXY_Y);        
		int selectedChannel2 = midiChannel2.getCurrentItem()/128;
		int selectedPos2 = midiChannel2.getCurrentItem()%128;
		final XYController cc = (XYController) currentController;
		
		if (selectedChannel2 == selectedChannel && selectedPos2 == selectedPos)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(RacktorActivity.uniqueInstance);
			builder.setCancelable(true);
			builder.setTitle("You can't attribute the same midi adress for both X & Y controllers.");
			builder.setNegativeButton("Ok", null);
			builder.show();
		}
		else if (selectedChannel != cc.midiChannelX ||
			selectedPos != cc.midiPosX ||
			selectedChannel2 != cc.midiChannelY ||
			selectedPos2 != cc.midiPosY)
		{
			final XYController c = (XYController) currentController;
			
			// Removed before the occupancy checks so its own current X and Y slots do not count as
			// taken.
			RacktorActivity.removeControllerMidiAdress(currentController);

			// When both addresses are taken, both alerts are shown together, and each acts on the
			// index as it stands when its button is clicked.
			if (!RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2).isEmpty())
			{
				final AlertDialog alert = new AlertDialog.Builder(RacktorActivity.uniqueInstance).create();
				alert.setCancelable(true);
		        alert.setTitle("Midi setting");
		        alert.setMessage("Other(s) controller(s) have the same midi adress than Y controller.");
		        // Shares the Y address with its occupants. The X address is taken only if it is
		        // still free, and an occupied X is left to the X alert.
		        DialogInterface.OnClickListener click1 = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// A free X address is taken too; an occupied one is settled by the X alert.
						if (RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos).isEmpty())
						{
							c.midiChannelX = selectedChannel;
							c.midiPosX = selectedPos;
						}
						c.midiChannelY = selectedChannel2;
						c.midiPosY = selectedPos2;
			            RacktorActivity.addMidiController(c);
					}
				};
				DialogInterface.OnClickListener click2 = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// As above, before the occupants may move to a free slot.
						if (RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos).isEmpty())
						{
							c.midiChannelX = selectedChannel;
							c.midiPosX = selectedPos;
						}
						// Reattribute a new midi adress for other controllers
						RacktorActivity.moveMidiControllersToFreePos(RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2), (selectedChannel2 * 128) + selectedPos2);
						c.midiChannelY = selectedChannel2;
						c.midiPosY = selectedPos2;
			            RacktorActivity.addMidiController(c);
					}
				};
				DialogInterface.OnClickListener click3 = new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
		            	// Re-adds the controller with whatever X and Y fields it holds when
		            	// clicked. These are its previous ones unless the X alert has already
		            	// changed X.
		            	RacktorActivity.addMidiController(c);
					}
				};
				alert.setButton(AlertDialog.BUTTON_POSITIVE, "Add Y controller at\nthe same adress", click1);
				alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Reattribute new midi adress\nfor overloaded controller(s)", click2);
				alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", click3);
				alert.show();
			}
			if (!RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos).isEmpty())
			{
				final AlertDialog alert = new AlertDialog.Builder(RacktorActivity.uniqueInstance).create();
				alert.setCancelable(true);
		        alert.setTitle("Midi setting");
		        alert.setMessage("Other(s) controller(s) have the same midi adress than X controller.");
		        // The X address also becomes the controller's main channel and position. It is
		        // added to the index only if the Y slot is free when clicked; otherwise the adding
		        // is left to the Y alert.
		        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Add X controller at\nthe same adress", new DialogInterface.OnClickListener()

		        {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {
		            	c.midiChannelX = selectedChannel;
		    			c.midiPosX = selectedPos;
		            	c.setMidiChannel(selectedChannel);
		    			c.setMidiPos(selectedPos);
		    			// Checks that no controller is at Y position before adding controller
		    			if (RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2).isEmpty())
		    				RacktorActivity.addMidiController(c);
		            }
		        });
		        alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Reattribute new midi adress\nfor overloaded controller(s)", new DialogInterface.OnClickListener()
		        {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {
		            	// Reattribute a new midi adress for other controllers
		            	RacktorActivity.moveMidiControllersToFreePos(RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos), (selectedChannel * 128) + selectedPos);
		    			c.midiChannelX = selectedChannel;
		    			c.midiPosX = selectedPos;
		            	c.setMidiChannel(selectedChannel);
		    			c.setMidiPos(selectedPos);
		    			if (RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2).isEmpty())
		    				RacktorActivity.addMidiController(c);
		            }
		        });
		        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
		        {
		            public void onClick(DialogInterface dialog, int whichButton)
		            {
		            	if (RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2).isEmpty())
		    				RacktorActivity.addMidiController(c);
		            }
		        });
		        alert.show();
			}
			// Both addresses are free, so no alert was shown. All four XY fields and the main
			// channel and position are set, and the controller is added at once.
			if (RacktorActivity.getMidiControllersAt(selectedChannel, selectedPos).isEmpty() && RacktorActivity.getMidiControllersAt(selectedChannel2, selectedPos2).isEmpty())
			{
				c.midiChannelX = selectedChannel;
				c.midiPosX = selectedPos;
				c.midiChannelY = selectedChannel2;
				c.midiPosY = selectedPos2;
	        	c.setMidiChannel(selectedChannel);
				c.setMidiPos(selectedPos);
			    RacktorActivity.addMidiController(c);
			}
		}
	    EditText label = (EditText) RacktorActivity.uniqueInstance.findViewById(R.id.editLabel3);
    	setLabelController(currentController, label.getText().toString());
        MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
	}
	
	/**
	 * Builds the address-conflict dialog with three buttons. Each handler dismisses it first, then
	 * works from selectedChannel, selectedPos, multipleControllersSelected and the controller
	 * fields as they stand when clicked. The first button places the controller or list at the
	 * chosen addresses regardless of occupants; the second moves the occupants elsewhere first;
	 * the third only dismisses.
	 */
	public static void initDialogMidi()
	{
		RacktorActivity.dialogMidi = new Dialog(RacktorActivity.uniqueInstance);
		RacktorActivity.dialogMidi.setTitle("Midi setting");
        RacktorActivity.dialogMidi.setContentView(R.layout.dialogue_midi);
        // if button is clicked, close the custom dialog
        Button dialogBtn1 = (Button) RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton1);
        dialogBtn1.setOnClickListener(new View.OnClickListener()
        {	@Override
			public void onClick(View v)
        	{
            	RacktorActivity.dialogMidi.dismiss();
            	// Single: the controller joins the taken slot, which then holds it together with
            	// its previous occupants.
            	if (!multipleControllersSelected)
            	{
	            	if (currentController.midiType == 0)
	            	{
		            	RacktorActivity.removeControllerMidiAdress(currentController);
		            	currentController.setMidiChannel(selectedChannel);
		            	currentController.setMidiPos(selectedPos);
		            	RacktorActivity.addMidiController(currentController);
	            	}
	    		    else if (currentController.midiType == 1)
	    		    {	
				    	RacktorActivity.removeControllerMidiNoteAdress(currentController);
		    		    currentController.setMidiChannel(selectedChannel);
		    		    currentController.setMidiNote(selectedPos);
		            	RacktorActivity.addMidiNoteController(currentController);				
	    		    }
            	}
            	else
            	{
	            	// List: currentControllers, already sorted by setControllerSettings2, take
	            	// consecutive slots from the selection whatever their occupancy, with the same
	            	// wrapping as the plan.
	            	int pos = selectedPos;
	            	int channel = selectedChannel;
	            	for (Controller c:currentControllers)
	            	{
	            		if (c.midiType == 0)
	            		{
	            			RacktorActivity.removeControllerMidiAdress(c);
	            			c.setMidiChannel(channel);
	            			c.setMidiPos(pos);
	            			RacktorActivity.addMidiController(c);
	        			    channel = (channel + (pos + 1) / 128) % 16; 
	        			    pos = (pos + 1) % 128;
	            		}
	            		else if (c.midiType == 1)
	            		{
		    		    	RacktorActivity.removeControllerMidiNoteAdress(c);
		    		    	c.setMidiChannel(channel);
		            		c.setMidiNote(pos);
		    		    	RacktorActivity.addMidiNoteController(c);	
		        			channel = (channel + (pos + 1) / 132) % 16; 
		        			pos = (pos + 1) % 132;
	    		    	}
	    		    }
	            }
            }
        });
        Button dialogBtn2 = (Button) RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton2);
        dialogBtn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	RacktorActivity.dialogMidi.dismiss();
    			int channel = selectedChannel;
    			int pos = selectedPos;
            	if (!multipleControllersSelected)
            	{
	            	Controller c = currentController;
	            	if (c.midiType == 0)
	            	{
			            RacktorActivity.removeControllerMidiAdress(c);
			        	// Preserve controllers already set at position
			        	RacktorActivity	.moveMidiControllersToFreePos(RacktorActivity.controllersByMidiController[channel*128 + pos], (channel * 128) + pos);							
		    			c.setMidiChannel(channel);
		    			c.setMidiPos(pos);
			            RacktorActivity.addMidiController(c);	
	            	}
	    		    else if (c.midiType == 1)
	    		    {
			            RacktorActivity.removeControllerMidiNoteAdress(c);
			        	// Note slots use 132 entries per channel: channel 2 note 60 is 2*132+60 =
			        	// 324.
			        	RacktorActivity	.moveMidiControllersToFreePos(RacktorActivity.controllersByMidiNote[(channel * 12 * 11) + pos], (channel * 12 * 11) + pos);							
						c.setMidiChannel(channel);
		    			c.setMidiNote(pos);
			            RacktorActivity.addMidiNoteController(c);	
	    		    }
            	}
            	else
            	{
	            	// Walks the planned list. An occupied slot is cleared of its occupants before
	            	// the controller moves in, and a free slot is taken directly; both cases step
	            	// to the next slot the same way.
	            	for (Controller c:controllersRemainingToSet)
	    		    {
	            		if (!((c.midiType == 1) ? RacktorActivity.getMidiNoteControllersAt(channel, pos) : RacktorActivity.getMidiControllersAt(channel, pos)).isEmpty())
	            		{
	            			if (c.midiType == 0)
	            		    {
				            	RacktorActivity.removeControllerMidiAdress(c);
				            	// Preserve controllers already set at position
				            	RacktorActivity	.moveMidiControllersToFreePos(RacktorActivity.controllersByMidiController[(channel * 128) + pos], (channel * 128) + pos);							
				            	c.setMidiChannel(channel);
				            	c.setMidiPos(pos);
				            	RacktorActivity.addMidiController(c);
				        	    channel = (channel + (pos + 1) / 128) % 16;
				        	    pos = (pos + 1) % 128;
	    		    	    }
	    		    	    else if (c.midiType == 1)
	    		    	    {
				            	RacktorActivity.removeControllerMidiNoteAdress(c);
				            	// Preserve controllers already set at position
				            	RacktorActivity.moveMidiControllersToFreePos(RacktorActivity.controllersByMidiNote[(channel * 12 * 11) + pos], (channel * 12 * 11) + pos);							
				            	c.setMidiChannel(channel);
				        	    c.setMidiNote(pos);
				            	RacktorActivity.addMidiNoteController(c);	
			        		    channel = (channel + (pos + 1) / 132) % 16;
			        		    pos = (pos + 1) % 132;
	    		    	    }
	            		}
	            		else
	            		{
	            			if (c.midiType == 0)
	            			{
		            			RacktorActivity.removeControllerMidiAdress(c);
				            	c.setMidiChannel(channel);
				            	c.setMidiPos(pos);
				            	RacktorActivity.addMidiController(c);
		            			channel = (channel + (pos + 1) / 128) % 16;
		            			pos = (pos + 1) % 128;

	            			}
	            			else if (c.midiType == 1)
	            			{
	            				RacktorActivity.removeControllerMidiNoteAdress(c);
	            				c.setMidiChannel(channel);
	            				c.setMidiNote(pos);
	            				RacktorActivity.addMidiNoteController(c);
	            				channel = (channel + (pos + 1) / 132) % 16;
	            				pos = (pos + 1) % 132;
	            			}
	            		}
	    		    }
            	}
            }
        });
        Button dialogBtn3 = (Button) RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton3);
        dialogBtn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Only dismisses: addresses stay as they were, although setControllerSettings has
            	// already applied the labels.
            	RacktorActivity.dialogMidi.dismiss();
            }
        });
	}
	

	/**
	 * Ticks the box with id checkboxEditNum, so a later setControllerSettings2 that reads it
	 * appends numbers to the labels.
	 */
	public static void focusOnAddNum()
	{
		CheckBox labelNumCheckBox = (CheckBox) RacktorActivity.uniqueInstance.findViewById(R.id.checkboxEditNum);
		labelNumCheckBox.setChecked(true);
	}
	
	/**
	 * Switches currentController to newType at once: it leaves the index of its current type and
	 * joins the index of the new type, keeping its stored position and note. The type held before
	 * the first switch is recorded so cancelChangeControllerType can restore it. The popup is then
	 * refilled so the position wheel and labels match the new type.
	 */
	public static void changeControllerType(int newType)
	{
		// Only the first switch records the initial type: for a switch from 0 to 1 and back to 0,
		// the initial type stays 0.
		if (getInitialControllerType() == null)
			setInitialControllerType(currentController.midiType);
		setNewControllerType(newType);
		if (getNewControllerType() != null && getInitialControllerType() != null)
		{
			// Removed from the index of its current type, which differs from the initial one
			// after a second switch.
	    	if (currentController.midiType == 0)
            {
            	RacktorActivity.removeControllerMidiAdress(currentController);
            }
		    else if (currentController.midiType == 1)
		    {	
		    	RacktorActivity.removeControllerMidiNoteAdress(currentController);
		    }
		// Example: a type 0 controller switched to 1 is added to the note index at its stored
		// midiNote, which the refilled position wheel then selects.
		currentController.midiType = getNewControllerType();
    	if (currentController.midiType == 0)
    	{
    		RacktorActivity.addMidiController(currentController);
    	}
	    else if (currentController.midiType == 1)
	    {	
	    	RacktorActivity.addMidiNoteController(currentController);
	    }
		}
		
		// Refilled with type 1, the full single popup, where the pending new type now selects the
		// radio button.
		initPopupConfigData(RacktorActivity.uniqueInstance, currentController, 1);
	}
	
	/**
	 * Performs the same immediate switch for every controller of the multi-select popup. The first
	 * controller's type is recorded as the initial type for all of them.
	 */
	public static void changeControllerType2(int newType)
	{
		if (getInitialControllerType() == null)
			setInitialControllerType(currentControllers.get(0).midiType);
		setNewControllerType(newType);
		
		for (Controller cont : currentControllers)
		{
	    	if (cont.midiType == 0)
            {
            	RacktorActivity.removeControllerMidiAdress(cont);
            }
		    else if (cont.midiType == 1)
		    {	
		    	RacktorActivity.removeControllerMidiNoteAdress(cont);
		    }
			cont.midiType = getNewControllerType();
	    	if (cont.midiType == 0)
	    	{
	    		RacktorActivity.addMidiController(cont);
	    	}
		    else if (cont.midiType == 1)
		    {	
		    	RacktorActivity.addMidiNoteController(cont);
		    }
		}
		ArrayList<Controller> controllers = new ArrayList<Controller>();
		controllers.addAll(currentControllers);
		initPopupConfigData2(RacktorActivity.uniqueInstance, controllers, 1);
	}
	
	/**
	 * Undoes a pending switch: the controller leaves the index of the new type and returns to the
	 * initial type and its index. When no switch is pending, or the last switch went back to the
	 * initial type, only the two fields are cleared.
	 */
	public static void cancelChangeControllerType()
	{
		if (getInitialControllerType() != null && getInitialControllerType() != getNewControllerType())
		{
	    	if (getNewControllerType() == 0)
            {
            	RacktorActivity.removeControllerMidiAdress(currentController);
            }
		    else if (getNewControllerType() == 1)
		    {	
		    	RacktorActivity.removeControllerMidiNoteAdress(currentController);
		    }
			
	    	currentController.midiType = getInitialControllerType();
        	if (currentController.midiType == 0)
        	{
        		RacktorActivity.addMidiController(currentController);
        	}
		    else if (currentController.midiType == 1)
		    {	
	    		RacktorActivity.addMidiNoteController(currentController);
		    }
		}
		// Cleared even when nothing was undone, so the next switch records a fresh initial type.
		setInitialControllerType(null);
		setNewControllerType(null);
	}
	
	/**
	 * Performs the same undo for each controller of the multi-select popup. Every one goes back to
	 * the single recorded initial type, even if the selection held mixed types before the switch.
	 */
	public static void cancelChangeControllerType2()
	{
		if (getInitialControllerType() != null && getInitialControllerType() != getNewControllerType())
		{
			for (Controller cont : currentControllers)
			{
			
		    	if (getNewControllerType() == 0)
	            {
	            	RacktorActivity.removeControllerMidiAdress(cont);
	            }
			    else if (getNewControllerType() == 1)
			    {	
			    	RacktorActivity.removeControllerMidiNoteAdress(cont);
			    }
				
		    	cont.midiType = getInitialControllerType();
	        	if (cont.midiType == 0)
	        	{
	        		RacktorActivity.addMidiController(cont);
	        	}
			    else if (cont.midiType == 1)
			    {	
		    		RacktorActivity.addMidiNoteController(cont);
			    }
			}
		}
		setInitialControllerType(null);
		setNewControllerType(null);
	}
	
	/**
	 * Restores isChecker to the value recorded at the first toggle when one is pending, then
	 * clears the record so the next toggle records afresh.
	 */
	public static void cancelChangeControllerTypeOnOff()
	{
		if (currentController instanceof ButtonController)
		{
			if (initialControllerOnOffType != null && ((ButtonController) currentController).isChecker != initialControllerOnOffType)
				((ButtonController) currentController).isChecker = initialControllerOnOffType;
		}
		else if (currentController instanceof PadController)
		{
			if (initialControllerOnOffType != null && ((PadController) currentController).isChecker != initialControllerOnOffType)
				((PadController) currentController).isChecker = initialControllerOnOffType;
		}
		initialControllerOnOffType = null;
	}
	
	/**
	 * Restores every listed controller to the value recorded from the first one. The class test
	 * uses currentController and each controller is cast to that class, so the list must hold only
	 * that class.
	 */
	public static void cancelChangeControllerTypeOnOff2()
	{
		if (currentController instanceof ButtonController)
		{
			// Only the first controller's current state is compared with the recorded value.
			if (initialControllerOnOffType != null && ((ButtonController) currentControllers.get(0)).isChecker != initialControllerOnOffType)
				for (Controller cont : currentControllers)
					((ButtonController) cont).isChecker = initialControllerOnOffType;
		}
		else if (currentController instanceof PadController)
		{
			if (initialControllerOnOffType != null && ((PadController) currentControllers.get(0)).isChecker != initialControllerOnOffType)
				for (Controller cont : currentControllers)
					((PadController) cont).isChecker = initialControllerOnOffType;
		}
		initialControllerOnOffType = null;
	}
	
	/**
	 * Applies the single popup's on/off box at once. The first toggle records the previous
	 * isChecker for cancelChangeControllerTypeOnOff, and turning the box off also calls unselect
	 * on the controller.
	 */
	public static void changeControllerTypeOnOff()
	{
		CheckBox onOffCheckBox = (CheckBox) RacktorActivity.uniqueInstance.findViewById(R.id.onOffSwitch);
		if (currentController instanceof ButtonController)
		{
			if (initialControllerOnOffType == null)
				initialControllerOnOffType = ((ButtonController) currentController).isChecker;
			((ButtonController) currentController).isChecker = onOffCheckBox.isChecked();
			if (!((ButtonController) currentController).isChecker)
			{
				((ButtonController) currentController).unselect();
			}
		}
		else if (currentController instanceof PadController)
		{
			if (initialControllerOnOffType == null)
				initialControllerOnOffType = ((PadController) currentController).isChecker;
			((PadController) currentController).isChecker = onOffCheckBox.isChecked();
			if (!((PadController) currentController).isChecker)
			{
				((PadController) currentController).unselect();
			}
		}
	}
	
	/**
	 * Applies the multi-select box to every controller but records only the first controller's
	 * previous value. As in cancelChangeControllerTypeOnOff2, each controller must be of
	 * currentController's class.
	 */
	public static void changeControllerTypeOnOff2()
	{
		CheckBox onOffCheckBox = (CheckBox) RacktorActivity.uniqueInstance.findViewById(R.id.onOffSwitch2);
		if (currentController instanceof ButtonController)
		{
			if (initialControllerOnOffType == null)
				initialControllerOnOffType = ((ButtonController) currentController).isChecker;
			for (Controller cont : currentControllers)
			{
				((ButtonController) cont).isChecker = onOffCheckBox.isChecked();
				if (!((ButtonController) cont).isChecker)
					((ButtonController) cont).unselect();
			}
		}
		else if (currentController instanceof PadController)
		{
			if (initialControllerOnOffType == null)
				initialControllerOnOffType = ((PadController) currentController).isChecker;
			for (Controller cont : currentControllers)
			{
				((PadController) cont).isChecker = onOffCheckBox.isChecked();
				if (!((PadController) cont).isChecker)
					((PadController) cont).unselect();
			}
		}
	}
}
