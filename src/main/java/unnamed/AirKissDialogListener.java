package unnamed;

import tw.welvavo.addnewdevice.FragmentPkPair_add02;
import tw.welvavo.dialog.DialogAirKiss;

/**
 * Ties the pairing dialog to the page that opened it.
 */
public class AirKissDialogListener implements DialogAirKiss.Callback2 {
    public final FragmentPkPair_add02 fragment;

    public AirKissDialogListener(FragmentPkPair_add02 fragment) {
        this.fragment = fragment;
    }
}
