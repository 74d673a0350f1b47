/*
 * Binds the P2PView in a FragmentRaltaRaP2PView layout into its p2pView field and clears it again
 * on unbind. The lookup throws if the layout lacks a P2PView under id p2pView, and a second unbind
 * throws because target is already null.
 */
package tw.welvavo.devicecontrol;

import android.view.View;

import butterknife.Unbinder;

import com.p2p.core.P2PView;

import tw.welvavo.R;

import butterknife.internal.Utils;

public class FragmentRaltaRaP2PView_ViewBinding implements Unbinder {
    public FragmentRaltaRaP2PView target;

    public FragmentRaltaRaP2PView_ViewBinding(final FragmentRaltaRaP2PView target, View source) {
        this.target = target;

        target.p2pView = Utils.findRequiredViewAsType(source, R.id.p2pView, "field 'p2pView'", P2PView.class);
    }

    @Override
    public void unbind() {
        FragmentRaltaRaP2PView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.p2pView = null;
    }
}
