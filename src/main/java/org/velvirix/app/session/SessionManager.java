/*
 * Holds the app-wide session in one shared instance: cached lists filled by callers, the current
 * user, the district, two role records and a list of pending keys. It also builds Retrofit
 * services for the API. Each getApiService or getAdminApiService call first sets the authorization
 * header for a role, then builds a fresh client that captures that header, with callbacks
 * delivered on the main thread. Creating the instance starts a thread that fetches the role list
 * with admin credentials and fills the two role fields when the reply arrives, so they stay null
 * until then. The user is read lazily from the AccountStore, which must be set before getUser or
 * saveUser runs.
 */
package org.velvirix.app.session;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.api.MandramApi;
import org.velvirix.app.callbacks.UserRole;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.model.DistrictModel;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.RollsModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.UserModel;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.Logger;

public class SessionManager {

    private static SessionManager instance;
    /**
     * Lists start empty. Setters replace the reference with the caller's list, so later changes to
     * that list are seen here.
     */
    private List<CompleteHistoryModel> completeHistory = new ArrayList<>();
    private List<CompleteHistoryModel> pastHistory = new ArrayList<>();
    private List<MandramCompleteModel> mandrams = new ArrayList<>();
    private List<DateSlotModel> dateSlots = new ArrayList<>();
    /**
     * Keys may repeat, and consumePendingKey removes one occurrence per call.
     */
    private List<String> pendingKeys = new ArrayList<>();
    private List<MandramUserModel> mandramUsers = new ArrayList<>();
    private AccountStore accountStore;
    private DistrictModel district;
    private UserModel user;
    private RollsModel mandramAdminRole;
    private RollsModel subDistrictAdminRole;
    /**
     * Last header built by updateAuthHeader; it is read only when a client is built.
     */
    private String authHeader;
    private boolean loaded;


    /**
     * The role download starts as soon as the first getInstance call creates the instance.
     */
    private SessionManager(Context context) {
        new RollsLoader().start();
    }

    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds an HTTP Basic header from user:password, Base64-encoded with no line breaks; for user
     * abc and password pw the header is Basic YWJjOnB3. With no user set, the credential is empty
     * and the header is just the prefix. It reads the user field directly, so nothing is loaded
     * from the store here. Roles other than BASIC and ADMIN leave the header unchanged.
     */
    private void updateAuthHeader(UserRole role) {
        String cred;
        switch (role) {
            case BASIC:
                cred = user != null ? user.getUserName() + ":" + user.getPassword() : "";
                authHeader = "Basic " + Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP);
                break;
            case ADMIN:
                cred = "ADMIN_USERNAME:ADMIN_PASSWORD";
                authHeader = "Basic " + Base64.encodeToString(cred.getBytes(), Base64.NO_WRAP);
                break;
            default:
                break;
        }
    }

    private void setMandramAdminRole(RollsModel model) {
        this.mandramAdminRole = model;
    }

    private void setSubDistrictAdminRole(RollsModel model) {
        this.subDistrictAdminRole = model;
    }

    /**
     * Synchronized with getApiService, so one caller's header cannot be replaced between setting
     * it and building the client that captures it.
     */
    private synchronized MandramApi getAdminApiService() {
        updateAuthHeader(UserRole.ADMIN);
        return createRetrofit().create(MandramApi.class);
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Adds the authorization current when the client is built and JSON content type to every
        // request, so a service made for one role keeps its credentials
        String authHeader = getAuthHeader();
        builder.addInterceptor(chain -> {
            Request.Builder requestBuilder = chain.request().newBuilder();

            requestBuilder.header("Authorization", authHeader);
            requestBuilder.header("Content-Type", "application/json");

            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        return builder.build();
    }

    /**
     * The base URL comes from a system property with a built-in default. The callback executor
     * posts to the main looper, so Callback methods run on the UI thread.
     */
    private Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(System.getProperty("api.base.url", "http://api.service.example:1010"))
                .client(createHttpClient())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create());

        return builder.build();
    }

    private String getAuthHeader() {
        return authHeader;
    }

    /**
     * Each call builds a new client and Retrofit instance bound to the current user's credentials,
     * so a service obtained before the user changes keeps sending the old ones.
     */
    public synchronized MandramApi getApiService() {
        updateAuthHeader(UserRole.BASIC);
        return createRetrofit().create(MandramApi.class);
    }

    /**
     * Linear scan that returns the first entry with a matching id, or null when none matches.
     */
    public MandramCompleteModel findMandramById(String mandramId) {
        for (MandramCompleteModel model : mandrams) {
            if (model.get_id().equals(mandramId)) {
                return model;
            }
        }
        return null;
    }

    /**
     * The replace branch swaps the container's content with slide animations; the other branch
     * adds on top without animations. Both go on the back stack under the given tag, so back
     * navigation undoes the transaction.
     */
    public void openFragment(FragmentManager fragmentManager, Fragment target, int containerId, String backstackTag, boolean replace) {
        if (replace) {
            fragmentManager.beginTransaction()
                    .addToBackStack(backstackTag)
                    .setCustomAnimations(
                            R.animator.slide_left_enter,
                            R.animator.slide_left_exit,
                            R.animator.slide_right_enter,
                            R.animator.slide_right_exit)
                    .replace(containerId, target)
                    .commit();
        } else {
            fragmentManager.beginTransaction()
                    .addToBackStack(backstackTag)
                    .add(containerId, target)
                    .commit();
        }
    }

    public void setMandrams(List<MandramCompleteModel> mandrams) {
        this.mandrams = mandrams;
    }

    public void setAccountStore(AccountStore store) {
        this.accountStore = store;
    }

    public void setDistrict(DistrictModel district) {
        this.district = district;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void addPendingKey(String key) {
        pendingKeys.add(key);
    }

    public void setCompleteHistory(List<CompleteHistoryModel> completeHistory) {
        this.completeHistory = completeHistory;
    }

    /**
     * Saves through getUser, so with no user in memory it saves whatever was just loaded from the
     * store.
     */
    public boolean saveUser() {
        return accountStore.saveAccount(getUser());
    }

    /**
     * Falls back to the stored account when no user is held and caches it; the result is null when
     * the store has no row.
     */
    public UserModel getUser() {
        if (!FieldUtils.isPresent(user)) {
            user = accountStore.loadAccount();
        }
        return user;
    }

    public void setDateSlots(List<DateSlotModel> dateSlots) {
        this.dateSlots = dateSlots;
    }

    /**
     * Reports whether the key was pending and removes its first occurrence. A key added twice
     * returns true on two calls, then false.
     */
    public boolean consumePendingKey(String key) {
        boolean exists = pendingKeys.contains(key);
        pendingKeys.remove(key);
        return exists;
    }

    /**
     * Throws when the history was set to null. Otherwise it compares each entry's date, in
     * String.valueOf form, to the argument and returns the first match or null.
     */
    public CompleteHistoryModel findHistoryByDate(String date) {
        if (completeHistory == null) {
            throw new NullPointerException("Empty History");
        }
        for (CompleteHistoryModel model : completeHistory) {
            if (String.valueOf(model.getAvailabilityDateSlot().getDate()).equals(date)) {
                return model;
            }
        }
        return null;
    }

    public DistrictModel getDistrict() {
        return district;
    }

    public void setPastHistory(List<CompleteHistoryModel> pastHistory) {
        this.pastHistory = pastHistory;
    }

    public List<MandramCompleteModel> getMandrams() {
        return mandrams;
    }

    public void setMandramUsers(List<MandramUserModel> mandramUsers) {
        this.mandramUsers = mandramUsers;
    }

    public RollsModel getMandramAdminRole() {
        return mandramAdminRole;
    }

    public RollsModel getSubDistrictAdminRole() {
        return subDistrictAdminRole;
    }

    public List<CompleteHistoryModel> getCompleteHistory() {
        return completeHistory;
    }

    public List<DateSlotModel> getDateSlots() {
        return dateSlots;
    }

    public List<CompleteHistoryModel> getPastHistory() {
        return pastHistory;
    }

    public List<MandramUserModel> getMandramUsers() {
        return mandramUsers;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The thread's run only enqueues an asynchronous request, so it ends almost at once, and the
     * reply is handled later on the main thread.
     */
    private class RollsLoader extends Thread {

        /**
         * On error or a missing list, the role fields keep their current values. Names are
         * compared exactly, and if a name appears more than once the last entry wins.
         */
        private void assignRoles(List<RollsModel> models, boolean errorOccurred) {
            if (!errorOccurred) {
                if (FieldUtils.isPresent(models)) {
                    for (RollsModel role : models) {
                        if (role.getRoleName().equals("Mandram Admin")) {
                            setMandramAdminRole(role);
                        }
                        if (role.getRoleName().equals("Sub-District Admin")) {
                            setSubDistrictAdminRole(role);
                        }
                    }
                }
            }
        }

        /**
         * Uses the admin service, so this request carries the admin header rather than the user's.
         */
        void downloadRolls() {
            getAdminApiService().getRoles().enqueue(new Callback<ServiceCall<List<RollsModel>>>() {
                @Override
                public void onResponse(Call<ServiceCall<List<RollsModel>>> call, Response<ServiceCall<List<RollsModel>>> response) {
                    if (FieldUtils.isPresent(response.body())) {
                        assignRoles(response.body().getResult(), false);
                    } else {
                        assignRoles(null, true);
                    }
                }

                @Override
                public void onFailure(Call<ServiceCall<List<RollsModel>>> call, Throwable t) {
                    assignRoles(null, true);
                    Logger.log(RollsLoader.class, "failed to download rolls");
                }
            });
        }

        @Override
        public void run() {
            downloadRolls();
        }
    }
}
