package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up a first-use guide: the view it points at, how dark the rest of the screen gets, the
 * frame around the view, and the hints shown next to it.
 */
public class GuideOverlayBuilder {

    /**
     * Told when the guide is closed: cancelled with back, or dismissed.
     */
    public interface DialogListener {
        void onCancel();

        void onDismiss();
    }

    /**
     * A hint shown next to the view the guide points at.
     */
    public interface Component {
        View createView(Context context);
    }

    public View targetView;
    public int alpha = 150;
    public int cornerRadius;
    public int padding;
    public boolean autoDismiss;
    public boolean overlayTarget = true;
    public boolean outsideTouchable = true;
    public DialogListener listener;
    public final List<Component> components = new ArrayList<>();

    public GuideOverlayBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public GuideOverlayBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public GuideOverlayBuilder setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public GuideOverlayBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    /**
     * A touch anywhere closes the guide.
     */
    public GuideOverlayBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /**
     * False leaves the view the guide points at free to touch through the guide.
     */
    public GuideOverlayBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * False makes a touch beside the view close the guide.
     */
    public GuideOverlayBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    public GuideOverlayBuilder setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideOverlayBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public GuideOverlay build() {
        return new GuideOverlay(this);
    }
}
