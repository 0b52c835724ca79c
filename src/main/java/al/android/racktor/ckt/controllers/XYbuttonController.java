/*
 * Shows one of four edge buttons for an XYController and, when pressed, sends that controller's
 * point to one edge. The class shares one sprite sheet, cut into four normal images and four
 * pressed images, all scaled by RacktorActivity.matrixDisplay. The id given to the constructor
 * picks both the images and the edge, so it must be between 0 and 3.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Button moving its XYController to one of the edges. */
public class XYbuttonController extends CustomButtonController
{
	private final transient static Bitmap bmp = BitmapFactory.decodeResource(res,R.drawable.xy_ctrl);
	/**
	 * The sheet has four columns and two rows, so a 400x200 image gives 100x100 cells.
	 */
	private static int widthB = bmp.getWidth()/4, heightB = bmp.getHeight()/2;
	/**
	 * The top row holds the unpressed images, one per id, with the column index equal to the id.
	 */
	private final static Bitmap[] unselects = {
		Bitmap.createBitmap(bmp,0,0,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB,0,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB*2,0,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB*3,0,widthB,heightB,RacktorActivity.matrixDisplay,true) 
	};
	/**
	 * The bottom row holds the matching pressed images.
	 */
	private final static Bitmap[] unselectsPressed = {
		Bitmap.createBitmap(bmp,0,heightB,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB,heightB,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB*2,heightB,widthB,heightB,RacktorActivity.matrixDisplay,true),
		Bitmap.createBitmap(bmp,widthB*3,heightB,widthB,heightB,RacktorActivity.matrixDisplay,true)
	};
	private XYController xyCont;
	private int id;
	
	public XYbuttonController(Context ctx, int dx, int dy, int id, XYController xyCont)
	{
		super(ctx,dx,dy,bmp);
		this.id = id;
		this.xyCont = xyCont;
		// Any id outside 0 to 3 throws ArrayIndexOutOfBoundsException here.
		this.unselect = unselects[id];
		this.unselectPressed = unselectsPressed[id];
	}
	
	@Override
	public void sendMidi(int on)
	{
		
	}
	
	@Override
	public void press()
	{
		super.press();
		// The mapping is 0 to X maximum, 1 to X minimum, 2 to Y minimum and 3 to Y maximum.
		switch(id)
		{
		case 0:
			xyCont.xToMax();
			break;
		case 1:
			xyCont.xToMin();
			break;
		case 2:
			xyCont.yToMin();
			break;
		case 3:
			xyCont.yToMax();
			break;
		}
	}
}
