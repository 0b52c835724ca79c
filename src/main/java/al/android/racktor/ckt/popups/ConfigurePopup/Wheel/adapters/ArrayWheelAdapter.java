package al.android.racktor.ckt.popups.ConfigurePopup.Wheel.adapters;

import android.content.Context;

/**
 * Simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
    private T items[];
    /**
     * Read in parallel with items by index, so it must have at least items.length entries or
     * getItemColor throws.
     */
    private boolean[] busyChannel;
    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     * @param busyChannel busy state of each item
     */
    public ArrayWheelAdapter(Context context, T items[], boolean[] busyChannel) {
        super(context);
        
        // setup requested items from wrapped array
        this.items = items;
        this.busyChannel = busyChannel;
    }

	@Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

	@Override
	public int getItemColor(int index) {
		// Only the index against items is checked here; busyChannel is assumed to match.
		if (index >= 0 && index < items.length) {
			return busyChannel[index] ? 0xff880000 /*dark red*/ : 0xff008800 /*dark green*/;
		} else {
			// Out-of-range indexes give 0, which as an ARGB color is fully transparent.
			return 0;
		}
	}

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
