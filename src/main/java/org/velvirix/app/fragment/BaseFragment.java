/*
 * Gives each screen fragment a shared setup. onCreateView inflates the layout a subclass names,
 * wires the toolbar it describes into the host activity's action bar, and builds a non-cancelable
 * progress dialog. Subclasses then reach the session singleton, toasts, drawables, field errors
 * and a delayed fragment opener through these helpers. The toolbar and dialog exist only after
 * onCreateView has run, so the title setters and getProgressDialog depend on that order.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import org.velvirix.app.R;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.KeyboardUtils;
import org.velvirix.app.util.ToolbarConfig;

/**
 * Base fragment includes toolbar, progress dialog
 * which provides common functionality for sub-classes.
 */
public abstract class BaseFragment extends Fragment {
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    /**
     * Set while a delayed fragment open is pending; delayStart ignores calls while it is true.
     */
    public boolean lock;

    /**
     * Called from onCreateView, so getProgressDialog returns null until the view has been created.
     * The user cannot cancel it, so callers must dismiss it themselves.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.dialog_processing));
        progressDialog.setCancelable(false);
    }

    /**
     * A null config leaves toolbar unset, and setActionBarTitle and setActionBarSubtitle then have
     * no toolbar to use. The host activity must be an AppCompatActivity for the casts.
     */
    private void setupToolbar(final View view) {
        final ToolbarConfig<Integer, String> config = onCreateToolbar();
        if (config != null) {
            toolbar = view.findViewById(config.getToolbarId());
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(10f);
                actionBar.setTitle(config.getTitle());
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
            }

            // Runs the subclass hook first, then hides the soft keyboard for the inflated view.
            toolbar.setNavigationOnClickListener(clickedView -> {
                onToolbarNavigationClick();
                KeyboardUtils.hideKeyboard(getActivity(), view);
            });
        }
    }

    protected void showToast(int messageId) {
        // A NullPointerException raised while making or showing the toast is printed and
        // swallowed; the String overload below has no such guard.
        try {
            Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public SessionManager getAppController() {
        return SessionManager.getInstance(getActivity());
    }


    public Drawable getDrawable(int id) {
        return ContextCompat.getDrawable(getActivity(), id);
    }

    public Drawable getErrorIcon() {
        Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_alert);
        // TextView.setError with an icon needs the drawable's bounds set, so they are sized to the
        // icon's intrinsic width and height.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        return icon;
    }

    /**
     * Get progress dialog of the current fragment.
     *
     * @return ProgressDialog instance
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public void setActionBarTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setActionBarSubtitle(String title) {
        toolbar.setSubtitle(title);
    }

    /**
     * Layout to be associated to current fragment.
     *
     * @return int - resource layout id
     */
    public abstract int onCreateLayout();

    /**
     * Toolbar configuration including id and title.
     *
     * @return ToolbarConfig
     */
    public abstract ToolbarConfig<Integer, String> onCreateToolbar();

    /**
     * Navigation click in the toolbar
     */
    public abstract void onToolbarNavigationClick();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(onCreateLayout(), container, false);
        setupToolbar(view);
        setProgressDialog();
        return view;
    }

    /**
     * Always returns false, so a validator can end a branch with return setError(...) to report
     * failure.
     */
    public boolean setError(EditText editText, String error) {
        editText.requestFocus();
        editText.setError(error, getErrorIcon());
        return false;
    }
    /**
     * The lock drops repeated calls while one open is pending; after 800 ms the fragment is opened
     * in the activity_main container with a null title, and then the lock is cleared.
     */
    protected void delayStart(Fragment fragment) {
        if (!lock) {
            lock = true;
            new Handler().postDelayed(() -> {
                getAppController()
                        .openFragment(getFragmentManager(), fragment, R.id.activity_main, null, true);
                lock = false;
            }, 800);
        }
    }
    /**
     * Works like the overload above but passes title on to openFragment.
     */
    protected void delayStart(Fragment fragment, String title) {
        if (!lock) {
            lock = true;
            new Handler().postDelayed(() -> {
                getAppController()
                        .openFragment(getFragmentManager(), fragment, R.id.activity_main, title, true);
                lock = false;
            }, 800);
        }
    }
}
