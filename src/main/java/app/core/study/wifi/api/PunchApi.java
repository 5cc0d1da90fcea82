package app.core.study.wifi.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The attendance service (lib.core.mobile.ApiUrlProvider.PUNCH_HOST). Every request carries
 * its fields signed ("sign"=officeApp and the digest "enc"); every answer is
 * {"success":true|false,"msg":..,"data":..}.
 */
public interface PunchApi {
    /** Today's punches (ApiUrlProvider.getPunchRecordUrl). */
    @GET
    Call<String> getPunchRecords(@Url String url);

    /** The punch group's attendance rules of the day. */
    @GET("apis/clockin/rules")
    Call<String> getAttendanceRules(@QueryMap Map<String, String> query);

    /** Where the user stands: the status code ("data":{"result":1..4}) of a place or Wi-Fi. */
    @FormUrlEncoded
    @POST("apis/clockin/init")
    Call<String> initPunch(@FieldMap Map<String, String> fields);

    /** A new punch. */
    @FormUrlEncoded
    @POST("apis/clockin/punch")
    Call<String> punch(@FieldMap Map<String, String> fields);

    /** A punch again, in place of a record of the day. */
    @FormUrlEncoded
    @POST("apis/clockin/updatePunch")
    Call<String> updatePunch(@FieldMap Map<String, String> fields);

    /** The networks around that can be added as attendance Wi-Fi (ApiUrlProvider.getNearWifiListUrl). */
    @FormUrlEncoded
    @POST
    Call<String> getNearWifiList(@Url String url, @FieldMap Map<String, String> fields);

    /** Adds attendance Wi-Fi networks. */
    @FormUrlEncoded
    @POST("apis/wifi/add")
    Call<String> addWifi(@FieldMap Map<String, String> fields);

    /** A statistics page: leaveTypes, leaveList, outList, overtimeList, userCount, personal, leaveRanking, summary. */
    @GET("apis/statistics/{kind}")
    Call<String> getStatistics(@Path("kind") String kind, @QueryMap Map<String, String> query);
}
