/*
 * Declares the backend's HTTP endpoints for Retrofit. Each suspend method maps to one relative
 * path, which Retrofit resolves against the base URL it was built with. Each returns Response, so
 * callers must check the status and a possibly null body themselves. Most methods take the
 * Authorization header value as an argument and send it exactly as given, so any scheme prefix
 * must already be in the string. Typed replies are parsed into models, while ResponseBody and
 * JsonObject replies are left for the caller to read.
 */
package com.talsadex.talsadex_food_waiter.interfaces

import com.google.gson.JsonObject
import com.talsadex.talsadex_food_waiter.models.AppUpdate
import com.talsadex.talsadex_food_waiter.models.CancelOrden
import com.talsadex.talsadex_food_waiter.models.CategoriesResponse
import com.talsadex.talsadex_food_waiter.models.ChangeOrden
import com.talsadex.talsadex_food_waiter.models.CompaniesResponse
import com.talsadex.talsadex_food_waiter.models.ConfigurationsResponse
import com.talsadex.talsadex_food_waiter.models.DisabledAndEnabledTable
import com.talsadex.talsadex_food_waiter.models.FoodsResponse
import com.talsadex.talsadex_food_waiter.models.Hostnames
import com.talsadex.talsadex_food_waiter.models.ItemsTables
import com.talsadex.talsadex_food_waiter.models.Observations
import com.talsadex.talsadex_food_waiter.models.OrdenTResponse
import com.talsadex.talsadex_food_waiter.models.PersonForm
import com.talsadex.talsadex_food_waiter.models.PersonTables
import com.talsadex.talsadex_food_waiter.models.PersonsDelivery
import com.talsadex.talsadex_food_waiter.models.PreCuentaCash
import com.talsadex.talsadex_food_waiter.models.RePrinterOrden
import com.talsadex.talsadex_food_waiter.models.RePrinterOrdenCash
import com.talsadex.talsadex_food_waiter.models.Salesman
import com.talsadex.talsadex_food_waiter.models.SendObservation
import com.talsadex.talsadex_food_waiter.models.SendOrdenDelivery
import com.talsadex.talsadex_food_waiter.models.SendOrdenRequest
import com.talsadex.talsadex_food_waiter.models.SuccessResponses
import com.talsadex.talsadex_food_waiter.models.TableOrderResponse
import com.talsadex.talsadex_food_waiter.models.TablesResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * The reply is parsed straight into Salesman; a non-2xx status leaves body() null and puts the
     * error in errorBody().
     */
    @GET("caja/worker/dashboard/data_table")
    suspend fun getSalesman(@Header("Authorization") token: String): Response<Salesman>

    @GET("caja/tables/UserTable")
    suspend fun getTableOrder(@Header("Authorization") token: String): Response<TableOrderResponse>


    /**
     * Sent without Authorization; rubro becomes a query string, so rubro "x" requests
     * apks/latest?rubro=x.
     */
    @GET("apks/latest")
    suspend fun getLatestApk(@Query("rubro") rubro: String): Response<AppUpdate>

    /**
     * The map is written as a flat JSON object. Because the reply is typed Map<String, Any>, Gson
     * turns JSON numbers into Double and nested objects into maps.
     */
    @POST("login-app")
    suspend fun login(
        @Body body: Map<String, String>
    ): Response<Map<String, Any>>

    @GET("categories/records")
    suspend fun getCategories(
        @Header("Authorization") token: String
    ): Response<CategoriesResponse>

    @GET("configurations")
    suspend fun getConfiguration(
        @Header("Authorization") token: String
    ): Response<ConfigurationsResponse>

    @GET("companies/record")
    suspend fun getCompany(
        @Header("Authorization") token: String
    ): Response<CompaniesResponse>


    /**
     * Every query parameter is required. Booleans are sent as true or false text, Ints as digits,
     * and value carries the search text, so category 3 and page 1 add category=3 and page=1 beside
     * the flags.
     */
    @GET("caja/worker/pos/foods")
    suspend fun getFoods(
        @Header("Authorization") token: String,
        @Query("category") category: Int,
        @Query("external_id") externalId: Boolean,
        @Query("model") model: Boolean,
        @Query("page") page: Int,
        @Query("quality") quality: Boolean,
        @Query("search_by_second_name") searchBySecondName: Boolean,
        @Query("search_by_series") searchBySeries: Boolean,
        @Query("unique_code") uniqueCode: Boolean,
        @Query("value") value: String
    ): Response<FoodsResponse>


    /**
     * The reply must be a top-level JSON array, since the body is typed List<Observations> rather
     * than a wrapper object.
     */
    @GET("caja/observations/records")
    suspend fun getObservations(
        @Header("Authorization") token: String
    ): Response<List<Observations>>


    /**
     * Only id varies and the trailing 1 is a fixed segment, so id "15" requests receta/check/15/1.
     */
    @GET("receta/check/{id}/1")
    suspend fun getRecetaStock(
        @Header("Authorization") token: String,
        @Path("id") id: String,
    ): Response<SuccessResponses>

    /**
     * Shares its path with sendOrdenDelivery and differs only in the body model. The reply is left
     * raw, and an unread ResponseBody should be closed to release the connection.
     */
    @Headers("Accept: application/json")
    @POST("caja/worker/send-orden")
    suspend fun sendOrden(
        @Header("Authorization") token: String,
        @Body sendOrden: SendOrdenRequest
    ): Response<ResponseBody>

    @Headers("Accept: application/json")
    @POST("caja/worker/send-orden")
    suspend fun sendOrdenDelivery(
        @Header("Authorization") token: String,
        @Body sendOrden: SendOrdenDelivery
    ): Response<ResponseBody>

    /**
     * No Authorization header is sent; fqdn is passed as a query value and the answer is parsed
     * into Hostnames.
     */
    @GET("getVerificateDominan")
    suspend fun verificarSubdominio(
        @Query("fqdn") fqdn: String
    ): Response<Hostnames>


    /**
     * Takes no parameters and sends no Authorization; the JSON reply is returned unparsed for the
     * caller to decode.
     */
    @GET("commit/configuration")
    @Headers("Accept: application/json")
    suspend fun getCommitConfigurationRaw(): Response<ResponseBody>

    @POST("persons")
    suspend fun SavePerson(
        @Header("Authorization") token: String,
        @Body person: PersonForm
    ): Response<ResponseBody>

    /**
     * Retrofit URL-encodes input, so text with spaces or accents reaches the server intact.
     */
    @GET("caja/search_customers/search_customer_delivery")
    suspend fun getCustomerDelivery(
        @Header("Authorization") token: String,
        @Query("input") input: String
    ): Response<PersonsDelivery>


    /**
     * tableId is a String that fills {table_id}, so callers convert numeric ids before the call.
     */
    @GET("caja/tables/orden/{table_id}")
    suspend fun getOrdenP(
        @Header("Authorization") token: String,
        @Path("table_id") tableId: String
    ): Response<OrdenTResponse>


    @GET("persons/tablesMobile")
    suspend fun getTables(
        @Header("Authorization") token: String
    ): Response<PersonTables>

    /**
     * Removal is requested with GET, so the id in the path is the only input; the result comes
     * back as SuccessResponses.
     */
    @GET("caja/observations/remove/{id}")
    suspend fun getDeleteObservation(
        @Header("Authorization") token: String,
        @Path("id") id: String
    ): Response<SuccessResponses>

    @POST("caja/observations")
    suspend fun saveObservation(
        @Header("Authorization") token: String,
        @Body sendObservations: SendObservation
    ): Response<ResponseBody>

    /**
     * Both area calls return TablesResponse and differ only in route, so the same model is read
     * for both.
     */
    @GET("caja/worker/tables/records-area/{area_id}")
    suspend fun getTablesArea(
        @Header("Authorization") token: String,
        @Path("area_id") areaId: String,
    ): Response<TablesResponse>

    @GET("caja/worker/tables/recordsByAreaDelivery/{area_id}")
    suspend fun getTablesAreaDelivery(
        @Header("Authorization") token: String,
        @Path("area_id") areaId: String,
    ): Response<TablesResponse>


    /**
     * Both type and number are path segments, so type "x" and number "123" call service/x/123; the
     * reply is an untyped Gson JsonObject.
     */
    @GET("service/{type}/{number}")
    suspend fun searchDocument(
        @Header("Authorization") token: String,
        @Path("type") type: String,
        @Path("number") number: String
    ): Response<JsonObject>


    /**
     * cancelOrden and cancelPedido post the same CancelOrden body to different routes and both
     * return SuccessResponses.
     */
    @POST("caja/worker/cancel-orden")
    suspend fun cancelOrden(
        @Header("Authorization") token: String,
        @Body cancelOrden: CancelOrden
    ): Response<SuccessResponses>

    @POST("caja/worker/delete-orden-pin")
    suspend fun cancelPedido(
        @Header("Authorization") token: String,
        @Body cancelOrden: CancelOrden
    ): Response<SuccessResponses>

    @POST("caja/worker/change-orden")
    suspend fun changeOrden(
        @Header("Authorization") token: String,
        @Body changeOrden: ChangeOrden
    ): Response<ResponseBody>

    /**
     * enabledTable reuses this body type; only the route picks the disabled or enabled endpoint.
     */
    @POST("caja/tables/disabled-table")
    suspend fun disabledTable(
        @Header("Authorization") token: String,
        @Body disabledTable: DisabledAndEnabledTable
    ): Response<ResponseBody>

    @POST("caja/tables/enabled-table")
    suspend fun enabledTable(
        @Header("Authorization") token: String,
        @Body disabledTable: DisabledAndEnabledTable
    ): Response<ResponseBody>

    /**
     * Shares record-worker/{ordenId} with getPreCuentaCash. Only the query flags differ,
     * re_printer here and precuenta plus printpos there, and each call parses its own model.
     */
    @GET("caja/worker/record-worker/{ordenId}")
    suspend fun getRePrinterOrdenCash(
        @Header("Authorization") token: String,
        @Path("ordenId") ordenId: String,
        @Query("re_printer") rePrinter: Boolean
    ): Response<RePrinterOrdenCash>

    @GET("caja/worker/re-print-ticket/{ordenId}")
    suspend fun getRePrinterOrden(
        @Header("Authorization") token: String,
        @Path("ordenId") ordenId: String,
        @Query("re_printer") rePrinter: Boolean
    ): Response<RePrinterOrden>



    /**
     * Both Booleans are always sent, so false still adds precuenta=false rather than omitting the
     * flag.
     */
    @GET("caja/worker/record-worker/{ordenId}")
    suspend fun getPreCuentaCash(
        @Header("Authorization") token: String,
        @Path("ordenId") ordenId: String,
        @Query("precuenta") preCuenta: Boolean,
        @Query("printpos") printpos: Boolean,
    ): Response<PreCuentaCash>

    //items/tables
    @GET("items/tables")
    suspend fun getItemTables(
        @Header("Authorization") token: String,
    ): Response<ItemsTables>

}
