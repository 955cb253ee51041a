/*
 * Shows the account menu and sends each row's tap to its screen through delayStart. onViewCreated
 * binds the rows, attaches the listeners and then hides the add-users and provisions rows, with
 * their divider lines, when the signed-in user's first role has the same id as the controller's
 * sub-district admin role.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.velvirix.app.R;
import org.velvirix.app.model.RollsModel;
import org.velvirix.app.util.ToolbarConfig;

public class MyAccountFragment extends BaseFragment {

    private TextView changePasswordText;
    private TextView smartLoginText;
    private TextView profileText;
    private TextView addUsersText;
    private TextView provisionsText;

    private View additionalUsersLine;
    private View provisionsLine;

    public static Fragment newInstance() {
        return new MyAccountFragment();
    }

    /**
     * Only the first role in the list is compared. Any exception is caught and logged, for example
     * an empty role list making get(0) throw, or a null user or role. In that case every row stays
     * visible.
     */
    private void hideForCurrentUser() {
        try {
            RollsModel role = getAppController().getUser().getRoles().get(0);
            if (getAppController().getSubDistrictAdminRole().get_id().equals(role.get_id())) {
                addUsersText.setVisibility(View.GONE);
                provisionsText.setVisibility(View.GONE);
                additionalUsersLine.setVisibility(View.GONE);
                provisionsLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setClickListeners() {
        addUsersText.setOnClickListener(view -> delayStart(DistrictSubUsersFragment.newInstance()));
        changePasswordText.setOnClickListener(view -> delayStart(ChangePasswordFragment.newInstance()));
        smartLoginText.setOnClickListener(view -> delayStart(SmartLoginSettingFragment.newInstance()));
        profileText.setOnClickListener(view -> delayStart(ProfileFragment.newInstance()));
        provisionsText.setOnClickListener(view -> delayStart(MandramMappingFragment.newInstance()));
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_my_account;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        // The title is the eighth entry (index 7) of the menu_home string array.
        return new ToolbarConfig<>(R.id.toolbar, getResources().getStringArray(R.array.menu_home)[7]);
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changePasswordText = view.findViewById(R.id.changePassword);
        smartLoginText = view.findViewById(R.id.fourPin);
        profileText = view.findViewById(R.id.profile);
        addUsersText = view.findViewById(R.id.additionalUsers);
        provisionsText = view.findViewById(R.id.manageProvisions);
        additionalUsersLine = view.findViewById(R.id.additionalUsersLine);
        provisionsLine = view.findViewById(R.id.manageProvisionsLine);
        setClickListeners();
        // Runs after the views are bound, because it changes their visibility.
        hideForCurrentUser();
    }
}
