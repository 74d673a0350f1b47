package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start, end and offset animations of a trim path and relays a change in any of them to
 * its own listeners.
 */
public class TrimPathEffect implements DrawableContent, ValueAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final ValueAnimation<?, Float> start;
    public final ValueAnimation<?, Float> end;
    public final ValueAnimation<?, Float> offset;
    public final List<ValueAnimation.AnimationListener> listeners = new ArrayList();
    public final TrimPathSpec.Type type;

    public TrimPathEffect(RenderLayer layer, TrimPathSpec spec) {
        this.name = spec.getName();
        this.hidden = spec.isHidden();
        this.type = spec.getType();
        this.start = spec.getStart().createAnimation();
        this.end = spec.getEnd().createAnimation();
        this.offset = spec.getOffset().createAnimation();
        // The layer and this object both register on all three animations, so a change to any one
        // reaches onValueChanged.
        layer.addAnimation(this.start);
        layer.addAnimation(this.end);
        layer.addAnimation(this.offset);
        this.start.addListener(this);
        this.end.addListener(this);
        this.offset.addListener(this);
    }

    @Override
    public void onValueChanged() {
        // size() is read on every pass, so a listener added during dispatch is also called in this
        // round.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<DrawableContent> list, List<DrawableContent> list2) {
    }

    public ValueAnimation<?, Float> getEnd() {
        return this.end;
    }

    public ValueAnimation<?, Float> getOffset() {
        return this.offset;
    }

    public ValueAnimation<?, Float> getStart() {
        return this.start;
    }

    public TrimPathSpec.Type getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void addListener(ValueAnimation.AnimationListener listener) {
        this.listeners.add(listener);
    }
}
