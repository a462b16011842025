/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit turns each abstract method
 * into a POST to the annotated path, resolved against the client's base URL, and returns an RxJava
 * Observable that carries the decoded reply. Every method except getOssToken is form-encoded, so
 * each map entry becomes one form field, and Retrofit throws IllegalArgumentException for a null
 * map, key or value. Replies that only report a status use BaseResponse; replies with a payload
 * use HttpResponse wrapping the bean or list type named in the signature. Common headers such as
 * the token are not declared here; LoggingInterceptor adds them when it sits in the client.
 */
package com.alrorel.driverconsigner.http;

import com.alrorel.driverconsigner.bean.App7788;
import com.alrorel.driverconsigner.bean.AppUpdate;
import com.alrorel.driverconsigner.bean.AppUser;
import com.alrorel.driverconsigner.bean.Auth;
import com.alrorel.driverconsigner.bean.Balance;
import com.alrorel.driverconsigner.bean.BankCard;
import com.alrorel.driverconsigner.bean.BltUser;
import com.alrorel.driverconsigner.bean.BltUserAll;
import com.alrorel.driverconsigner.bean.Coupon;
import com.alrorel.driverconsigner.bean.FindOrder;
import com.alrorel.driverconsigner.bean.Help;
import com.alrorel.driverconsigner.bean.HomeAd;
import com.alrorel.driverconsigner.bean.HuoDong;
import com.alrorel.driverconsigner.bean.LoginResp;
import com.alrorel.driverconsigner.bean.MyBalance;
import com.alrorel.driverconsigner.bean.Notice;
import com.alrorel.driverconsigner.bean.OcrResult;
import com.alrorel.driverconsigner.bean.OftenLine;
import com.alrorel.driverconsigner.bean.OrderResp;
import com.alrorel.driverconsigner.bean.OrderShipper;
import com.alrorel.driverconsigner.bean.OssToken;
import com.alrorel.driverconsigner.bean.PayDetail;
import com.alrorel.driverconsigner.bean.PayInfo;
import com.alrorel.driverconsigner.bean.QueryResultAli;
import com.alrorel.driverconsigner.bean.QueryResultWx;
import com.alrorel.driverconsigner.bean.RongIMToken;
import com.alrorel.driverconsigner.bean.Selection;
import com.alrorel.driverconsigner.bean.ShareInfo;
import com.alrorel.driverconsigner.bean.ShipperReceiver;
import com.alrorel.driverconsigner.bean.ShipperTemplateLine;
import com.alrorel.driverconsigner.bean.SourceDriver;
import com.alrorel.driverconsigner.bean.SourceOften;
import com.alrorel.driverconsigner.bean.SourceShipper;
import com.alrorel.driverconsigner.bean.SpecialCar;
import com.alrorel.driverconsigner.bean.SpecialCarDriverInfo;
import com.alrorel.driverconsigner.bean.TalkMine;
import com.alrorel.driverconsigner.bean.TalkValue;
import com.alrorel.driverconsigner.bean.TrackResp;
import com.alrorel.driverconsigner.bean.VehicleType;
import com.alrorel.driverconsigner.bean.WithDraw;
import com.alrorel.driverconsigner.http.response.BaseResponse;
import com.alrorel.driverconsigner.http.response.HttpResponse;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 接口类
 */
public interface ApiService {
    //==================================================first part : 用户体系 start ====================================================

    //建立融云会话token
    @FormUrlEncoded
    @POST("public/getRyToken")
    Observable<HttpResponse<RongIMToken>> getRongToken(@FieldMap Map<String, String> param);

    //注销登录
    @FormUrlEncoded
    @POST("public/logout")
    Observable<BaseResponse> logout(@FieldMap Map<String, String> param);

    //身份认证
    @FormUrlEncoded
    @POST("userAuth/identityAuthentic")
    Observable<BaseResponse> identityAuth(@FieldMap Map<String, String> param);

    //货主认证
    @FormUrlEncoded
    @POST("shipper/shipperAuthentication")
    Observable<BaseResponse> identityAuthByShipper(@FieldMap Map<String, String> param);

    //司机认证
    @FormUrlEncoded
    @POST("driver/driverAuthentication")
    Observable<BaseResponse> identityAuthByDriver(@FieldMap Map<String, String> param);

    //首页广告
    @FormUrlEncoded
    @POST("/common/getIndexAd")
    Observable<HttpResponse<HomeAd>> getHomeAd(@FieldMap Map<String, String> param);

    //是否已经认证
    @FormUrlEncoded
    @POST("public/isAuth")
    Observable<HttpResponse<Auth>> isAuth(@FieldMap Map<String, String> param);

    /**
     * 短信验证码
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("common/getCaptcha")
    Observable<BaseResponse> getCheckCodeByRegister(@FieldMap Map<String, String> param);

    //验证码登录
    @FormUrlEncoded
    @POST("public/login")
    Observable<HttpResponse<LoginResp>> login(@FieldMap Map<String, String> param);

    //获取货主信息
    @FormUrlEncoded
    @POST("shipper/personal")
    Observable<HttpResponse<BltUser>> getShipperInfo(@FieldMap Map<String, String> param);

    //获取司机信息
    @FormUrlEncoded
    @POST("driver/personal")
    Observable<HttpResponse<BltUser>> getDriverInfo(@FieldMap Map<String, String> param);

    /**
     * Decodes the search-filter options into one Selection object rather than a list. The path
     * carries no qualifier of its own, so any narrowing of which conditions come back has to
     * travel in the map's form fields.
     */
    @FormUrlEncoded
    @POST("common/getSearchConditions")
    Observable<HttpResponse<Selection>> getSelectionData(@FieldMap Map<String, String> param);

    /**
     * Shares the common/getDictionaryList path with getTalkDesPair; the two differ only in the
     * declared element type, VehicleType here and TalkValue there. The reply is decoded into
     * VehicleType whatever dictionary the server sends, so the map's fields must ask for the
     * vehicle-type dictionary. Retrofit hands the full parameterized type List<VehicleType> to the
     * converter, which is how the elements come back as typed beans rather than generic maps.
     */
    @FormUrlEncoded
    @POST("common/getDictionaryList")
    Observable<HttpResponse<List<VehicleType>>> getCarTypeByAuth(@FieldMap Map<String, String> param);

    //反馈意见
    @FormUrlEncoded
    @POST("public/addOpinionBack")
    Observable<BaseResponse> feedback(@FieldMap Map<String, String> param);

    /**
     * Decodes the payload into List<Help>. The interface adds no parameters of its own, so paging
     * or filtering, if the server supports any, can only come from the map's fields.
     */
    @FormUrlEncoded
    @POST("public/getHelpList")
    Observable<HttpResponse<List<Help>>> getHelpList(@FieldMap Map<String, String> param);


    /**
     * The leading slash makes this path absolute, so it replaces the whole path part of the base
     * URL instead of being appended to it. If the base URL gains a path prefix, this request, like
     * getHomeAd, createOrder and the receiver-management calls, will not carry it, while relative
     * paths such as public/changeMobileNum will. The avatar travels as a string form value,
     * because no multipart part is declared.
     */
    @FormUrlEncoded
    @POST("/public/setAvatar")
    Observable<BaseResponse> changePortrait(@FieldMap Map<String, String> param);

    /**
     * Only a status comes back, since BaseResponse carries no payload type. Any updated profile,
     * including the new number, has to be fetched with another call such as getUserAllInfo.
     */
    @FormUrlEncoded
    @POST("public/changeMobileNum")
    Observable<BaseResponse> changePhone(@FieldMap Map<String, String> param);

    /**
     * Binding returns only a status. The bound card is read back through getBankInfo, whose reply
     * decodes a single BankCard.
     */
    @FormUrlEncoded
    @POST("public/bindBankCard")
    Observable<BaseResponse> addBankInfo(@FieldMap Map<String, String> param);

    /**
     * Returns one BankCard rather than a list, so the reply model can describe only one bound card
     * at a time.
     */
    @FormUrlEncoded
    @POST("public/bankCardInfo")
    Observable<HttpResponse<BankCard>> getBankInfo(@FieldMap Map<String, String> param);

    /**
     * Coupons here, notices below and activity-centre entries after them each come back as a list
     * inside HttpResponse. Retrofit passes the converter the full parameterized type, such as
     * List<Coupon>, so each element is decoded into its own bean class.
     */
    @FormUrlEncoded
    @POST("public/couponList")
    Observable<HttpResponse<List<Coupon>>> getCouponList(@FieldMap Map<String, String> param);

    /**
     * The list element type is Notice; any filtering goes only through the map's fields.
     */
    @FormUrlEncoded
    @POST("public/noticAll")
    Observable<HttpResponse<List<Notice>>> getNoticeList(@FieldMap Map<String, String> param);

    /**
     * The path is activity/center, and the entries are decoded into HuoDong beans.
     */
    @FormUrlEncoded
    @POST("activity/center")
    Observable<HttpResponse<List<HuoDong>>> getHuoDongList(@FieldMap Map<String, String> param);

    /**
     * Decodes a single ShareInfo from the share configuration path. The method name speaks of
     * invitations, but the request only reads that configuration.
     */
    @FormUrlEncoded
    @POST("public/shareConfig")
    Observable<HttpResponse<ShareInfo>> getInviteInfo(@FieldMap Map<String, String> param);

    @POST("public/getOssToken")
    Observable<HttpResponse<OssToken>> getOssToken();

    //-----------------------------payment start------------------=------------------------------

    //我的账户-余额
    @POST("public/myBalance")
    @FormUrlEncoded
    Observable<HttpResponse<MyBalance>> myBalance(@FieldMap Map<String, String> param);

    //余额流水列表
    @POST("public/capitalFlow")
    @FormUrlEncoded
    Observable<HttpResponse<List<Balance>>> getBalanceList(@FieldMap Map<String, String> param);

    //提现
    @POST("public/payCashout")
    @FormUrlEncoded
    Observable<HttpResponse<WithDraw>> withdraw(@FieldMap Map<String, String> param);

    //支付宝交易查询
    @POST("public/queryAlipayTrade")
    @FormUrlEncoded
    Observable<HttpResponse<QueryResultAli>> queryAliPayTrade(@FieldMap Map<String, String> param);

    //微信交易查询
    @POST("public/queryWXPayTrade")
    @FormUrlEncoded
    Observable<HttpResponse<QueryResultWx>> queryWxPayTrade(@FieldMap Map<String, String> param);


    //-----------------------------payment end------------------------------------------------

    //-----------------------------7788 start------------------------------------------------

    //获取7788分享
    @POST("public/7788")
    @FormUrlEncoded
    Observable<HttpResponse<App7788>> get7788(@FieldMap Map<String, String> param);

    //-----------------------------7788 end------------------------------------------------

    // 版本更新
    @POST("public/appVersionInfo")
    @FormUrlEncoded
    Observable<HttpResponse<AppUpdate>> getCheckVersion(@FieldMap Map<String, String> param);

    //=====================================================聊天权限 start================================================================
    @FormUrlEncoded
    @POST("public/chatSwitch")
    Observable<HttpResponse<Boolean>> getEnableChat(@FieldMap Map<String, String> param);

    //==================================================一起来聊吧 start==================================================================

    //口碑评价-字典接口
    @FormUrlEncoded
    @POST("common/getDictionaryList")
    Observable<HttpResponse<List<TalkValue>>> getTalkDesPair(@FieldMap Map<String, String> param);

    //货主评价司机
    @FormUrlEncoded
    @POST("public/shipperToDriverEvaluate")
    Observable<BaseResponse> talkByShipper(@FieldMap Map<String, String> param);

    //司机评价货主
    @FormUrlEncoded
    @POST("public/driverToShipperEvaluate")
    Observable<BaseResponse> talkByDriver(@FieldMap Map<String, String> param);

    //我的口碑
    @FormUrlEncoded
    @POST("public/myEvaluateInfo")
    Observable<HttpResponse<TalkMine>> talkMine(@FieldMap Map<String, String> param);

    //-------------------------------------------first part : 用户体系 end-----------------------------------------------------

    //-------------------------------------------second part : 货主订单相关 start-----------------------------------------------------

    //货主-取消发货单
    @POST("shipper/cannelOrder")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> cancelOrderByShipper(@FieldMap Map<String, String> param);

    //司机-取消团匀订单
    @POST("driver/cannelOrder")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> cancelOrderByDriver(@FieldMap Map<String, String> param);

    //货主-关闭发货单
    @POST("shipper/cannelSource")
    @FormUrlEncoded
    Observable<BaseResponse> cancelSource(@FieldMap Map<String, String> param);

    //货主-重新上架单据
    @POST("shipper/sourceTypeMgr")
    @FormUrlEncoded
    Observable<BaseResponse> change2PublicSource(@FieldMap Map<String, String> param);

    //货主-确认装车
    @POST("shipper/confimShipment")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> confirmFillCarByShipper(@FieldMap Map<String, String> param);

    //货主-下架单据
    @POST("shipper/suspend")
    @FormUrlEncoded
    Observable<BaseResponse> downAndUpSource(@FieldMap Map<String, String> param);

    //货主-我已付款
    @POST("shipper/payForGoods")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> driverPayMoney(@FieldMap Map<String, String> param);

    //发货方订单详情
    @FormUrlEncoded
    @POST("shipper/orderBranchDetail")
    Observable<HttpResponse<OrderShipper>> getOrderDetailByShipper(@FieldMap Map<String, String> param);

    //货主订单列表
    @FormUrlEncoded
    @POST("shipper/orders")
    Observable<HttpResponse<List<OrderShipper>>> getOrderListByShipper(@FieldMap Map<String, String> param);

    //创建发货单
    @POST("/shipper/createOrder")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> createOrder(@FieldMap Map<String, String> param);

    //司机支付邦运费
    @POST("driver/payForServieFee")
    @FormUrlEncoded
    Observable<HttpResponse<PayInfo>> createPayOrderByDriver(@FieldMap Map<String, String> param);

    //货主支付邦运费
    @POST("shipper/payForFreight")
    @FormUrlEncoded
    Observable<HttpResponse<PayInfo>> createPayOrderByShipper(@FieldMap Map<String, String> param);

    //-------------------------------------------second part : 货主订单相关 end-----------------------------------------------------

    //-------------------------------------------third part : 常用路线相关 start-----------------------------------------------------

    //司机-新增常用路线
    @FormUrlEncoded
    @POST("driver/createCommonlyLine")
    Observable<BaseResponse> addOftenLineByDriver(@FieldMap Map<String, String> param);

    //司机-删除常用路线
    @FormUrlEncoded
    @POST("driver/deleteCommonlyLine")
    Observable<BaseResponse> deleteOftenLineByDriver(@FieldMap Map<String, String> param);

    //货主-维护常用单
    @FormUrlEncoded
    @POST("shipper/setOftenSource")
    Observable<BaseResponse> setSourceOftenByShipper(@FieldMap Map<String, String> param);

    //货主-维护常用常用单-删除
    @FormUrlEncoded
    @POST("shipper/delOrderOften")
    Observable<BaseResponse> deleteSourceOftenByShipper(@FieldMap Map<String, String> param);

    //司机-常用路线
    @FormUrlEncoded
    @POST("driver/commonlyLineList")
    Observable<HttpResponse<List<OftenLine>>> getOftenLineByDriver(@FieldMap Map<String, String> param);

    //司机- 接常用路线单
    @FormUrlEncoded
    @POST("driver/selectSourceOfLine")
    Observable<HttpResponse<List<FindOrder>>> getOftenLineOrderByDriver(@FieldMap Map<String, String> param);

    //货主-常用单列表
    @FormUrlEncoded
    @POST("shipper/orderOftenList")
    Observable<HttpResponse<List<SourceOften>>> getSourceOftenListByShipper(@FieldMap Map<String, String> param);

    //货主-历史发布货源
    @FormUrlEncoded
    @POST("shipper/publishSourceHistory")
    Observable<HttpResponse<List<SourceOften>>> getSourceHistoryListByShipper(@FieldMap Map<String, String> param);

    //-------------------------------------------third part : 常用路线相关 end-----------------------------------------------------

    //-------------------------------------------fourth part : 货单相关 start-----------------------------------------------------

    //货主-货单详情
    @FormUrlEncoded
    @POST("shipper/myOrderInfo")
    Observable<HttpResponse<SourceShipper>> getSourceDetailByShipper(@FieldMap Map<String, String> param);

    //货主-货单列表
    @FormUrlEncoded
    @POST("shipper/myOrderList")
    Observable<HttpResponse<List<SourceShipper>>> getSourceListByShipper(@FieldMap Map<String, String> param);

    //-------------------------------------------fourth part : 货单相关 end-----------------------------------------------------

    //-------------------------------------------fifth part : 司机订单团匀相关 start-----------------------------------------------------

    //司机-取消支付运费邦单
    @POST("driver/cancelPayServiceFee")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> cancelPayOrderByDriver(@FieldMap Map<String, String> param);

    //司机-确认付款及签收
    @POST("driver/orderDone")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> collectMoneyByDriver(@FieldMap Map<String, String> param);

    //司机-确认装车
    @POST("driver/driverConfimWeight")
    @FormUrlEncoded
    Observable<HttpResponse<OrderResp>> confirmFillCarByDriver(@FieldMap Map<String, String> param);

    //司机-团匀订单详情
    @FormUrlEncoded
    @POST("driver/orderDetail")
    Observable<HttpResponse<OrderShipper>> getOrderDetailByDriver(@FieldMap Map<String, String> param);

    //司机-团匀订单列表
    @FormUrlEncoded
    @POST("driver/driverOrderList")
    Observable<HttpResponse<List<OrderShipper>>> getOrderListByDriver(@FieldMap Map<String, String> param);

    //司机-邦运费详情
    @FormUrlEncoded
    @POST("driver/paymentFeeDetail")
    Observable<HttpResponse<List<PayDetail>>> orderMoneyDetailList(@FieldMap Map<String, String> param);

    //-------------------------------------------fifth part : 司机订单团匀相关 end-----------------------------------------------------

    //-------------------------------------------sixth part : 司机找货单接单相关 start-----------------------------------------------------

    /**
     * 附近货源列表
     *
     * @param param
     * @return
     */
    @FormUrlEncoded
    @POST("driver/sourceAroundList")
    Observable<HttpResponse<List<FindOrder>>> findNearbyOrderListByDriver(@FieldMap Map<String, String> param);

    //司机-找货单列表
    @FormUrlEncoded
    @POST("driver/orderList")
    Observable<HttpResponse<List<FindOrder>>> findOrderListByDriver(@FieldMap Map<String, String> param);

    //司机-专线货源
    @FormUrlEncoded
    @POST("driver/myPrivateSource")
    Observable<HttpResponse<List<FindOrder>>> getSpecialSource(@FieldMap Map<String, String> param);

    //司机-智能推荐
    @FormUrlEncoded
    @POST("driver/getRecommendedSource")
    Observable<HttpResponse<List<FindOrder>>> getRecommendedSource(@FieldMap Map<String, String> param);

    //司机-货单详情
    @FormUrlEncoded
    @POST("driver/sourceDetail")
    Observable<HttpResponse<SourceDriver>> getSourceDetailByDriver(@FieldMap Map<String, String> param);

    //司机-开启追踪
    @FormUrlEncoded
    @POST("driver/terminalCreate")
    Observable<HttpResponse<TrackResp>> getTrackId(@FieldMap Map<String, String> param);

    //上传司机回单
    @FormUrlEncoded
    @POST("driver/uploadWaybillPhoto")
    Observable<BaseResponse> uploadReceipt(@FieldMap Map<String, String> param);

    //-------------------------------------------sixth part : 司机找货单接单相关 end-----------------------------------------------------

    //-------------------------------------------seven part : 专线相关 start-----------------------------------------------------

    //货主-新增专线
    @FormUrlEncoded
    @POST("shipper/addSpecialCar")
    Observable<BaseResponse> addSpecialCar(@FieldMap Map<String, String> param);

    //货主-删除专线司机
    @FormUrlEncoded
    @POST("shipper/deleteSpecialCar")
    Observable<BaseResponse> deleteSpecialCar(@FieldMap Map<String, String> param);

    //货主-寻找专线司机
    @FormUrlEncoded
    @POST("shipper/getSpecialCarDriver")
    Observable<HttpResponse<SpecialCar>> searchSpecialCar(@FieldMap Map<String, String> param);

    //货主-邀请司机
    @FormUrlEncoded
    @POST("shipper/inviteDriver")
    Observable<BaseResponse> inviteDriver(@FieldMap Map<String, String> param);

    //货主-专线司机列表
    @FormUrlEncoded
    @POST("shipper/specialCarList")
    Observable<HttpResponse<List<SpecialCar>>> getSpecialCarList(@FieldMap Map<String, String> param);

    //货主-查看信息详情
    @FormUrlEncoded
    @POST("shipper/shipperSeeDriverInfo")
    Observable<HttpResponse<SpecialCarDriverInfo>> seeSpecialCarDriverInfo(@FieldMap Map<String, String> param);

    //-------------------------------------------seven part : 专线相关 end-----------------------------------------------------

    //-------------------------------------------eight part : 常用语 & OCR start-----------------------------------------------------

    //常用语模板列表
    @FormUrlEncoded
    @POST("shipper/orderTemplate")
    Observable<HttpResponse<List<ShipperTemplateLine>>> getShipperTemplateLineList(@FieldMap Map<String, String> param);

    //运单号OCR识别
    @FormUrlEncoded
    @POST("public/getScanOcr")
    Observable<HttpResponse<OcrResult>> uploadPic4OCR(@FieldMap Map<String, String> param);

    //收货人管理-新建收货人
    @POST("/shipper/addShipperReceiver")
    @FormUrlEncoded
    Observable<BaseResponse> uploadReceiverInfo(@FieldMap Map<String, String> param);

    //收货人管理-删除收货人
    @POST("/shipper/delShipperReceiver")
    @FormUrlEncoded
    Observable<BaseResponse> deleteReceiverInfo(@FieldMap Map<String, String> param);

    //收货人管理-列表
    @POST("/shipper/receiverList")
    @FormUrlEncoded
    Observable<HttpResponse<List<ShipperReceiver>>> getShipperReceiverList(@FieldMap Map<String, String> param);

    //-------------------------------------------eight part : 常用语 & OCR end-----------------------------------------------------

    //-------------------------------------------nine part : 聊天用户信息 start-----------------------------------------------------

    //聊天用户信息获取
    @FormUrlEncoded
    @POST("public/getUserInfo")
    Observable<HttpResponse<AppUser>> getUserInfoByChat(@FieldMap Map<String, String> param);

    //我的-用户信息
    @FormUrlEncoded
    @POST("public/userInfo")
    Observable<HttpResponse<BltUserAll>> getUserAllInfo(@FieldMap Map<String, String> param);

    //-------------------------------------------nine part : 聊天用户信息 end-----------------------------------------------------

}
