/*
 * A 512×512 XY pad that occupies a 4×4 block of grid cells. getNbCaseWidth and getNbCaseHeight
 * return the counts set in the constructor.
 */
package al.android.racktor.ckt.controllers;

import android.content.Context;

public class XYControllerMedium extends XYController {

    public XYControllerMedium(Context _ctx, int x, int y) {
        super(_ctx, x, y, XYType.MEDIUM, 512, 512);
        nbCaseWidth = 4;
        nbCaseHeight = 4;
    }

    @Override
    public int getNbCaseWidth() {
        return nbCaseWidth;
    }

    @Override
    public int getNbCaseHeight() {
        return nbCaseHeight;
    }

}
