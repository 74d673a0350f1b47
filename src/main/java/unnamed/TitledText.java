/*
 * ViewModel holding a title and a text string; only the text has a getter.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class TitledText extends ViewModel {

    public String title;
    public String text;

    public void setText(String t) {
        text = t;
    }

    public void setTitle(String t) {
        title = t;
    }

    public String getText() {
        return text;
    }
}
