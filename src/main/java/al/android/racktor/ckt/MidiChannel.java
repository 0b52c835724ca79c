/*
 * Hands out MIDI assignments in sequence from static counters: controller slots as
 * channel/position pairs, and notes along white or black keys. All state is static and shared, so
 * resetChannels and setNoteDoAtOctave restart the sequences.
 */
package al.android.racktor.ckt;

import java.util.Arrays;

public class MidiChannel {
	
	private static int[] controllerChannels = { 9, 14, 18, 28, 29,30, 31, 41, 56, 57, 58, 59, 60, 61, 62, 63, 
										 	    80, 81, 82, 83, 85, 86, 87, 88, 89, 90,
									 		   102,103,104,105,106,107,108,109,110,111,112,113,114,115,116,117,118,119};
	
	private static int[] reservedPos = {19,20,21,22,23,24,25};
	
	private static int currentChannel = 0;
	private static int currentPos = -1;
	
	public static void resetChannels(){
		currentChannel = 0;
		currentPos = -1;
	}
	
	private static int note;
	private static int noteD;
	
	private static int midiNote = 36;
	
	public static void setNoteDoAtOctave(int octave){
		note = octave*12;
		noteD = octave*12 + 1;
	}
	
	public static int getCurrentNote(){
		return note;
	}
	
	/**
	 * Returns the current note, then steps by the major-scale interval for its pitch class:
	 * starting from 0 it yields 0, 2, 4, 5, 7, 9, 11, 12. A note off those steps gets interval 0
	 * and repeats.
	 */
	public static int getNextNote(){
		int oldNote = note;
		int[] intervals = new int[12]; 
		intervals[0] = 2;
		intervals[2] = 2;
		intervals[4] = 1;
		intervals[5] = 2;
		intervals[7] = 2;
		intervals[9] = 2;
		intervals[11] = 1;
		note += intervals[note%12];
		return oldNote;
	}
	
	/**
	 * Same walk over the black keys: 1, 3, 6, 8, 10, 13.
	 */
	public static int getNextNoteD(){
		int oldNoteD = noteD;
		int[] intervals = new int[12]; 
		intervals[1] = 2;
		intervals[3] = 3;
		intervals[6] = 2;
		intervals[8] = 2;
		intervals[10] = 3;
		noteD += intervals[noteD%12];
		return oldNoteD;
	}
	
	public static int getOctave(int note){
		return note/12;
	}
	
	
	public static MidiValue getNextMidiValue(){
		currentPos ++;
		
		// Check if the comming pos is not reserved for controller
		while( currentChannel == 0 && Arrays.binarySearch(reservedPos, currentPos) >= 0) currentPos ++;
		
		if (currentPos > 127) {
			currentPos = 0;
			currentChannel ++;
		}
		return (new MidiValue(currentChannel, currentPos));
	}
	
	
	public static int getNextMidiNote(){
		return midiNote++; 
	}

}
