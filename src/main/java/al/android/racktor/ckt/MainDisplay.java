/*
 * A custom View that hosts the controller grid: once inflated it builds four presets (live, mixer,
 * XY, pad) and a 6x4 GridControllers that shows one of them, draws it shifted by the activity's
 * offsets and forwards every touch to it. The static mainDisplay is either that grid or, while
 * configOn is set, a GridConfigure wrapping it, so drawing and touch go to whichever is current.
 * Other code switches presets by sending REFRESH_* codes to hRefresh. The MIDI configuration of
 * all four presets can be written to and read back from files in the RacktorCK folder on external
 * storage.
 */
package al.android.racktor.ckt;

import al.android.racktor.ckt.gridsControllers.GridConfigure;
import al.android.racktor.ckt.gridsControllers.GridControllers;
import al.android.racktor.ckt.menu.MenuDisplay;
import al.android.racktor.ckt.presets.LivePreset;
import al.android.racktor.ckt.presets.MixerPreset;
import al.android.racktor.ckt.presets.PadPreset;
import al.android.racktor.ckt.presets.XYpreset;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

public class MainDisplay extends View {
	
	public static MainDisplay uniqueInstance;
	public static boolean initFinished = false;

	public final static int REFRESH = 0;
	public final static int REFRESH_LIVE = 1;
	public final static int REFRESH_MIXER = 2;
	public final static int REFRESH_XY = 3;
	public final static int REFRESH_PAD = 4;


	public static Handler hRefresh;
	
	public static GridControllers mainDisplay;
	
	private GridControllers presetView;
	
	public static boolean configOn = false;
	
	private Context context;
	
	public static LivePreset livePreset;
	public static MixerPreset mixPreset;
	public static XYpreset xyPreset;
	public static PadPreset padPreset;

	private final static File sdCard = Environment.getExternalStorageDirectory();
	public final static File dir = new File(sdCard.getAbsolutePath() + "/RacktorCK"); 
	private final static File defaultMidiConfFile = new File(dir, "defaultMidiConf.rkck");
	private final static File lastMidiConfFile = new File(dir, "lastMidiConf.rkck");
	
	public MainDisplay(Context c, AttributeSet s) {
		super(c, s);
		context = c;
	}
	
	public MainDisplay(Context c) {
		super(c);
		context = c;
	}
	
	/**
	 * init must run before saveConfigs because the presets it creates are what get written, so the
	 * default file holds the configuration as first built.
	 */
	@Override
	public void onFinishInflate(){
		init(context);
		dir.mkdirs();
		if(!defaultMidiConfFile.exists()){
			try {
				defaultMidiConfFile.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			saveConfigs(defaultMidiConfFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void init(Context c){
		context = c;
		uniqueInstance = this;
		
		// The Handler is bound to the thread that runs init, so messages sent from other threads
		// are handled there; REFRESH only redraws, and the other codes switch the grid to a preset
		// without releasing the current one.
		hRefresh = new Handler()
		{
			@Override
			public void handleMessage(Message msg)   // handler for commands
			{   
			  switch (msg.what)   // From the "what" field of msg
				{
				case REFRESH:
					invalidate();
					break;
				case REFRESH_LIVE:
					setPreset(livePreset, false);
					break;
				case REFRESH_MIXER:
					setPreset(mixPreset, false);
					break;
				case REFRESH_XY:
					setPreset(xyPreset, false);
					break;
				case REFRESH_PAD:
					setPreset(padPreset, false);
					break;
				}

			}
		};
		
		
		presetView = new GridControllers(c, 0, 0, 6, 4);
		mainDisplay = presetView;

		
		livePreset = new LivePreset(c);
		mixPreset = new MixerPreset(c);
		
		xyPreset = new XYpreset(c);
		
		padPreset= new PadPreset(c);

		// Touch starts on the plain grid; the listener below delegates to whatever mainDisplay
		// currently refers to, so replacing that field redirects input without registering a new
		// listener.
		mainDisplay.activeTouch();
		
		initFinished = true;
		
		this.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mainDisplay.onTouch(v,event);
			}
		});
	}
	
	
	
	/**
	 * Definine the interface used
	 * @param ctrler
	 */
	public void setPreset(GridControllers ctrler, boolean release){
		// The same presetView is reused and given the new controller at (0,0); in config mode the
		// old wrapper stops receiving touch and a fresh GridConfigure wraps the updated grid.
		if(release)presetView.release();
		if(configOn) mainDisplay.stopTouch();
		presetView.setController(ctrler,0,0);
		mainDisplay = presetView;
		if (configOn){
			mainDisplay = new GridConfigure(context, mainDisplay);
			mainDisplay.activeTouch();
		}
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// Drawing is shifted by the activity's offsets, and restoring the canvas afterwards leaves
		// later drawing unaffected.
		canvas.translate(RacktorActivity.xOffsetMainTouch, RacktorActivity.yOffset);
		mainDisplay.draw(canvas);
		canvas.restore();
	}
	
	public void setConfigGrid(boolean on){
		configOn = on;
		if(on){
			mainDisplay.stopTouch();
			mainDisplay = new GridConfigure(context, mainDisplay);
			mainDisplay.activeTouch();
		} else {
			// Leaving config mode: the wrapper stops touch, the selected preset button is selected
			// again and released, then touch is activated on whatever mainDisplay refers to after
			// that selection.
			mainDisplay.stopTouch();
			MenuDisplay.presetSelector.select(MenuDisplay.presetSelector.buttonSelected);
			MenuDisplay.presetSelector.buttonSelected.release();
			mainDisplay.activeTouch();
		}
	}
	
	
	
	public static void saveConfigs(File f) throws FileNotFoundException, IOException{
		FileOutputStream oos = new FileOutputStream(f);
		try{
			// The write order live, mixer, XY, pad must match the read order in loadConfigs, since
			// all four share one stream.
			livePreset.saveMidiConf(oos);
			mixPreset.saveMidiConf(oos);
			xyPreset.saveMidiConf(oos);
			padPreset.saveMidiConf(oos);
			oos.flush();
		} finally {
			oos.close();
		}

	}
	
	public static void loadConfigs(File f) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException{
		FileInputStream instream = null;
		try{
			instream = new FileInputStream(f);
			livePreset.loadMidiConf(instream);
			mixPreset.loadMidiConf(instream);
			xyPreset.loadMidiConf(instream);
			padPreset.loadMidiConf(instream);
			instream.close();
		} catch (Exception e){
			e.printStackTrace();
			if(instream != null) try { instream.close(); } catch (IOException e2) { e2.printStackTrace(); }
			for (File deleteFile : dir.listFiles()){
				if(!deleteFile.getName().equals(defaultMidiConfFile.getName()))deleteFile.delete();
			}
		}
	}
	
	
	/**
	 * Save config in temp file.
	 * @throws IOException
	 */
	public static void saveLastMidiConfigs() throws IOException{
		// The file is recreated before writing so the saved data starts from an empty file.
		if (!lastMidiConfFile.exists()){
			lastMidiConfFile.createNewFile();
		} else {
			lastMidiConfFile.delete();
			lastMidiConfFile.createNewFile();
		}
		saveConfigs(lastMidiConfFile);
	}
	
	/**
	 * Reaload config from lastConfig.
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void loadLastMidiConfigs() throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException{
		// Does nothing when no last configuration has been saved.
		if (lastMidiConfFile.exists()){
			loadConfigs(lastMidiConfFile);
		}
	}
	
}
