/*
 * Holds the title, toolbar, web view and progress bar of a web page screen, all assigned by
 * FragmentWebView_ViewBinding once ButterKnife binds the fragment to its layout.
 */
package tw.welvavo;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import unnamed.SnackbarFragment;

public class FragmentWebView extends SnackbarFragment {

    @BindView(R.id.toolbar_title)
    public TextView toolbarTitle;

    @BindView(R.id.toolbar_type1)
    public Toolbar toolbarType1;

    @BindView(R.id.webview)
    public WebView mWebView;

    @BindView(R.id.progress)
    public ProgressBar mProgressBar;

    public FragmentWebView() {

    }

}
