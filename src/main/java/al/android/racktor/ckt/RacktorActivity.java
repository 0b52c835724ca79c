/*
 * Sets up the main screen and keeps the static tables that map controller addresses to the
 * controllers bound there. onCreate scales the background and toolbar to fit the screen, creates
 * an empty ControllerList in every table slot, starts the blink thread, loads the saved
 * configuration and schedules a one-time end-of-trial dialog. Controller slots are indexed by
 * channel*128+pos and note slots by channel*132+note; the static helpers move controllers between
 * slots, and receiveMidi hands incoming values to the controllers in a slot. BlinkThread toggles a
 * flag every 150 ms and posts the blinking addresses to feedbackHandler, which switches their play
 * lights in MainDisplay. The configuration is saved again on stop and on destroy.
 */
package al.android.racktor.ckt;

import al.android.racktor.ckt.bluetooth.RemoteBluetooth;
import al.android.racktor.ckt.controllers.ButtonController;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.PadController;
import al.android.racktor.ckt.controllers.XYController;
import al.android.racktor.ckt.gridsControllers.ControllerList;
import al.android.racktor.ckt.gridsControllers.GridConfigure;
import al.android.racktor.ckt.popups.PopupHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RacktorActivity extends RemoteBluetooth{
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        float screenHeight = display.getHeight();
		float screenWidth = display.getWidth();
		
		//---------- creating display and matrix adjusted to the current screen : the background keeps its ratio and is centered with x or y offsets
		bg = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		
		float scaledWidth;
		float scaledHeight;
		float currentScreenFormat = screenWidth/screenHeight;
		float racktorFormat = bg.getWidth()/(float)bg.getHeight();
		
		// A screen wider than the background's ratio is fitted to height and centred horizontally.
		// For example, a 1280x600 screen (2.13) with a 1000x500 background (2.0) gives coefDisplay
		// 1.2, scaledWidth 1200 and xOffset 40.
		if(currentScreenFormat>racktorFormat)
		{
			coefDisplay = screenHeight/bg.getHeight();

			scaledWidth = coefDisplay*bg.getWidth();
			
			xOffset = (int) ((screenWidth-scaledWidth)/2);
			yOffset = 0;
		}
		else
		{
			// A narrower screen is fitted to width and centred vertically. For example, 1280x800
			// (1.6) against 1000x500 gives coefDisplay 1.28, scaledHeight 640 and yOffset 80.
			coefDisplay = screenWidth/bg.getWidth();
			
			scaledHeight = coefDisplay*bg.getHeight();
			
			yOffset = (int) ((screenHeight-scaledHeight)/2);
			xOffset = 0;
		}
		
		// coefPics is the background width divided by 840, so a 1680-pixel-wide background gives
		// 2.0.
		coefPics = (float) bg.getWidth()/840;
		
		Bitmap bgTemp;
		bgTemp = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_background);
		Matrix matrix = new Matrix();
        matrix.postScale(coefDisplay, coefDisplay);
		// The toolbar is scaled by the same coefDisplay so that it lines up with the scaled
		// background.
		bgMenu = Bitmap.createBitmap(bgTemp, 0, 0, bgTemp.getWidth(), bgTemp.getHeight(), matrix, true);

		matrixDisplay = new Matrix();
		matrixDisplay.postScale(coefDisplay, coefDisplay);
		
		//init controller lists for every midi address
		for(int i = 0; i<2048;i++)
		{
			// Every slot gets an empty list so that lookups never return null, and the free-slot
			// scans below can rely on isEmpty().
			controllersByMidiController[i] = new ControllerList();
		}
		
		for(int i = 0; i<2112;i++)
			controllersByMidiNote[i] = new ControllerList();
		
		
		/* finding the x offset for main display touch events, after the toolbar */
		xOffsetMainTouch = (float) (bgMenu.getWidth()/coefDisplay + ((xOffset*coefDisplay)/coefPics)*1.5);

		try
		{
	        // On API 16 and above, the unscaled toolbar width divided by 2.3 is subtracted, so in
	        // the example above 136 becomes about 92.5.
	        if(Build.VERSION.SDK_INT>=16) // offset adjustment on API 16 and above
	        		xOffsetMainTouch = (float) (xOffsetMainTouch-bgMenu.getWidth()/coefDisplay/2.3);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		graphics = new GraphicsLoader();
		
        setContentView(R.layout.main);
		
		//keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		PopupHelper.initPopupHandler(this);
		PopupHelper.initPopupConfig(this, 1);
		PopupHelper.initPopupConfig(this, 2);
		PopupHelper.initPopupConfig(this, 3);
		PopupHelper.initPopupConfig(this, 4);
		PopupHelper.initPopupConfig(this, 5);

		// The thread copies feedbackHandler and MainDisplay.hRefresh into its own fields when it
		// is constructed, so it never sees later reassignments of those fields.
		blinkThread = new BlinkThread();
		blinkThread.start();
		
		try 
		{
			// Every load failure is only printed, and start-up goes on with the tables as they
			// were initialised above.
			MainDisplay.loadLastMidiConfigs();
		} 
		catch (StreamCorruptedException e1) 
		{
			e1.printStackTrace();
		} 
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		} 
		catch (IOException e1) 
		{
			e1.printStackTrace();
		} 
		catch (ClassNotFoundException e1) 
		{
			e1.printStackTrace();
		}
		
		// The dialog is built here but shown only by the delayed task below.
		alertDemoDialog = new AlertDialog.Builder(uniqueInstance).create();
		alertDemoDialog.setTitle("End of trial time..");
		final SpannableString s = 
		        new SpannableString("The bluetooth transmission has been ended.\n\nDownload the full release of Racktor here : https://play.google.com/store/apps/developer?id=Sample+Studio \n\n Thanks you for choosing Racktor.");
		Linkify.addLinks(s, Linkify.WEB_URLS);
		final TextView message = new TextView(uniqueInstance);
		message.setText(s); 
		alertDemoDialog.setView(message);
		// The Ok listener does nothing itself; pressing the button just dismisses the dialog.
		alertDemoDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		
		Handler handler = new Handler();
		// The delay is in milliseconds. The dialog shows at most once, and only while isDemo is
		// set; demoEnded is raised at the same time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
				if(isDemo && !demoAlertDisplayed)
				{
					alertDemoDialog.show();
					// The movement method makes the linkified text respond to taps.
					message.setMovementMethod(LinkMovementMethod.getInstance());
					demoAlertDisplayed = true;
					demoEnded = true;
				}
			}
		}, 183200L);
    }

	
	/**
	 * Unlike the 0, 02 and XY variants, this close also cancels a controller-type change started
	 * in the popup.
	 */
	public void closePopupConfig(View v)
	{
		findViewById(R.id.configPopupLayout).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		MainDisplay.mainDisplay.activeTouch();
		PopupHelper.cancelChangeControllerType();
	}
	
	public void closePopupConfig0(View v)
	{
		findViewById(R.id.configPopupLayout0).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void closePopupConfig2(View v)
	{
		findViewById(R.id.configPopupLayout2).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		MainDisplay.mainDisplay.activeTouch();
		PopupHelper.cancelChangeControllerType2();
	}
	
	public void closePopupConfig02(View v)
	{
		findViewById(R.id.configPopupLayout02).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void closePopupConfig3(View v)
	{ 
		findViewById(R.id.configPopupLayoutXY).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		MainDisplay.mainDisplay.activeTouch();
	}
	
	/**
	 * Each valid handler passes the view ids of its own layout's fields, so PopupHelper reads the
	 * values from the popup that was open.
	 */
	public void validPopupConfig(View v)
	{
		findViewById(R.id.configPopupLayout).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		PopupHelper.setControllerSettings(R.id.midiChannel,R.id.midiPos,R.id.editLabel);
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void validPopupConfig0(View v)
	{
		findViewById(R.id.configPopupLayout0).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		PopupHelper.setControllerSettings(R.id.midiChannel0,R.id.midiPos0,R.id.editLabel0);
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void validPopupConfig2(View v)
	{
		findViewById(R.id.configPopupLayout2).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		PopupHelper.setControllerSettings2(R.id.midiChannel2,R.id.midiPos2,R.id.editNum, R.id.editLabel2,R.id.checkboxEditNum);
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void validPopupConfig02(View v)
	{
		findViewById(R.id.configPopupLayout02).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		PopupHelper.setControllerSettings2(R.id.midiChannel02,R.id.midiPos02,R.id.editNum02, R.id.editLabel02,R.id.checkboxEditNum02);
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void validPopupConfig3(View v)
	{
		findViewById(R.id.configPopupLayoutXY).setVisibility(View.INVISIBLE);
		GridConfigure.unselectControllers();
		PopupHelper.setControllerSettings3();
		MainDisplay.mainDisplay.activeTouch();
	}
	
	public void changeControllerType(View v)
	{
		// The view's tag must be a String holding an integer; any other tag makes this throw.
		int newType = Integer.parseInt((String) v.getTag());
	    PopupHelper.changeControllerType(newType);
	}
	
	public void changeControllerType2(View v)
	{
		int newType = Integer.parseInt((String) v.getTag());
	    PopupHelper.changeControllerType2(newType);
	}
	
	public void changeControllerTypeOnOff(View v)
	{
	    PopupHelper.changeControllerTypeOnOff();
	}
	
	public void changeControllerTypeOnOff2(View v)
	{
	    PopupHelper.changeControllerTypeOnOff2();
	}
	
	public static void focusOnLabel(View v)
	{
	    PopupHelper.focusOnLabel();
	}
	
	public static void focusOnLabel2(View v)
	{
	    PopupHelper.focusOnLabel2();
	}
	
	public static void focusOnLabel3(View v)
	{
	    PopupHelper.focusOnLabel3();
	}

	public static void focusOnAddNum(View v)
	{
	    PopupHelper.focusOnAddNum();
	}
    
    public static BlinkThread blinkThread;
    
    private static AlertDialog alertDemoDialog;
    /**
     * isDemo starts true, so the delayed task in onCreate shows the dialog unless something clears
     * the flag first.
     */
    public static boolean isDemo = true;

    /**
     * Slots are indexed by channel*128+pos; for example, channel 2 with pos 5 is slot 261.
     */
    public static ControllerList[] controllersByMidiController = new ControllerList[2048];
    /**
     * Note slots use a stride of 132, so channel 1 with note 60 is slot 192.
     */
    public static ControllerList[] controllersByMidiNote = new ControllerList[2112];
	
	/**
	 * The controller is removed while its fields still hold the old address, because the removal
	 * computes the slot from those fields. The new address is then set before
	 * replaceAndMoveMidiAdress reads it back.
	 */
	public static void changeMidiAdressReplaceAndMove(Controller c, int midiChannel, int midiPos)
	{
			removeControllerMidiAdress(c);
			c.setMidiChannel(midiChannel);
			c.setMidiPos(midiPos);
			replaceAndMoveMidiAdress(c, midiChannel, midiPos);
	}
	
	public static void replaceAndMoveMidiAdress(Controller c, int midiChannel, int midiPos)//moves every controller already at the address of c to the first free addresses, then puts c there
	{
		// The slot is taken from c's current fields, so c must already hold its new channel and
		// pos.
		ControllerList contsToMove0 = controllersByMidiController[c.getMidiChannel()*128+c.getMidiPos()];
		Set<Controller> set = new HashSet<Controller>();
		// Going through a HashSet drops duplicates and gives a separate list to loop over, because
		// removeControllerMidiAdress removes from the slot's own list.
		set.addAll(contsToMove0);
		ControllerList contsToMove = new ControllerList(set);

		int i = 0;
		
		for(Controller cc : contsToMove)
		{
			// i is not reset between controllers. The slot just filled is non-empty, so the next
			// controller gets the next free slot after it.
			while(!controllersByMidiController[i].isEmpty())
			{
				i++;
			}
			
			removeControllerMidiAdress(cc);
			// addMidiController places an XY controller by its own X and Y, so the axis at c's
			// address is moved to slot i first.
			if(cc instanceof XYController)
			{
				// For an XY controller, the axis whose address equals c's address is the one
				// moved. With i = 130, that axis becomes channel 1, pos 2.
				if(((XYController)cc).getMidiChannelX()*128+((XYController)cc).getMidiPosX() == c.getMidiChannel()*128+c.getMidiPos())
				{
					((XYController)cc).midiChannelX = i/128;
					((XYController)cc).midiPosX = i%128;
				}
				else
				{
					((XYController)cc).midiChannelY = i/128;
					((XYController)cc).midiPosY = i%128;
				}
			}
			addMidiController(cc, i/128, i%128);
		}
		
		// This adds directly to the slot and leaves c's fields unchanged.
		controllersByMidiController[c.getMidiChannel()*128+c.getMidiPos()].add(c); // the replacing controller is added last.
	}
	
	/**
	 * The old note slot is found from the current channel and old note before midiNote changes.
	 * The controller is then added at the new channel and note, which are also written into it.
	 */
	public static void changeMidiNote(Controller c, int midiChannel, int midiNote)
	{
			controllersByMidiNote[c.getMidiChannel()*132+c.midiNote].remove(c);
			c.midiNote = midiNote;
			addMidiNoteController(c, midiChannel, midiNote);
	}
	
	public static void removeControllerMidiAdress(Controller c)
	{
		// An XY controller is registered in two slots, one for X and one for Y, so both are
		// cleared.
		if(c instanceof XYController)
		{
			controllersByMidiController[((XYController)c).getMidiChannelX()*128+((XYController)c).getMidiPosX()].remove(c);
			controllersByMidiController[((XYController)c).getMidiChannelY()*128+((XYController)c).getMidiPosY()].remove(c);
		}
		else
		{
			controllersByMidiController[c.getMidiChannel()*128+c.getMidiPos()].remove(c);
		}
	}
	
	public static void removeControllerMidiNoteAdress(Controller c)
	{
		controllersByMidiNote[c.getMidiChannel()*132+c.midiNote].remove(c);
	}

	public static ControllerList getMidiControllersAt(int midiChannel, int midiPos)
	{
		return controllersByMidiController[midiChannel*128+midiPos];
	}
	
	public static ControllerList getMidiNoteControllersAt(int channel, int pos)
	{
		return controllersByMidiNote[channel*132+pos];
	}
	
	public static void addMidiController(Controller c, int midiChannel, int midiPos)
	{
		// For an XY controller, the parameters are ignored: both axis slots come from its own
		// fields, and its main channel and pos are set to the X axis.
		if(c instanceof XYController)
		{
			controllersByMidiController[((XYController)c).midiChannelX*128+((XYController)c).midiPosX].add(c);
			controllersByMidiController[((XYController)c).midiChannelY*128+((XYController)c).midiPosY].add(c);
			c.setMidiChannel(((XYController)c).midiChannelX);
			c.setMidiPos(((XYController)c).midiPosX);
		}
		else
		{
			controllersByMidiController[midiChannel*128+midiPos].add(c);
			c.setMidiChannel(midiChannel);
			c.setMidiPos(midiPos);
		}
	}
	
	public static void moveMidiControllersToFreePos(ControllerList lc0, int pos0)
	{
		// The copy lets the loop run while controllers are removed from the slot list it came
		// from.
		ControllerList lc = new ControllerList();
		
		lc.addAll(lc0);
		
		if(lc != null && lc.size()>0)
		{
			Controller c = lc.get(0);
			// The first controller's midiType picks the table: 0 for controller slots, 1 for note
			// slots. The whole group moves together to the first empty slot.
			if(c.midiType == 0)
			{
				int pos = 0;
				
				// The scan has no upper bound, so at least one slot must be empty.
				while(!controllersByMidiController[pos].isEmpty()){pos++;}
				
				for(Controller c2 : lc)
				{
					if(c2 instanceof XYController)
					{	
						c2.setMidiChannel(pos/128);
						c2.setMidiPos(pos%128);

						// For an XY controller, the axis sitting at pos0 is the one moved. With
						// pos 300, it becomes channel 2, pos 44.
						if(((XYController)c2).getMidiChannelX() == (pos0/128) && ((XYController)c2).getMidiPosX() == (pos0%128))
						{
							((XYController)c2).midiChannelX = pos/128;
							((XYController)c2).midiPosX = pos%128;
						}
						else
						{
							((XYController)c2).midiChannelY = pos/128;
							((XYController)c2).midiPosY = pos%128;
						}
					}
					RacktorActivity.controllersByMidiController[pos0].remove(c2);
					c2.setMidiChannel(pos/128);
					c2.setMidiPos(pos%128);
					RacktorActivity.controllersByMidiController[pos].add(c2);
				}
			}
			else if(c.midiType == 1)
			{
				int pos = 0;
				
				while(!controllersByMidiNote[pos].isEmpty()){pos++;}
					
				for(Controller c2 : lc)
				{
					removeControllerMidiNoteAdress(c2);
					// Note positions are split by 132, so pos 300 becomes channel 2, note 36.
					c2.setMidiChannel(pos/132);
					c2.setMidiNote(pos%132);
					RacktorActivity.controllersByMidiNote[pos].add(c2);
				}
			}
		}
	}
	
	/**
	 * The controller is re-registered at the address already held in its fields.
	 */
	public static void addMidiController(Controller c)
	{
		addMidiController(c, c.getMidiChannel(), c.getMidiPos());
	}
	
	public static void addMidiNoteController(Controller controller)
	{
		// The controller's fields are left unchanged; only the slot list gains it.
		controllersByMidiNote[controller.getMidiChannel()*132+controller.midiNote].add(controller);
	}
	
	public static void addMidiNoteController(Controller controller, int midiChannel, int midiNote)
	{
		controllersByMidiNote[midiChannel*132+midiNote].add(controller);
		controller.setMidiNote(midiNote);
		controller.setMidiChannel(midiChannel);
	}
	
	public static Dialog dialogMidi;
	
	public static float coefDisplay;
	public static int xOffset;
	public static int yOffset;
	public static float xOffsetMainTouch;
	
	public static Matrix matrixDisplay;
	public static float coefPics;
	public static Bitmap bg;

	public static Bitmap bgMenu;
	public static Bitmap bmpConfigPopup;
	public static GraphicsLoader graphics;

	public void onStop()
	{
		super.onStop();
		try {
			// Saving here keeps the configuration when the activity stops without being destroyed.
			MainDisplay.saveLastMidiConfigs();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
		try 
		{
			MainDisplay.saveLastMidiConfigs();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// Killing the process discards the static tables, the handlers and the blink thread, so
		// the next launch starts from onCreate with fresh state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void receiveMidi(byte isLoopBack, byte type, byte channelOrPitch, byte num, byte val)
	{
		// type 0 reads a controller slot and any other value reads a note slot. Only Button and
		// Pad controllers take the value; others in the slot are skipped.
		for(Controller c : (type == 0) ? getMidiControllersAt(channelOrPitch, num) : getMidiNoteControllersAt(channelOrPitch, num))
		{
			if(c instanceof ButtonController) ((ButtonController)c).receiveMidi(val);
			else if(c instanceof PadController) ((PadController)c).receiveMidi(val);
		}
		// One refresh is posted per call, even when the slot is empty.
		MainDisplay.hRefresh.sendEmptyMessage(MainDisplay.REFRESH);
	}	
	
	public static final int POPUP_CONFIG2 = 1;
	public static final int POPUP_CONFIGXY = 2;
	public static final int POPUP_CONFIG0 = 3;
	public static final int POPUP_CONFIG02 = 4;
	public static final int POPUP_CONFIG = 0;

	@Override
	public void onBackPressed() {
		// Yes finishes the activity, and onDestroy then saves and ends the process; No only
		// dismisses the dialog.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Exiting Racktor")
		.setMessage("Are you sure you want to leave Racktor ?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	finish();
		    }
		})
		.setNegativeButton("No", null)
		.show();
	}

	
	public static boolean demoAlertDisplayed = false;
	
	/**
	 * Blinking addresses are stored as channel*128+pos integers. Each pass flips the flag, posts a
	 * LIGHT message with a copy of the addresses, requests a refresh, sleeps 150 ms and then
	 * blocks while suspended.
	 */
	public class BlinkThread extends Thread
	{
		private boolean highLighted = false;
		
		private ArrayList<Integer> blinkControllers = new ArrayList<Integer>();
		
		public synchronized void addController(int midiChannel, int midiPos)
		{
			// Each address is stored only once.
			if(!blinkControllers.contains(midiChannel*128+midiPos))
				blinkControllers.add(midiChannel*128+midiPos);
		}
		
		public synchronized void removeController(int midiChannel, int midiPos)
		{
			// Boxing the value selects remove(Object), so the address itself is removed rather
			// than the element at that index.
			blinkControllers.remove(new Integer(midiChannel*128+midiPos));
		}
		
		/**
		 * The method is synchronized on the thread, like addController and removeController, so
		 * the copy is never taken while the list is being changed. The handler receives this copy,
		 * not the live list.
		 */
		private synchronized int[] toIntArray(ArrayList<Integer> integerList)
		{
		    int[] intArray = new int[integerList.size()];
		    for (int i = 0; i < integerList.size(); i++)
		    {
		        intArray[i] = integerList.get(i);
		    }
		    return intArray;
		}
		
		/**
		 * volatile makes a false written by interrupt() from another thread visible to the loop.
		 */
		private volatile boolean loop = true;
		
		private boolean isSuspend = false;
		
		Handler mHandler = feedbackHandler;

		@Override
		public void run() 
		{
			while(loop)
			{
				highLighted = !highLighted;
				// The message uses LIGHT and the bundle keys that feedbackHandler's LIGHT case
				// reads.
				Message msg = mHandler.obtainMessage(LIGHT);
				Bundle b = new Bundle();
				b.putBoolean("value", highLighted);
				b.putIntArray("midiChannelsAndPos", toIntArray(blinkControllers));
				msg.setData(b);
				mHandler.sendMessage(msg);

				// A new Message is obtained on every pass, because a message that has been sent
				// cannot be sent again.
				msgRefresh = refreshHandler.obtainMessage(MainDisplay.REFRESH);
				refreshHandler.sendMessage(msgRefresh);
				
				try 
				{
					sleep(150);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				synchronized(this)
				{
					if(!isSuspend) 
						notify();
					
					// The condition is checked again after each wake, so the thread keeps waiting
					// until setSuspend(false) clears the flag.
					while(isSuspend) 
					{
	                    try 
	                    {
	                            wait();
	                    } 
	                    catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
	                }
				}
			}
		}
		
		private Message msgRefresh;
		
		private Handler refreshHandler = MainDisplay.hRefresh;
		
		/**
		 * Clears loop and wakes a suspended thread; sleep is not interrupted, and the loop ends
		 * after the current pass.
		 */
		@Override 
		public void interrupt(){
			loop=false;
			setSuspend(false);
		}

		public boolean isSuspend() {
			return isSuspend;
		}

		/**
		 * The method is synchronized because notify() must be called while holding this object's
		 * monitor.
		 */
		public synchronized void setSuspend(boolean isSuspend) {
			this.isSuspend = isSuspend;
			// Wakes the thread waiting in run, which then carries on unless it is still suspended.
			notify();
		}
	}
	
	/**
	 * These are the what codes that feedbackHandler switches on.
	 */
	public static final int REFRESH_GRID = 2;
	
	public static final int HIGH_LIGHT = 0;
	
	public static final int LIGHT = 1;
	
	public static Handler hShowPopup;
	
	/**
	 * Created with the no-argument constructor, the handler runs on the looper of the thread that
	 * loads this class.
	 */
	public static Handler feedbackHandler = new Handler() 
	{
        public void handleMessage(Message msg)
        {
        	switch(msg.what)
    		{
        	case HIGH_LIGHT:
        		// HIGH_LIGHT sets the highlight state from the message and always switches the
        		// play light on.
        		MainDisplay.mainDisplay.setHighlighted(msg.getData().getInt("midiChannel"), msg.getData().getInt("midiPos"), msg.getData().getBoolean("value"));
        		MainDisplay.mainDisplay.setPlayOn(msg.getData().getInt("midiChannel"), msg.getData().getInt("midiPos"), true);
    			break;
        	
        	case LIGHT:
        		int[] mcp = msg.getData().getIntArray("midiChannelsAndPos");
        		boolean value = msg.getData().getBoolean("value");
        		
        		for(int i = 0; i<mcp.length; i++)
        		{
        			// Each packed address is split back into channel and pos, so 261 becomes
        			// channel 2, pos 5.
        			MainDisplay.mainDisplay.setPlayOn(mcp[i]/128, mcp[i]%128, value);
        		}
        		break;
        		
        	case REFRESH_GRID:
        		MainDisplay.mainDisplay.refresh();
    			break;
        		
        	default:
        		break;
        	}
        }
	};
}
