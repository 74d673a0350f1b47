package unnamed;

/**
 * Rectangle shape description: name, hidden flag, and position, size and corner radius values, all
 * held in final fields.
 */
public class ShapeSpec implements ContentSpec {
    public final PointValue position;
    public final FloatValue cornerRadius;
    public final boolean hidden;
    public final String name;
    public final PointValue size;

    public ShapeSpec(String str, PointValue position, PointValue size, FloatValue cornerRadius, boolean z) {
        this.name = str;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.hidden = z;
    }

    public PointValue getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public PointValue getSize() {
        return this.size;
    }

    public FloatValue getCornerRadius() {
        return this.cornerRadius;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public DrawableContent toContent(CompositionDrawable drawable, RenderLayer layer) {
        return new RectContent(drawable, layer, this);
    }
}
