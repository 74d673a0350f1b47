package unnamed;

/**
 * One row of a two-line list: a title, a line below it and an icon.
 */
public class RelayItem {

    public String title;
    public String subtitle;
    public int iconResId;

    public RelayItem(String title, String subtitle, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }
}
