/*
 * Declares the Retrofit endpoints of the tour API, each returning an untyped JsonElement reply.
 * Every method takes the Authorization header first and its query values after it.
 * OTILibrary.callWebServiceMethod supplies those values positionally from its string arguments.
 * That lookup keeps the last method whose name matches, so each name here must stay unique.
 */
package com.dornenor.otis.otismobilemockup2.infrastructure;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The tour web API. OTILibrary.callWebServiceMethod finds a method by its name and passes the
 * "Bearer ..." header first, then the caller's arguments in order.
 */
public interface WebServices {
    /**
     * Header only, so callers pass no extra arguments.
     */
    @GET("GetTourSelectList")
    Call<JsonElement> GetTourSelectList(@Header("Authorization") String authorization);

    /**
     * Callers must pass eight strings in exactly this order; saleDateEnd comes last even though
     * saleDateStart is fourth. Retrofit leaves out a query parameter whose value is null.
     */
    @GET("GetTourDetailForMobile")
    Call<JsonElement> GetTourDetailForMobile(@Header("Authorization") String authorization,
                                             @Query("guideId") String guideId,
                                             @Query("tourDateStart") String tourDateStart,
                                             @Query("tourDateEnd") String tourDateEnd,
                                             @Query("saleDateStart") String saleDateStart,
                                             @Query("voucherNo") String voucherNo,
                                             @Query("tourId") String tourId,
                                             @Query("stateIds") String stateIds,
                                             @Query("saleDateEnd") String saleDateEnd);

    @GET("GetMobileVoucher")
    Call<JsonElement> GetMobileVoucher(@Header("Authorization") String authorization,
                                       @Query("voucherNo") String voucherNo);

    /**
     * A POST that sends its values as query parameters, with no request body.
     */
    @POST("SetVoucherPassport")
    Call<JsonElement> SetVoucherPassport(@Header("Authorization") String authorization,
                                         @Query("voucherNo") String voucherNo,
                                         @Query("passport") String passport);

    @POST("SetMultiSaleNote")
    Call<JsonElement> SetMultiSaleNote(@Header("Authorization") String authorization,
                                       @Query("multiSaleId") String multiSaleId,
                                       @Query("note") String note);
}
