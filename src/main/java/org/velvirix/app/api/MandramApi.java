/*
 * Declares the Retrofit endpoints the app calls for bookings, payments, districts, mandrams,
 * users, roles, feedback and slot availability, each path relative to the Retrofit instance's base
 * URL. Every method returns an unexecuted Call, so nothing is sent until the caller runs execute
 * or enqueue. Most replies wrap their payload in ServiceCall, while cancelBooking,
 * updateFeedbackResponse and updateDistrictMandrams return a bare ResponseStatus. POST methods
 * send their argument as the request body, serialized by the configured converter, and GET methods
 * carry at most one id in the URL path.
 */
package org.velvirix.app.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.model.BookingModel;
import org.velvirix.app.model.BookingStatus;
import org.velvirix.app.model.CompleteHistoryModel;
import org.velvirix.app.model.DateSlotModel;
import org.velvirix.app.model.DistrictModel;
import org.velvirix.app.model.FeedbackModel;
import org.velvirix.app.model.HistoryPostModel;
import org.velvirix.app.model.MandramCompleteModel;
import org.velvirix.app.model.MandramModel;
import org.velvirix.app.model.MandramUpdateRequestModel;
import org.velvirix.app.model.MandramUpdateResponseModel;
import org.velvirix.app.model.MandramUserModel;
import org.velvirix.app.model.PostFeedback;
import org.velvirix.app.model.QuestionModel;
import org.velvirix.app.model.ReceiptModel;
import org.velvirix.app.model.ResponseStatus;
import org.velvirix.app.model.RollsModel;
import org.velvirix.app.model.SelfUserModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.model.TimeSlotModel;
import org.velvirix.app.model.UpdateProvisionsModel;
import org.velvirix.app.model.UserModel;

public interface MandramApi {

    /**
     * Returns a BookingStatus, the same type initializePayment takes as its body, so the created
     * booking's status can be passed straight into the payment step.
     */
    @POST("booking/create")
    Call<ServiceCall<BookingStatus>> createBooking(@Body BookingModel mandramBooking);

    @POST("payment/initialize")
    Call<ServiceCall<BookingStatus>> initializePayment(@Body BookingStatus bookingStatus);

    @POST("district/user/mandrams")
    Call<ServiceCall<List<DistrictModel>>> getDistrictMandrams(@Body DistrictModel districtModel);

    /**
     * Lookup criteria such as this HistoryPostModel travel in a POST body rather than as query
     * parameters, so filter fields live inside the serialized model.
     */
    @POST("booking/processedhistory")
    Call<ServiceCall<List<CompleteHistoryModel>>> getProcessedHistory(@Body HistoryPostModel historyPostModel);

    @POST("mandram/create")
    Call<ServiceCall<MandramModel>> createMandram(@Body MandramModel mandramModel);

    @POST("mandram/update")
    Call<ServiceCall<MandramUpdateResponseModel>> updateMandram(@Body MandramUpdateRequestModel mandramModel);

    @POST("user/create")
    Call<ServiceCall<MandramUserModel>> createUser(@Body MandramUserModel userModel);

    @POST("feedbackresponse/update")
    Call<ResponseStatus> updateFeedbackResponse(@Body PostFeedback postFeedback);

    @POST("booking/details")
    Call<ServiceCall<List<ReceiptModel>>> getBookingDetails(@Body ReceiptModel receiptModel);

    @POST("district/user/updatemandrams")
    Call<ResponseStatus> updateDistrictMandrams(@Body UpdateProvisionsModel updateProvisionsModel);

    @POST("user/authenticate")
    Call<ServiceCall<UserModel>> authenticateUser(@Body UserModel userModel);

    @GET("district/getuserdistrict")
    Call<ServiceCall<List<DistrictModel>>> getUserDistricts();

    @GET("mandram/district/populate")
    Call<ServiceCall<List<MandramCompleteModel>>> getMandramsPopulated();

    /**
     * The receipt id fills the {ReceiptId} placeholder, and Retrofit URL-encodes it by default, so
     * an id containing a slash stays one path segment.
     */
    @GET("booking/cancel/{ReceiptId}")
    Call<ResponseStatus> cancelBooking(@Path("ReceiptId") String receiptId);

    /**
     * Answers with a ServiceCall carrying a list of MandramUserModel rather than a single user or
     * a bare status.
     */
    @GET("user/delete/{Id}")
    Call<ServiceCall<List<MandramUserModel>>> deleteUser(@Path("Id") String id);

    /**
     * Posts to the same user/create path with the same body type as createUser, so both methods
     * send identical requests.
     */
    @POST("user/create")
    Call<ServiceCall<MandramUserModel>> createUser2(@Body MandramUserModel userModel);

    @POST("user/selfupdate")
    Call<ServiceCall<SelfUserModel>> updateSelfUser(@Body UserModel userModel);

    @GET("role/all")
    Call<ServiceCall<List<RollsModel>>> getRoles();

    @GET("feedbackquestions/populate/{Id}")
    Call<ServiceCall<ArrayList<QuestionModel>>> getFeedbackQuestions(@Path("Id") String id);

    @POST("user/update")
    Call<ServiceCall<MandramUserModel>> updateUser(@Body MandramUserModel userModel);

    @GET("feedback/all")
    Call<ServiceCall<List<FeedbackModel>>> getFeedbacks();

    @GET("availability/timeslots/{Id}")
    Call<ServiceCall<List<TimeSlotModel>>> getTimeSlots(@Path("Id") String districtId);

    @GET("availability/dateslots")
    Call<ServiceCall<List<DateSlotModel>>> getDateSlots();

    @GET("district/users/{Id}")
    Call<ServiceCall<List<MandramUserModel>>> getDistrictUsers(@Path("Id") String districtId);

    @GET("availability/processeddateslots")
    Call<ServiceCall<List<DateSlotModel>>> getProcessedDateSlots();

    @GET("mandram/booking/populate")
    Call<ServiceCall<List<MandramCompleteModel>>> getBookingMandrams();

}
