package cn.com.drararel.fragment;

import androidx.fragment.app.Fragment;

import cn.com.drararel.SlateBaseFragmentActivity;

/**
 * Base of the fragments a base activity switches between: told when reshown, whether it is the
 * one showing, and whether the status bar should use dark icons for it.
 */
public class BaseFragment extends Fragment {
	protected boolean showing;

	/**
	 * Called when the fragment is shown again after being hidden.
	 */
	public void onReshow() {
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * dark switches the status bar to dark icons while this fragment is in front.
	 */
	public void setStatusBarDark(boolean dark) {
		if (dark && getActivity() != null) {
			SlateBaseFragmentActivity.detectStatusBarDarkMode(getActivity());
		}
	}
}
