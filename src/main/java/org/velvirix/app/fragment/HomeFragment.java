/*
 * Serves as the main menu: a header with the user's profile name and current district, a
 * three-column grid of nine entries that open feature screens, and logout. It takes the shared
 * SessionManager in onCreate. While resumed, it registers itself as MainActivity's back-press
 * handler, so back asks to log out instead of leaving. If the session has no district yet, it
 * fetches the user's districts and makes the first one current.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.activity.AuthenticationActivity;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.adapter.HomeMenuAdapter;
import org.velvirix.app.callbacks.BackPressListener;
import org.velvirix.app.callbacks.ItemClickListener;
import org.velvirix.app.model.DistrictModel;
import org.velvirix.app.model.HomeMenuModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.ui.GridSpacingItemDecoration;
import org.velvirix.app.util.FieldUtils;

public class HomeFragment extends Fragment implements BackPressListener, ItemClickListener {

    private CoordinatorLayout coordinatorLayout;
    private TextView profileNameText, districtNameText;
    private RecyclerView menuRecyclerView;
    private HomeMenuAdapter menuAdapter;
    private SessionManager appController;
    /**
     * Set while a delayed navigation is pending so extra taps in that window are ignored.
     */
    private boolean navigating;

    /**
     * Callback to handle districts service call response
     * Sets first district for the session as current
     * district
     */
    private void onDistrictsLoaded(ServiceCall<List<DistrictModel>> districts, boolean failed) {
        // On failure the district stays unset and the header stays blank; districts is null only
        // on the failed path, so getResult is reached only with a body.
        if (!failed) {
            if (FieldUtils.isPresent(districts.getResult())) {
                // The first district becomes the session's current one, which the sub-user screens
                // read through getDistrict.
                appController.setDistrict(districts.getResult().get(0));
                districtNameText.setText(appController.getDistrict().getName());
            }
        }
    }

    public static Fragment newInstance() {
        return new HomeFragment();
    }

    private void showFragmentDelayed(final Fragment fragmentToShow) {
        // A double tap within the 800 ms delay opens one screen, because the second tap sees
        // navigating still true; the flag clears only after the fragment is opened.
        if (!navigating) {
            navigating = true;
            new Handler().postDelayed(() -> {
                appController.openFragment(getFragmentManager(), fragmentToShow,
                        R.id.activity_main, null, true);

            navigating = false;
        }, 800);
        }
    }

    private void setupMenu() {
        menuAdapter = new HomeMenuAdapter(buildMenuItems());
        menuAdapter.setOnItemClickListener(this);
        // Span count 3 matches the spacing decoration's first argument, so the nine items form
        // three rows of three.
        menuRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        menuRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 5, true));
        menuRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * Updates logged in user details and current district of the user
     */
    private void updateHeader() {
        // Assumes a logged-in user is in the session; getUser must not be null here.
        profileNameText.setText(appController.getUser().getProfileName());

        if (appController.getDistrict() != null) {
            districtNameText.setText(appController.getDistrict().getName());
        } else {
            loadDistricts();
        }
    }

    private ArrayList<HomeMenuModel> buildMenuItems() {
        // Fixed at nine: menu_home needs at least nine strings, and icons are looked up as
        // ic_menu_0 to ic_menu_8, where getIdentifier yields 0 for any missing drawable.
        ArrayList<HomeMenuModel> models = new ArrayList<>(9);
        String[] texts = getActivity().getResources().getStringArray(R.array.menu_home);

        for (int i = 0; i < 9; i++) {
            int resource = getActivity().getResources().getIdentifier("ic_menu_" + i, "drawable",
                    getActivity().getPackageName());
            models.add(new HomeMenuModel(texts[i], resource));
        }

        return models;
    }

    /**
     * Shows logout confirmation snackbar
     */
    private void showLogoutConfirmation() {
        // Logout runs only if the action is tapped while the long snackbar is showing; otherwise
        // nothing changes.
        Snackbar.make(coordinatorLayout,
                getString(R.string.toast_are_u_sure), Snackbar.LENGTH_LONG)
                .setAction(R.string.str_logout, view -> logout())
                .setActionTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary))
                .show();
    }

    /**
     * Destroy user session
     */
    private void logout() {
        // The session is cleared before the activity finishes so the next login starts with no
        // cached user, district or lists.
        clearSession();
        getActivity().finish();
        startActivity(new Intent(getActivity(), AuthenticationActivity.class));
    }

    /**
     * Lists are reset to empty rather than null, so screens that check FieldUtils.isPresent see
     * nothing cached and refetch, as DistrictSubUsersFragment does.
     */
    private void clearSession() {
        appController.setUser(null);
        appController.setDistrict(null);
        appController.setCompleteHistory(new ArrayList<>());
        appController.setPastHistory(new ArrayList<>());
        appController.setMandrams(new ArrayList<>());
        appController.setDateSlots(new ArrayList<>());
        appController.setMandramUsers(new ArrayList<>());
    }

    public void loadDistricts() {
        appController.getApiService().getUserDistricts().enqueue(new Callback<ServiceCall<List<DistrictModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<DistrictModel>>> call, Response<ServiceCall<List<DistrictModel>>> response) {
                // Only a missing body counts as failure here; the result inside is checked in
                // onDistrictsLoaded.
                if (response.body() != null) {
                    onDistrictsLoaded(response.body(), false);
                } else {
                    onDistrictsLoaded(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<DistrictModel>>> call, Throwable t) {
                onDistrictsLoaded(null, true);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {

        // Positions follow the order of menu_home; 5 opens ComingSoonFragment and 8 asks to log
        // out instead of navigating.
        if (position == 0) {
            showFragmentDelayed(CalendarFragment.newInstance());
        } else if (position == 1) {
            showFragmentDelayed(BookingFragment.newInstance());
        } else if (position == 2) {
            showFragmentDelayed(CancelBookingFragment.newInstance());
        } else if (position == 3) {
            showFragmentDelayed(MandramListFragment.newInstance());
        } else if (position == 4) {
            showFragmentDelayed(BookingHistoryFragment.newInstance());
        } else if (position == 5) {
            showFragmentDelayed(ComingSoonFragment.newInstance());
        } else if (position == 6) {
            showFragmentDelayed(FeedbackFragment.newInstance());
        } else if (position == 7) {
            showFragmentDelayed(MyAccountFragment.newInstance());
        } else if (position == 8) {
            showLogoutConfirmation();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the menu never pops directly; it always goes through the logout confirmation.
        showLogoutConfirmation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appController = SessionManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onPause() {
        // The handler is cleared on pause and set on resume so back is routed here only while this
        // screen is in front; getActivity() must be a MainActivity or the cast throws.
        super.onPause();
        ((MainActivity) getActivity()).setBackPressHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setBackPressHandler(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        profileNameText = view.findViewById(R.id.profileName);
        districtNameText = view.findViewById(R.id.districtName);
        menuRecyclerView = view.findViewById(R.id.menuRecyclerView);
        coordinatorLayout = view.findViewById(R.id.coordianatorLayout);

        setupMenu();
        // Fetches districts only when the session has none, so returning to this screen does not
        // refetch.
        updateHeader();
    }
}
