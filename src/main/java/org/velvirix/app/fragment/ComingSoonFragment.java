/*
 * Shows a static placeholder layout with no toolbar configuration; toolbar navigation simply goes
 * back to the previous screen.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;

import org.velvirix.app.R;
import org.velvirix.app.util.ToolbarConfig;

public class ComingSoonFragment extends BaseFragment {
  public static Fragment newInstance() {
    return new ComingSoonFragment();
  }

  @Override
  public int onCreateLayout() {
    return R.layout.fragment_coming_soon;
  }

  @Override
  public ToolbarConfig<Integer, String> onCreateToolbar() {
    return null;
  }

  @Override
  public void onToolbarNavigationClick() {
    getActivity().onBackPressed();
  }
}
