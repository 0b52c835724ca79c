package al.android.racktor.ckt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Dialog builder asking for a name, then writing the presets' current MIDI settings to
 * MainDisplay.dir as that name plus ".rkck", which MidiFilePicker lists.
 */
public class MidiFileSaver extends AlertDialog.Builder {

	public MidiFileSaver(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.file_open, null, false);
		final EditText input = (EditText) view.findViewById(R.id.fileopenview);

		setTitle("Save midi settings");
		setView(view);
		setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String fileName = input.getText().toString().trim();
				// An empty name would make a hidden ".rkck" file, so nothing is written.
				if (fileName.equals("")) {
					Toast.makeText(context, "No file name given, nothing has been saved.", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					MainDisplay.saveConfigs(new File(MainDisplay.dir, fileName + ".rkck"));
					Toast.makeText(context, fileName + " has been saved.", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		setNegativeButton("Cancel", null);
	}
}
