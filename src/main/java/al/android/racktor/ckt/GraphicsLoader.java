/*
 * Decodes the app's drawable resources once and cuts sprite sheets into per-state bitmaps, each
 * scaled through RacktorActivity.matrixDisplay. Every static field is built when the class is
 * first touched, reading resources from RacktorActivity.uniqueInstance, so that activity instance
 * and its coefPics and matrixDisplay must be set before any use. The three live-button state
 * arrays hold only null entries until an instance is constructed, while the bank-button arrays are
 * filled at class load.
 */
package al.android.racktor.ckt;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GraphicsLoader {
	
	/**
	 * Read during static initialisation, so a null RacktorActivity.uniqueInstance at that point
	 * makes class loading fail.
	 */
	static Resources res = RacktorActivity.uniqueInstance.getResources();
	
	
	public static final Bitmap bmpXYTemp = BitmapFactory.decodeResource(res, R.drawable.xy_1024);
	/**
	 * Scaled copy with filtering on; bmpXYTemp keeps the unscaled decode.
	 */
	public static final Bitmap bmpXY = Bitmap.createBitmap(bmpXYTemp,0, 0, bmpXYTemp.getWidth(), bmpXYTemp.getHeight(),RacktorActivity.matrixDisplay, true);
	
	public static final Bitmap bmpBgTmp = BitmapFactory.decodeResource(res, R.drawable.xy_background);
	/**
	 * Same scaling as bmpXY but with filtering turned off.
	 */
	public static final Bitmap bmpBg = Bitmap.createBitmap(bmpBgTmp,0, 0, bmpBgTmp.getWidth(), bmpBgTmp.getHeight(),RacktorActivity.matrixDisplay, false);
	
	 public static int cursHeight = (int) (68 * RacktorActivity.coefPics);
	
	public static final Bitmap faderBg = BitmapFactory.decodeResource(res, R.drawable.slider_background);
	public static final Bitmap cursBmpTmp = BitmapFactory.decodeResource(res, R.drawable.slider_button);
	public static final Bitmap cursBmp = Bitmap.createBitmap(cursBmpTmp,0, 0, cursBmpTmp.getWidth(), cursBmpTmp.getHeight(),RacktorActivity.matrixDisplay, true);
	public static final Bitmap sliderColors = BitmapFactory.decodeResource(res, R.drawable.slider_colors);

	public static final Bitmap buttons = BitmapFactory.decodeResource(res, R.drawable.live_button);
		
	/**
	 * The live_button sheet is a grid of square cells 128*coefPics pixels wide, and this takes the
	 * top-left cell.
	 */
	public static final Bitmap buttonUp0 = Bitmap.createBitmap(buttons,0, 0, (int) (128 * RacktorActivity.coefPics),(int) (128* RacktorActivity.coefPics),RacktorActivity.matrixDisplay, true);
	/**
	 * Cell in column 2, row 2 of the sheet; the pressed variant below takes column 2, row 3. With
	 * coefPics 0.5 the cells are 64 px, so this cut starts at (128, 128).
	 */
	public static final Bitmap buttonHilighted = Bitmap.createBitmap(buttons,(int) (2 * (128 * RacktorActivity.coefPics)),(int) (2 * 128 * RacktorActivity.coefPics),(int) (128 * RacktorActivity.coefPics), (int) (128 * RacktorActivity.coefPics),RacktorActivity.matrixDisplay, true);
	public static final Bitmap buttonHilightedPressed = Bitmap.createBitmap(buttons,(int) (2 * (128 * RacktorActivity.coefPics)),(int) (3 * 128 * RacktorActivity.coefPics),(int) (128 * RacktorActivity.coefPics), (int) (128 * RacktorActivity.coefPics),RacktorActivity.matrixDisplay, true);

	public static final Bitmap[] buttonsDown = new Bitmap[14];
	public static final Bitmap[] buttonsUp1 = new Bitmap[14];
	public static final Bitmap[] buttonsUp2 = new Bitmap[14];
	
	/**
	 * Fills the three 14-entry arrays from the sheet: row 0 into buttonsUp1, row 2 into buttonsUp2
	 * and row 3 into buttonsDown, with column i giving entry i. With coefPics 1, buttonsDown[3] is
	 * cut at x=384, y=384, size 128x128. The sheet must hold at least 14 columns and 4 rows of
	 * cells, or createBitmap throws.
	 */
	GraphicsLoader() {// buttons loader
		// TODO : optimize this code => get the right coef at start
		int widthRecup = (int) ( 128 * RacktorActivity.coefPics);
		int heightRecup = (int) ( 128 * RacktorActivity.coefPics);
		for (int i = 0; i<14; i++){
			buttonsDown[i] = Bitmap.createBitmap(buttons,i * widthRecup,heightRecup * 3, widthRecup, heightRecup,RacktorActivity.matrixDisplay, true);
		}
		for (int i = 0; i<14; i++){
			buttonsUp2[i] = Bitmap.createBitmap(buttons,i * widthRecup,heightRecup * 2, widthRecup, heightRecup,RacktorActivity.matrixDisplay, true);
		}
		for (int i = 0; i<14; i++){
			buttonsUp1[i] = Bitmap.createBitmap(buttons,i * widthRecup,heightRecup * 0, widthRecup, heightRecup,RacktorActivity.matrixDisplay, true);
		}
	}
	
	// _______________________________________________ bank buttons___________
	static Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.bank_button);
	/**
	 * The bank_button sheet is split into a 4x4 grid; integer division drops any remainder pixels
	 * at the right and bottom edges.
	 */
	static int widthB = bmp.getWidth()/4;
	static int heightB = bmp.getHeight()/4;
	
	/**
	 * Row 0 of the bank sheet, one bitmap per column; unselectsPressed uses row 1, selects row 2
	 * and selectsPressed row 3.
	 */
	public static final Bitmap[] unselects = {Bitmap.createBitmap(bmp,0,0, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB,0, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 2,0, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 3,0, widthB, heightB,RacktorActivity.matrixDisplay, true)
	};
	
	public static final Bitmap[] unselectsPressed = {Bitmap.createBitmap(bmp,0,heightB, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 1,heightB, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 2,heightB, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 3,heightB, widthB, heightB,RacktorActivity.matrixDisplay, true)
	};

	public static final Bitmap[] selectsPressed = {Bitmap.createBitmap(bmp,0,heightB * 3, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 1,heightB * 3, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 2,heightB * 3, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 3,heightB * 3, widthB, heightB,RacktorActivity.matrixDisplay, true)
	};

	public static final Bitmap[] selects = {Bitmap.createBitmap(bmp,0,heightB * 2, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 1,heightB * 2, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 2,heightB * 2, widthB, heightB,RacktorActivity.matrixDisplay, true),
		Bitmap.createBitmap(bmp,widthB * 3,heightB * 2, widthB, heightB,RacktorActivity.matrixDisplay, true)
	};
	
	
	
}
