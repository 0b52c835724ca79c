/*
 * A one-column grid holding the play, stop and record transport buttons. Each button is created at
 * 0,0 and placed in its cell by addTransportButton, and only rec is made a checker. Each button is
 * then bound to a MIDI address through changeMidiAdressReplaceAndMove: stop 0/21, play 0/22 and
 * rec 0/23.
 */
package al.android.racktor.ckt.controllers;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.gridsControllers.GridControllers;

import android.content.Context;
import android.graphics.BitmapFactory;

public class TransportController extends GridControllers {

    private TransportButtonController stop;
    /**
     * This field is public because StopButtonController reaches play through tcPannel to unselect
     * it.
     */
    public TransportButtonController play;
    private TransportButtonController rec;

    public TransportController(Context _ctx, int x, int y) {
        // One column of three cells. Play sits at row 0, stop at row 1 and rec at row 2,
        // independent of the order in which they are created.
        super(_ctx, x, y, 1, 3);

        stop = new StopButtonController(_ctx, 0, 0,
                BitmapFactory.decodeResource(res, R.drawable.transport_stop));
        addTransportButton(0, 1, stop);

        play = new PlayButtonController(_ctx, 0, 0,
                BitmapFactory.decodeResource(res, R.drawable.transport_play));
        addTransportButton(0, 0, play);

        rec = new RecButtonController(_ctx, 0, 0,
                BitmapFactory.decodeResource(res, R.drawable.transport_rec));
        addTransportButton(0, 2, rec);
        rec.isChecker = true;


        // Addresses are assigned after all three buttons are added to the grid.
        RacktorActivity.changeMidiAdressReplaceAndMove(stop, 0, 21);
        RacktorActivity.changeMidiAdressReplaceAndMove(play, 0, 22);
        RacktorActivity.changeMidiAdressReplaceAndMove(rec, 0, 23);

    }

}
