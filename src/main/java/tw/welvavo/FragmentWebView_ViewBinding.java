/*
 * Assigns the four view fields of a FragmentWebView from the bound layout and clears them again on
 * unbind. The constructor looks up each id in source and casts it to the field's type. unbind
 * drops the target first, so a repeat call finds it null and throws IllegalStateException.
 */
package tw.welvavo;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FragmentWebView_ViewBinding implements Unbinder {
  public FragmentWebView target;

  public FragmentWebView_ViewBinding(FragmentWebView target, View source) {
    this.target = target;

    // The string names the field in the error ButterKnife raises when the id is missing or holds a
    // view of another type.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarType1 = Utils.findRequiredViewAsType(source, R.id.toolbar_type1, "field 'toolbarType1'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FragmentWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarType1 = null;
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
