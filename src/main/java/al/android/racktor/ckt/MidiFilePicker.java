/*
 * Builds a dialog that lists saved MIDI settings files from MainDisplay.dir, newest first, under a
 * fixed first row that restores the default settings. A tap loads the chosen file through
 * MainDisplay.loadConfigs and closes the dialog. A long press on a file row offers rename or
 * delete, after which refreshListData rebuilds the rows from disk. Row positions map to fileList
 * with an offset of one, because row 0 is the restore entry. The constructor only sets up the
 * builder; show must receive the created dialog before any tap, since taps dismiss it through the
 * dialog field.
 */
package al.android.racktor.ckt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class MidiFilePicker extends AlertDialog.Builder {
	/**
	 * Row maps backing the adapter; this one list object is refilled in place, because the adapter
	 * keeps a reference to it.
	 */
	private ArrayList<HashMap<String, String>> mylistData;
	/**
	 * Map keys for the two row views: the file name and the modification date.
	 */
	private String[] columnTags;
	/**
	 * Files shown below row 0, so file row n reads fileList.get(n-1); it is reassigned on each
	 * refresh, and handlers read the field each time.
	 */
	private ArrayList<File> fileList;
	/**
	 * Set only by show; the tap handler dismisses it after a successful load.
	 */
	private AlertDialog dialog;
	private SimpleAdapter adapter;
	/**
	 * These files sit in the same folder but are never listed, because refreshListData removes
	 * them by path.
	 */
	private final File defaultMidiConfFile = new File(MainDisplay.dir, "defaultMidiConf.rkck");
	private final File lastMidiConfFile = new File(MainDisplay.dir, "lastMidiConf.rkck");
	private static final File confVersionFile = new File(MainDisplay.dir, "versionMidiConf.rkck");

	public MidiFilePicker(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView listView = (ListView) inflater.inflate(R.layout.file_list, null,
				false);

		mylistData = new ArrayList<HashMap<String, String>>();
		columnTags = new String[] { "col1", "col2" };

		// Fills mylistData before the adapter is built over it.
		refreshListData();
		
		// col1 feeds the file name view and col2 feeds the date view.
		adapter = new SimpleAdapter(context, mylistData, R.layout.file_list_item,
				columnTags, new int[] { R.id.filelistitemview,
						R.id.datelistitemview });
		
		listView.setAdapter(adapter); 
		setTitle("Choose midi settings file");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> myAdapter, View myView,
					int myItemInt, long mylng) {
				try {
					// Row 0 is the restore entry; for example, row 3 loads fileList.get(2).
					if (myItemInt == 0){
						MainDisplay.loadConfigs(defaultMidiConfFile);
						Toast.makeText(context, "Default midi settings has been restored.", Toast.LENGTH_SHORT).show();
					}else {
						MainDisplay.loadConfigs(fileList.get(myItemInt-1));
						Toast.makeText(context,
								fileList.get(myItemInt-1).getName().replace(".rkck", "") + " has been loaded.", Toast.LENGTH_SHORT).show();
					}
					// Reached only when loading succeeds; on any error the trace is printed and
					// the dialog stays open.
					dialog.dismiss();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					final int index, long arg3) {
				// Row 0 gets no menu, so the restore entry can't be renamed or deleted, though the
				// press is still reported as handled.
				if (index > 0){
				// index is captured so the nested dialogs act on the pressed row.
				final String fileName = fileList.get(index-1).getName().replace(".rkck", "");
				AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog
						.setMessage("What do you want to do with the file "
								+ fileName + " ?");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rename",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								AlertDialog alertDialog = new AlertDialog.Builder(context)
										.create();
								alertDialog.setTitle("Rename file " + fileName);

								final EditText input = new EditText(context);
								input.setText(fileName);
								input.setSingleLine(true);
								alertDialog.setView(input);
								input.selectAll();

								alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// The typed name gets ".rkck" appended; a name already
												// taken, by a saved or a default settings file, is
												// refused. The list is then rebuilt from disk so row
												// indexes match the new order.
												File newFile = new File(MainDisplay.dir, input.getText().toString() + ".rkck");
												if (newFile.exists())
													Toast.makeText(context, input.getText().toString() + " already exists, the file has not been renamed.", Toast.LENGTH_SHORT).show();
												else
													fileList.get(index-1).renameTo(newFile);
												refreshListData();
								    			adapter.notifyDataSetChanged();
											}
										});

								alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												return;
											}
										});

								alertDialog.show();
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Delete",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								AlertDialog alertDialog = new AlertDialog.Builder(context)
										.create();
								alertDialog
										.setTitle("Are you sure you want to delete "
												+ fileName + " ?");

								alertDialog.setButton(
										DialogInterface.BUTTON_POSITIVE,
										"Ok",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												// Deletes from disk, then rebuilds the rows so later
												// positions shift up to match.
												fileList.get(index-1).delete();
												refreshListData();
								    			adapter.notifyDataSetChanged();
											}
										});

								alertDialog.setButton(
										DialogInterface.BUTTON_NEGATIVE,
										"Cancel",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												return;
											}
										});

								alertDialog.show();
							}
						});
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								return;
							}
						});

				alertDialog.show();
			}
				return true;
			}
		});
		setView(listView);
	}
	
	private void refreshListData(){
		File[] dirList = MainDisplay.dir.listFiles();
		// Newest files first
		Arrays.sort(dirList, new Comparator<File>() {
			// Reverses Long.compareTo: if f1 was modified at 100 and f2 at 200, the result -1
			// becomes 1, so f2 sorts first.
			public int compare(File f1, File f2){
			    int ret = Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
			    if (ret == -1) return 1;
			    else if (ret == 1) return -1;
			    else return 0;
			}
		});
		fileList = new ArrayList<File>(Arrays.asList(dirList));
		// File.equals compares paths, so these remove only entries whose paths match the constants
		// built on the same folder.
		if (fileList.lastIndexOf(defaultMidiConfFile) >= 0) fileList.remove(fileList.lastIndexOf(defaultMidiConfFile));
		if (fileList.lastIndexOf(lastMidiConfFile) >= 0) fileList.remove(fileList.lastIndexOf(lastMidiConfFile));
		if (fileList.lastIndexOf(confVersionFile) >= 0) fileList.remove(fileList.lastIndexOf(confVersionFile));
		HashMap<String, String> map = new HashMap<String, String>();
		// Cleared in place rather than replaced, so the adapter sees the new rows after
		// notifyDataSetChanged.
		mylistData.clear();
		// Row 0 is always the restore entry with an empty date, which the handlers skip by
		// subtracting one.
		map.put(columnTags[0], "Restore default settings");
		map.put(columnTags[1], "");
		mylistData.add(map);
		for (File file : fileList) {
			map = new HashMap<String, String>();
			// The extension is dropped for display, and the second column shows the day of last
			// modification.
			map.put(columnTags[0], file.getName().replace(".rkck", ""));
			map.put(columnTags[1], DateFormat.format("yyyy-MM-dd",
					new Date(file.lastModified())).toString());
			mylistData.add(map);
		}
	}
	
	/**
	 * Keeps the created dialog so a loaded file can close it, and adds an Ok button that only
	 * dismisses it.
	 */
	public void show(AlertDialog alertDialog){
		this.dialog = alertDialog;
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,"Ok",new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which){dialog.dismiss();}});
        alertDialog.show();
	}
}
