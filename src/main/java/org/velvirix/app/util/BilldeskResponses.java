/*
 * Maps payment response codes to a status label and a user-facing message, with a fallback for
 * codes missing from the table.
 */
package org.velvirix.app.util;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.model.BilldeskResponseModel;

public class BilldeskResponses {

    /**
     * Builds a fresh five-entry list on every call, so a caller can modify the result without
     * affecting later lookups.
     */
    public static List<BilldeskResponseModel> getResponses() {
        List<BilldeskResponseModel> responses = new ArrayList<>(5);

        responses.add(new BilldeskResponseModel("0300", "Success", "Your payment was successfully completed...!"));
        responses.add(new BilldeskResponseModel("0399", "Failed", "Invalid Authentication at Bank"));
        responses.add(new BilldeskResponseModel("NA", "Failed", "Invalid Input in the Request Message"));
        responses.add(new BilldeskResponseModel("0002", "Failed", "BillDesk is waiting for Response from Bank"));
        responses.add(new BilldeskResponseModel("0001", "Failed", "Error at BillDesk"));

        return responses;
    }

    /**
     * Uses a linear, case-sensitive exact match: "0300" returns the Success entry, while an
     * unlisted code such as "0301" yields a new Failed model with code "0000".
     */
    public static BilldeskResponseModel findResponseByCode(String code) {
        List<BilldeskResponseModel> responses = getResponses();
        for(BilldeskResponseModel model : responses) {
            if(model.getCode().equals(code)) {
                return model;
            }
        }
        return new BilldeskResponseModel("0000", "Failed", "Invalid payment request");
    }

}
