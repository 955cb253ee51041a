/*
 * Lets the signed-in user pick another user of the current district and choose which mandrams are
 * provisioned to that user. On view creation it loads the district users from the controller cache
 * or the API, removes the signed-in user from that list, and fetches all mandrams if the cache is
 * empty. Selecting a user clears every check, asks the API for that user's mapped mandrams and
 * checks the matching local ones. The submit button is revealed for a real user and hidden for the
 * prompt. Submitting sends the user id, district id and checked mandram ids, and the status string
 * returned is shown as a toast.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.MandramSelectionAdapter;
import org.velvirix.app.ui.GridSpacingItemDecoration;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.RevealAnimator;
import org.velvirix.app.util.ToolbarConfig;
import org.velvirix.app.model.DistrictModel;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.ResponseStatus;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.UpdateProvisionsModel;

public class MandramMappingFragment extends BaseFragment {

    private MandramSelectionAdapter mandramAdapter;
    /**
     * users.get(i) matches spinner position i + 1, because buildUserLabels puts a prompt at 0 and
     * removes the signed-in user from this list before making labels.
     */
    private List<MandramUserModel> users;
    /**
     * The checked flags live on these objects; the adapter draws them, while clearChecked,
     * markCheckedMandrams and submitProvisions read and write them.
     */
    private List<MandramCompleteModel> mandrams;
    private AppCompatSpinner usersSpinner;
    private Button submitButton;

    public static Fragment newInstance() {
        return new MandramMappingFragment();
    }

    /**
     * Position 0 is the prompt, so submit is hidden. For any other position it is shown only when
     * currently INVISIBLE, so switching between users does not replay the reveal.
     */
    private void updateSubmitVisibility(int position) {
        switch (position) {
            case 0:
                hideSubmit();
                break;
            default:
                if (submitButton.getVisibility() == View.INVISIBLE) {
                    showSubmit();
                }
        }
    }

    private void loadDistrictUsers(String districtId) {
        getProgressDialog().show();
        getAppController().getApiService().getDistrictUsers(districtId).enqueue(new Callback<ServiceCall<List<MandramUserModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<MandramUserModel>>> call, Response<ServiceCall<List<MandramUserModel>>> response) {
                if (FieldUtils.isPresent(response.body())) {
                    onUsersLoaded(response.body().getResult(), false);
                } else {
                    onUsersLoaded(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<MandramUserModel>>> call, Throwable t) {
                onUsersLoaded(null, true);
            }
        });
    }

    /**
     * Checks each local mandram whose id appears in the mapped list; mapped ids with no local
     * match are ignored. Example: mapped ids a and c against local a, b, c check a and c and leave
     * b cleared. Each lookup is a linear scan of the local list.
     */
    private void markCheckedMandrams(List<DistrictModel> mandramsAfterLoad) {

        for (DistrictModel mandram : mandramsAfterLoad) {
            MandramCompleteModel found  = findMandram(mandram.get_id());
            if (found != null) {
                found.setChecked(true);
            }
        }
        mandramAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the list both in the controller and in the field before rebuilding the spinner; a
     * null or empty list without error leaves the spinner as it was and shows nothing.
     */
    private void onUsersLoaded(List<MandramUserModel> users, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(users)) {
                getAppController().setMandramUsers(users);
                this.users = users;
                populateSpinner();
            }
        }
    }

    private void loadMappedMandrams(DistrictModel model) {
        getProgressDialog().show();
        getAppController().getApiService().getDistrictMandrams(model).enqueue(new Callback<ServiceCall<List<DistrictModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<DistrictModel>>> call, Response<ServiceCall<List<DistrictModel>>> response) {
                if (FieldUtils.isPresent(response.body())) {
                    onDistrictMandrams(response.body().getResult(), false);
                } else {
                    onDistrictMandrams(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<DistrictModel>>> call, Throwable t) {
                onDistrictMandrams(null, true);
            }
        });
    }

    /**
     * A present status shows its own string result; an absent one, as when sendProvisions passes a
     * null body, falls back to the generic error toast.
     */
    private void onStatusResponse(ResponseStatus status, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(status)) {
                showToast(status.getStringResult());
            } else {
                showToast(R.string.toast_something_wrong);
            }
        }
    }

    private void sendProvisions(UpdateProvisionsModel model) {
        getProgressDialog().show();
        getAppController().getApiService().updateDistrictMandrams(model).enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // The body is passed unchecked, so a response without one reaches onStatusResponse
                // as a null status with error false.
                onStatusResponse(response.body(), false);
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                onStatusResponse(null, true);
            }
        });
    }

    /**
     * Returns the first mandram whose id equals the given one, or null when none does.
     */
    private MandramCompleteModel findMandram(String id) {
        for(MandramCompleteModel mandram : mandrams) {
            if (mandram.get_id().equals(id)) {
                return mandram;
            }
        }

        return null;
    }

    private void bindListeners() {
        usersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Clears all checks first so the previous user's marks do not carry over. Spinner
                // index minus one gives the users index because of the prompt at 0. Without a
                // district nothing can be submitted, so submit stays as it was.
                if (position != 0) {
                    clearChecked();
                    try {
                        assignUser(position - 1);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        showToast(e.getMessage());
                        return;
                    }
                }
                updateSubmitVisibility(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(v -> submitProvisions());
    }

    /**
     * Takes a users index, the spinner position minus one, and asks for that single user's mapped
     * mandrams in the current district. With no district in the controller, getDistrict().get_id()
     * throws the NullPointerException the caller catches.
     */
    private void assignUser(int position) throws NullPointerException {
        DistrictModel model = new DistrictModel();
        model.setDistrict(getAppController().getDistrict().get_id());
        List<String> users = new ArrayList<>(1);
        users.add(this.users.get(position).get_id());
        model.setUsers(users);
        loadMappedMandrams(model);
    }

    /**
     * On success replaces the field, the controller cache and the adapter items together; on error
     * or an empty result the previous list stays.
     */
    private void onMandramsLoaded(List<MandramCompleteModel> mandrams, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            Toast.makeText(getActivity(), R.string.toast_something_wrong, Toast.LENGTH_SHORT).show();
        } else {
            if (FieldUtils.isPresent(mandrams)) {
                this.mandrams = mandrams;
                getAppController().setMandrams(mandrams);
                mandramAdapter.setItems(this.mandrams);
            }
        }
    }

    /**
     * Uses the reveal animation from API 21 (Lollipop) on, and a plain visibility change on older
     * versions; hideSubmit mirrors this.
     */
    private void showSubmit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealAnimator.toggleAnimation(submitButton, true);
        } else {
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    private void onDistrictMandrams(List<DistrictModel> result, boolean error) {
        getProgressDialog().dismiss();
        if (error) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(result)) {
                markCheckedMandrams(result);
            }
        }
    }

    private void hideSubmit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RevealAnimator.toggleAnimation(submitButton, false);
        } else {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches only when the cached list is empty; otherwise the list taken in onCreate is used as
     * is.
     */
    private void loadIfNeeded() {
        if (!FieldUtils.isPresent(mandrams)) {
            fetchMandrams();
        }
    }

    /**
     * Prefers the controller's cached users. fetchUsers throws when there is no district, and that
     * exception is only logged here, leaving the spinner without an adapter.
     */
    private void loadUsers() {
        if (FieldUtils.isPresent(getAppController().getMandramUsers())) {
            users = getAppController().getMandramUsers();
            populateSpinner();
        } else {
            try {
                fetchUsers();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void populateSpinner() {
        ArrayAdapter<String> userAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, buildUserLabels());
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        usersSpinner.setAdapter(userAdapter);
    }

    /**
     * Removes the signed-in user from users in place through the iterator, which avoids a
     * ConcurrentModificationException and keeps users aligned with the labels after the prompt.
     * Example: users u1, me, u2 become u1, u2 and the labels prompt, u1, u2, so spinner position 2
     * maps to users.get(1), u2.
     */
    private List<String> buildUserLabels() {
        List<String> userLabels = new ArrayList<>();
        userLabels.add(getString(R.string.str_select_user));
        String currentUser = getAppController().getUser().get_id();
        Iterator<MandramUserModel> iterator = users.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get_id().equals(currentUser)) {
                iterator.remove();
            }
        }
        for (MandramUserModel user : users) {
            userLabels.add(user.getName());
        }
        return userLabels;
    }

    /**
     * Resets every flag before a new user's mapping is marked, then redraws the grid.
     */
    private void clearChecked() {
        for (MandramCompleteModel mandram : mandrams) {
            mandram.setChecked(false);
        }
        mandramAdapter.notifyDataSetChanged();
    }

    private void fetchUsers() {
        if (getAppController().getDistrict() == null) {
            throw new NullPointerException(getString(R.string.exp_user_district_null));
        }
        loadDistrictUsers(getAppController().getDistrict().get_id());
    }

    private void fetchMandrams() {
        getProgressDialog().show();
        getAppController().getApiService().getMandramsPopulated().enqueue(new Callback<ServiceCall<List<MandramCompleteModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<MandramCompleteModel>>> call, Response<ServiceCall<List<MandramCompleteModel>>> response) {
                if (response.body() != null) {
                    onMandramsLoaded(response.body().getResult(), false);
                } else {
                    onMandramsLoaded(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<MandramCompleteModel>>> call, Throwable t) {
                onMandramsLoaded(null, true);
            }
        });

    }

    /**
     * Gathers the ids of checked mandrams in list order; an empty selection is still sent. The
     * user is spinner position minus one, and submit is only revealed for positions above 0.
     */
    private void submitProvisions() {
        List<String> checked = new ArrayList<>();
        for (MandramCompleteModel mandram : mandrams) {
            if (mandram.isChecked()) {
                checked.add(mandram.get_id());
            }
        }
        UpdateProvisionsModel provisions = new UpdateProvisionsModel();
        provisions.setUser(users.get(usersSpinner.getSelectedItemPosition() - 1).get_id());
        provisions.setDistrict(getAppController().getDistrict().get_id());
        provisions.setMandrams(checked);
        sendProvisions(provisions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mandrams = getAppController().getMandrams();
        // Created here over the cached list so onViewCreated only attaches it; onMandramsLoaded
        // later swaps items through setItems.
        mandramAdapter = new MandramSelectionAdapter(mandrams);
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_mandram_mapping;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        return new ToolbarConfig<>(R.id.toolbar, getString(R.string.str_manage_provision));
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView mandramList = view.findViewById(R.id.mandramList);
        // Three-column grid; the spacing decoration is given the same column count.
        mandramList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mandramList.addItemDecoration(new GridSpacingItemDecoration(3, 5, true));
        mandramList.setAdapter(mandramAdapter);
        usersSpinner = view.findViewById(R.id.usersList);
        submitButton = view.findViewById(R.id.submit);
        // Listeners are bound before loadUsers, which may set the spinner adapter at once from the
        // cache, so the first selection already reaches the listener.
        bindListeners();
        loadUsers();
        loadIfNeeded();
    }
}
