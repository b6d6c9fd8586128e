/*
 * Declares the HTTP calls to the backend as a Retrofit service. Every method returns an RxJava
 * Observable that sends its request only when subscribed. Relative paths are resolved against the
 * Retrofit base URL. The two uploadFileToServer methods are the exception: their @Url argument
 * supplies the address. Several endpoints are declared twice with the same path, one taking a body
 * object and the other taking query parameters or a different body type, so callers choose the
 * form by argument type.
 */
package com.auto.dh_pad.net.request.api;

import app.version.UpdateInfo;

import app.vending.AdvertisementBean;
import app.vending.PaymentCurrencyBean;
import app.vending.PaymentPayWayBean;

import app.bean2.AppletQrBean;
import app.bean2.CreateAppletOrderBean;
import app.bean2.DeviceInfoBean;
import app.bean2.PadDeviceBean;
import app.bean2.PayQrBean;
import app.bean2.RequestPayResultBean;

import app.response.BaseResponse;

import payload.AlarmBody;
import payload.AppletQRBody;
import payload.CancelOrderBody;
import payload.OrderDetailBody;
import payload.EquipmentBody;
import payload.EquipmentLogDateBody;
import payload.GetDeviceInfoBody;
import payload.LogReportBody;
import payload.MaterialBody;
import payload.POSReportPaymentBody;
import payload.PayQRBody;
import payload.ProductionReportBody;
import payload.RegisterBody;
import payload.RequestPayBody;
import payload.RequestPayResultBody;

import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Body;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Part;
import retrofit2.http.Url;
import retrofit2.http.Multipart;

import okhttp3.RequestBody;
import okhttp3.MultipartBody;

/**
 * Retrofit creates the implementation, so a new call needs only an HTTP annotation, a path and
 * annotated parameters. Methods typed Observable of Response emit the raw response, which lets
 * upload callers read the status code even when the request fails. The other methods emit only the
 * parsed body and deliver non-2xx statuses as errors. QueryMap entries become URL query pairs, and
 * Retrofit rejects null keys or values in them. List parameters are sent as one body holding every
 * element. uploadEquipmentLog sends the file together with two text parts named customFileName and
 * logId.
 */
public interface Api {

    /**
     * 获取广告列表
     * /system/advertisement/appList
     * */
    @GET("system/advertisement/appList")
    Observable<AdvertisementBean> onAdvertisement();

    /**
     * 查询支持的支付方式
     * */
    @GET("system/dict/data/type/payment_pay_way")
    Observable<Object> onGetPaymentPayWay();

    /**
     * 查询支持的支付币种
     * */
    @GET("system/dict/data/type/payment_pay_currency")
    Observable<Object> onGetPaymentPayCurrency();

    /**
     * 查询设备支持的支付币种
     * /system/equipment/currency/getPublishedByEquipmentId
     * */
    @POST("system/equipment/currency/getPublishedByEquipmentId")
    Observable<PaymentCurrencyBean> onGetCurrencyPayWayByEquipmentId(@Body EquipmentBody body);

    /**
     * 查询设备支持的支付方式
     * /system/equipment/payment/getPublishedByEquipmentId
     * */
    @POST("system/equipment/payment/getPublishedByEquipmentId")
    Observable<PaymentPayWayBean> onGetPaymentPayWayByEquipmentId(@Body EquipmentBody body);

    /**
     * 注册设备（参数在body中）
     * */
    @POST("system/equipment/checkSerial")
    Observable<PadDeviceBean> onRegisterDevice(@Body RegisterBody body);

    /**
     * 注册设备（设备编号作为查询参数）
     * */
    @POST("system/equipment/checkSerial")
    Observable<PadDeviceBean> onRegisterDevice(@Query("equipmentCode") String equipmentCode);

    /**
     * 请求创建订单
     * /payment/pay/createOrder
     * */
    @POST("payment/pay/createOrder")
    Observable<PayQrBean> onLoadPayQR(@Body RequestPayBody body);

    /**
     * 请求创建订单
     * /payment/pay/createOrder
     * */
    @POST("payment/pay/createOrder")
    Observable<PayQrBean> onLoadPayQR(@Body PayQRBody body);

    /**
     *  创建预支付/小程序订单
     *  /payment/pay/beForehandCreateOrder
     * */
    @POST("payment/pay/beForehandCreateOrder")
    Observable<CreateAppletOrderBean> onLoadCreateOrder(@Body RequestPayBody body);

    /**
     *  创建预支付/小程序订单
     *  /payment/pay/beForehandCreateOrder
     * */
    @POST("payment/pay/beForehandCreateOrder")
    Observable<CreateAppletOrderBean> onLoadCreateOrder(@Body OrderDetailBody body);


    /**
     * Posts AppletQRBody to the miniProgramParameter endpoint and parses the reply as
     * AppletQrBean. It follows the same body-in, bean-out pattern as the order-creation calls
     * above it, so a failed HTTP status reaches the subscriber as an error rather than as a value.
     */
    @POST("payment/pay/miniProgramParameter")
    Observable<AppletQrBean> onLoadAppletQR(@Body AppletQRBody body);

    /**
     * 结果查询
     * /payment/pay/selectOrderStatus
     * */
    @POST("payment/pay/selectOrderStatus")
    Observable<RequestPayResultBean> onLoadRequestPayResult(@Body RequestPayResultBody body);


    /**
     *  订单取消
     * /payment/pay/closeOrder
     * */
    @POST("payment/pay/closeOrder")
    Observable<BaseResponse> onLoadCancelOrder(@Body CancelOrderBody body);


    /**
     * 换料上报 /system/equipmentMaterial/add
     * */
    @POST("system/equipmentMaterial/add")
    Observable<BaseResponse> onLoadReportMaterial(@Body List<MaterialBody> body);


    /**
     *  POS机支付回调
     * */
    @POST("payment/pay/posPayCallback")
    Observable<BaseResponse> onReportPostPayment(@Body POSReportPaymentBody body);

    /**
     * 获取设备商品列表
     * */
    @POST("system/equipment/product/list")
    Observable<DeviceInfoBean> onLoadDeviceInfo(@QueryMap HashMap<String, Object> params);

    /**
     * 获取设备商品列表
     * */
    @POST("system/equipment/product/list")
    Observable<DeviceInfoBean> onLoadDeviceInfo(@Body GetDeviceInfoBody body);


    /**
     * 批量日志上报
     * /system/monitor/add
     * */
    @POST("system/monitor/add")
    Observable<BaseResponse> onLoadLogReport(@Body List<LogReportBody> body);

    /**
     * 日志上报
     * /system/monitor/add
     * */
    @POST("system/monitor/add")
    Observable<BaseResponse> onLoadLogReport(@Body LogReportBody body);


    /**
     *  报警上报
     * /system/breakdown/padReport
     * */
    @POST("system/breakdown/padReport")
    Observable<BaseResponse> onReportAlarm(@Body AlarmBody body);

    // 生产结果上报
    @POST("payment/pay/updateOrderStatus")
    Observable<BaseResponse> onLoadProductionReport(@Body ProductionReportBody body);

    /**
     * 订单状态更新
     * /payment/pay/updateOrderStatus
     * */
    @POST("payment/pay/updateOrderStatus")
    Observable<PayQrBean> onLoadProductionReport(@QueryMap HashMap<String, Object> params);


    /**
     *  支付回调
     * /payment/pay/xjPayCallback
     * */
    @POST("payment/pay/xjPayCallback")
    Observable<BaseResponse> onReportXJPayment(@Body POSReportPaymentBody body);


    /**
     * 上报设备日志日期
     * */
    @POST("system/equipmentLog/date")
    Observable<BaseResponse> reportEquipmentLogDate(@Body EquipmentLogDateBody body);

    /**
     * 上传log文件
     * */
    @Multipart
    @POST("system/equipmentLog/upload")
    Observable<Response<Object>> uploadEquipmentLog(@Part MultipartBody.Part file,
                                              @Part("customFileName") RequestBody customFileName,
                                              @Part("logId") RequestBody ticketNo
    );


    /**
     * 检查更新
     * */
    @GET("system/appVersion/queryVersion")
    Observable<UpdateInfo> checkUpdateByGet();

    /**
     * Sends the same parameterless GET request to queryVersion as checkUpdateByGet and parses the
     * reply as UpdateInfo, so both methods give callers the same result.
     */
    @GET("system/appVersion/queryVersion")
    Observable<UpdateInfo> checkUpdateByPost();

    // 上传文件
    @Multipart
    @POST
    Observable<Response<Object>> uploadFileToServer(@Url String url, @Part MultipartBody.Part file);

    // 以PUT方式上传文件
    @PUT
    Observable<Response<Object>> uploadFileToServer(@Url String url, @Body RequestBody requestBody);
}
