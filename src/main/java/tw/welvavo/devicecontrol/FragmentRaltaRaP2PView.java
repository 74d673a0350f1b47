/*
 * Fragment that shows a P2PView for one device and forwards the view's events to listeners set by
 * its host. newInstance stores the device uid in the arguments, and onCreateView inflates the
 * layout and binds p2pView. onViewCreated reads the uid back, wires click and attach forwarding,
 * and hands p2pView to the device's connection when that connection is a DoorBellConnection.
 * Resume and pause are relayed to an optional ResumePauseListener, and onDestroyView releases the
 * binding.
 */
package tw.welvavo.devicecontrol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.p2p.core.P2PView;

import tw.welvavo.PKApplication;
import tw.welvavo.R;

import unnamed.DebugLog;
import unnamed.DeviceChannel;
import unnamed.DoorBellConnection;

public class FragmentRaltaRaP2PView extends Fragment {
    @BindView(R.id.p2pView)
    public P2PView p2pView;
    public P2PView getP2pView() {
        return p2pView;
    }

    /**
     * Host-supplied listeners, each null until its setter is called; every forwarding site checks
     * for null at event time, so they can be set before or after the view exists and a change
     * applies from the next event.
     */
    public View.OnClickListener clickListener;

    public View.OnAttachStateChangeListener attachStateListener;

    public ResumePauseListener resumePauseListener;

    public void setClickListener(View.OnClickListener ls) {
        this.clickListener = ls;
    }

    public void setAttachStateListener(View.OnAttachStateChangeListener ls) {
        this.attachStateListener = ls;
    }

    public void setResumePauseListener(ResumePauseListener ls) {
        this.resumePauseListener = ls;
    }

    /**
     * The uid is the only argument; keeping it in the arguments Bundle rather than a field lets it
     * survive the fragment being re-created by the system.
     */
    public static FragmentRaltaRaP2PView newInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("Uid", uid);

        FragmentRaltaRaP2PView fragment = new FragmentRaltaRaP2PView();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Null until onViewCreated copies it from the arguments; stays null if the fragment was
     * created without them.
     */
    public String uid = null;

    public Unbinder binding = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.w_twgy_gwellp2p_view_item, container, false);

        // Fills p2pView; the returned binding is kept so onDestroyView can undo it.
        binding = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls p2pView, so getP2pView returns null after this point.
        binding.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (resumePauseListener != null) {
            resumePauseListener.onPause2();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumePauseListener != null) {
            resumePauseListener.onResume2();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            uid = getArguments().getString("Uid");
        } else {
            DebugLog.logInvalidPrecondition();
        }

        p2pView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });

        p2pView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (attachStateListener != null) {
                    attachStateListener.onViewAttachedToWindow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (attachStateListener != null) {
                    attachStateListener.onViewDetachedFromWindow(v);
                }
            }
        });

        // The connection is looked up with the uid read above; for any other connection type
        // p2pView is not attached to anything.
        DeviceChannel deviceChannel = PKApplication.getConnection(uid);

        if (deviceChannel instanceof DoorBellConnection) {
            if (p2pView != null) {
                ((DoorBellConnection) deviceChannel).attachView(p2pView);
            } else {
                DebugLog.logInvalidPrecondition();
            }
        }
    }

    /**
     * Its methods are called after the fragment's own onResume or onPause has run.
     */
    public interface ResumePauseListener {
        void onResume2();
        void onPause2();
    }
}
