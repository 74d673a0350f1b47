/*
 * Lottie content for a trim-path modifier. It builds start, end and offset keyframe animations
 * from the ShapeTrimPath, adds them to the layer and subscribes to each. Any change in one of them
 * is passed on to every listener registered through addListener. setContents does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TrimPathEffect implements Content, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<?, Float> start;
    public final BaseKeyframeAnimation<?, Float> end;
    public final BaseKeyframeAnimation<?, Float> offset;
    /**
     * Filled only by addListener. A listener added twice is notified twice.
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList();
    public final ShapeTrimPath.Type type;

    public TrimPathEffect(BaseLayer layer, ShapeTrimPath spec) {
        this.name = spec.getName();
        this.hidden = spec.isHidden();
        this.type = spec.getType();
        this.start = spec.getStart().createAnimation();
        this.end = spec.getEnd().createAnimation();
        this.offset = spec.getOffset().createAnimation();
        // The animations are registered with the layer and then subscribed, so each value change
        // reaches onValueChanged.
        layer.addAnimation(this.start);
        layer.addAnimation(this.end);
        layer.addAnimation(this.offset);
        this.start.addUpdateListener(this);
        this.end.addUpdateListener(this);
        this.offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // size is read on each pass, so a listener added during a notification is called in the
        // same loop.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> list, List<Content> list2) {
    }

    public BaseKeyframeAnimation<?, Float> getEnd() {
        return this.end;
    }

    public BaseKeyframeAnimation<?, Float> getOffset() {
        return this.offset;
    }

    public BaseKeyframeAnimation<?, Float> getStart() {
        return this.start;
    }

    public ShapeTrimPath.Type getType() {
        return this.type;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        this.listeners.add(listener);
    }
}
