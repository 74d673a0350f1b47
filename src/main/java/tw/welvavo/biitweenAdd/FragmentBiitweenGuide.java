package tw.welvavo.biitweenAdd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.SnackbarFragment;
import tw.welvavo.R;

/**
 * One page of the image guide. It shows textRes as the text and imageRes as the picture.
 * toolbarTitleRes is read only by the hosting fragment for the toolbar title.
 */
public class FragmentBiitweenGuide extends SnackbarFragment {

    @BindView(R.id.imgGuide)
    ImageView imgGuide;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    Unbinder unbinder;

    private int imageRes;
    private int toolbarTitleRes;
    private int textRes;

    /**
     * For the system, which rebuilds a page after a rotation; onCreate then reads its values back
     * from the saved state.
     */
    public FragmentBiitweenGuide() {
    }

    /**
     * The argument order is toolbar title, text, image, matching the calls in buildGuidePages. The
     * values are kept in fields, not in fragment arguments, and saved with the page's state.
     */
    public FragmentBiitweenGuide(int toolbarTitleRes, int textRes, int imageRes) {
        this.toolbarTitleRes = toolbarTitleRes;
        this.textRes = textRes;
        this.imageRes = imageRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            toolbarTitleRes = savedInstanceState.getInt("toolbarTitleRes");
            textRes = savedInstanceState.getInt("textRes");
            imageRes = savedInstanceState.getInt("imageRes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("toolbarTitleRes", toolbarTitleRes);
        outState.putInt("textRes", textRes);
        outState.putInt("imageRes", imageRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biitween_guide, container, false);
        unbinder = ButterKnife.bind(this, view);

        tvTitle.setText(getString(textRes));
        imgGuide.setImageResource(imageRes);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public int getToolbarTitleRes() { return toolbarTitleRes; }
}
