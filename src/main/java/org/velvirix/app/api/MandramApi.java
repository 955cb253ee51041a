package org.velvirix.app.api;

import c.b_2;
import c.b.f;
import c.b.o;
import c.b.s;
import c.b.a_2;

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

/**
 * Each method is one server endpoint, named by its relative path. Most replies come wrapped in
 * ServiceCall; the two update calls returning ResponseStatus are not.
 */
public interface MandramApi {

    @o(a = "booking/create")
    b_2<ServiceCall<BookingStatus>> createBooking(@a_2 BookingModel mandramBooking);

    @o(a = "payment/initialize")
    b_2<ServiceCall<BookingStatus>> initializePayment(@a_2 BookingStatus bookingStatus);

    @o(a = "district/user/mandrams")
    b_2<ServiceCall<List<DistrictModel>>> getDistrictMandrams(@a_2 DistrictModel districtModel);

    @o(a = "booking/processedhistory")
    b_2<ServiceCall<List<CompleteHistoryModel>>> getProcessedHistory(@a_2 HistoryPostModel historyPostModel);

    @o(a = "mandram/create")
    b_2<ServiceCall<MandramModel>> createMandram(@a_2 MandramModel mandramModel);

    @o(a = "mandram/update")
    b_2<ServiceCall<MandramUpdateResponseModel>> updateMandram(@a_2 MandramUpdateRequestModel mandramModel);

    @o(a = "user/create")
    b_2<ServiceCall<MandramUserModel>> createUser(@a_2 MandramUserModel userModel);

    @o(a = "feedbackresponse/update")
    b_2<org.velvirix.app.model.ResponseStatus> updateFeedbackResponse(@a_2 PostFeedback postFeedback);

    @o(a = "booking/details")
    b_2<ServiceCall<List<ReceiptModel>>> getBookingDetails(@a_2 ReceiptModel receiptModel);

    @o(a = "district/user/updatemandrams")
    b_2<org.velvirix.app.model.ResponseStatus> updateDistrictMandrams(@a_2 UpdateProvisionsModel updateProvisionsModel);

    @o(a = "user/authenticate")
    b_2<ServiceCall<UserModel>> authenticateUser(@a_2 UserModel userModel);

    @f(a = "district/getuserdistrict")
    b_2<ServiceCall<List<DistrictModel>>> getUserDistricts();

    @f(a = "mandram/district/populate")
    b_2<ServiceCall<List<MandramCompleteModel>>> getMandramsPopulated();

    /**
     * The {ReceiptId} placeholder and the name given to the parameter are the same string, so keep
     * them in step if either is renamed.
     */
    @f(a = "booking/cancel/{ReceiptId}")
    b_2<org.velvirix.app.model.ResponseStatus> cancelBooking(@s(a = "ReceiptId") String receiptId);

    /**
     * Returns a list of users rather than a status.
     */
    @f(a = "user/delete/{Id}")
    b_2<ServiceCall<List<MandramUserModel>>> deleteUser(@s(a = "Id") String id);

    /**
     * Posts to the same "user/create" path as createUser, with the same request and reply types.
     */
    @o(a = "user/create")
    b_2<ServiceCall<MandramUserModel>> createUser2(@a_2 MandramUserModel userModel);

    @o(a = "user/selfupdate")
    b_2<ServiceCall<SelfUserModel>> updateSelfUser(@a_2 UserModel userModel);

    @f(a = "role/all")
    b_2<ServiceCall<List<RollsModel>>> getRoles();

    /**
     * Declares ArrayList, not List, so callers get that concrete type.
     */
    @f(a = "feedbackquestions/populate/{Id}")
    b_2<ServiceCall<ArrayList<QuestionModel>>> getFeedbackQuestions(@s(a = "Id") String id);

    @o(a = "user/update")
    b_2<ServiceCall<MandramUserModel>> updateUser(@a_2 MandramUserModel userModel);

    @f(a = "feedback/all")
    b_2<ServiceCall<List<FeedbackModel>>> getFeedbacks();

    /**
     * The argument is named districtId but fills the generic {Id} placeholder.
     */
    @f(a = "availability/timeslots/{Id}")
    b_2<ServiceCall<List<TimeSlotModel>>> getTimeSlots(@s(a = "Id") String districtId);

    @f(a = "availability/dateslots")
    b_2<ServiceCall<List<DateSlotModel>>> getDateSlots();

    /**
     * As with getTimeSlots, districtId is substituted into {Id}.
     */
    @f(a = "district/users/{Id}")
    b_2<ServiceCall<List<MandramUserModel>>> getDistrictUsers(@s(a = "Id") String districtId);

    @f(a = "availability/processeddateslots")
    b_2<ServiceCall<List<DateSlotModel>>> getProcessedDateSlots();

    @f(a = "mandram/booking/populate")
    b_2<ServiceCall<List<MandramCompleteModel>>> getBookingMandrams();

}
