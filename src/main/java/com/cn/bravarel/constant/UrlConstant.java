/*
 * Builds the server endpoints as static strings, each one the shared base URL_PUBLIC plus a fixed
 * path, alongside local cache directories and a few ids. Every value is computed once, in
 * declaration order, when the class is first loaded, so the base read from preferences at that
 * moment is fixed into every endpoint field. Entries containing %s are format templates that need
 * one argument substituted before use; the rest are complete URLs as built.
 */
package com.cn.bravarel.constant;

import android.os.Environment;

import com.cn.bravarel.utils.PreferencesUtil;

import java.io.File;

public class UrlConstant {
    /**
     * Resolved against the external storage root at class load, and ends in the same relative path
     * as IMAGE_CACHE_PATH.
     */
    public static final File PHOTO_PATH_DIR = new File(Environment.getExternalStorageDirectory()
            + "/ShenMaKuaiDi/CacheData/Img");

    /**
     * Unlike its neighbours this field is not final, so other code may reassign it; these relative
     * paths carry no leading slash.
     */
    public static String IMAGE_CACHE_PATH = "ShenMaKuaiDi/CacheData/Img";
    public static final String CACHE_PAHT = "ShenMaKuaiDi/CacheData/Other";
    public static final String SHAREDPREFERENCE_FILENAME = "MOBILE_EDUORG";

    // 版块ID
    public static final String APP_ID = "1";
    /**
     * APP_ID above shares its simple name with Constant.APP_ID but holds a different value, so the
     * import decides which one a caller reads.
     */
    public static final String APP_CATEFORY = "1"; // 类别

    /**
     * The stored postUrl, or the default when none is stored, gets ':10001/' appended directly, so
     * the stored value must be scheme plus host with no port or trailing slash; a stored base B
     * becomes B + ':10001/', and every path below is joined after that slash. Fields below copy
     * this value during class initialization, so changing postUrl or reassigning URL_PUBLIC later
     * does not rebuild them.
     */
    public static String URL_PUBLIC = PreferencesUtil.getString("postUrl", "http://203.0.113.10") + ":10001/";
    /**
     * Image server root; a relative image path is appended after 'upload/'.
     */
    public static String IMG_URL = URL_PUBLIC + "upload/";// 图片服务器地址
    /**
     * The %s takes one argument: String.format(CHECK_UPDATE, v) yields URL_PUBLIC +
     * 'api/Common/GetVersionInfo/' + v.
     */
    public static String CHECK_UPDATE = URL_PUBLIC + "api/Common/GetVersionInfo/%s";//检测升级
    public static String LOGIN = URL_PUBLIC + "api/CustomerInfo/Login";//登陆
    public static String REGIST = URL_PUBLIC + "api/CustomerInfo/Regist";//注册
    public static String GET_VERIFY_CODE = URL_PUBLIC + "api/CustomerInfo/GetAuthenCode/%s";//获取验证码
    /**
     * This reset-code route sits under UserInfo while the other account routes here use
     * CustomerInfo; path text must match the server route character for character.
     */
    public static String REST_PWD_GET_CODE = URL_PUBLIC + "api/UserInfo/GetAuthenCodeForResetassword/%s";//获取密码验证码
    public static String REST_PWD = URL_PUBLIC + "api/CustomerInfo/ForgetPassword";//重置密码
    public static String CHANGE_PWD =  URL_PUBLIC + "api/CustomerInfo/UpdatePassword";//修改密码
    public static String GET_CITY_LIST = URL_PUBLIC + "api/Region/GetRegions";//获取全国市区经纬度等信息
    /**
     * Shipper and consignee address-book routes come in matching pairs: create, list, delete by
     * id, update.
     */
    public static String ADD_SEND_ADDRESS = URL_PUBLIC + "api/CommonShipper/CreateCommonShipper";//新加常用寄件人地址
    public static String ADD_RECIVER_ADDRESS = URL_PUBLIC+ "api/CommonConsignee/CreateCommonConsignee";///新加常用收件人
    public static String GET_SEND_ADDRESS = URL_PUBLIC+"api/CommonShipper/GetCommonShipperListForPost";//获取常用寄件人地址
    public static String GET_RECIVER_ADDRESS = URL_PUBLIC+"api/CommonConsignee/GetCommonConsigneeListForPost";///获取常用收件人
    /**
     * Delete routes take the record id in %s; for id 42 the result ends in 'DelCommonShipper/42'.
     */
    public static String DELETE_SEND = URL_PUBLIC+"api/CommonShipper/DelCommonShipper/%s";//删除常用寄件人
    public static String DELETE_RECIVER = URL_PUBLIC+"api/CommonConsignee/DelCommonConsignee/%s";//删除常用收件人
    public static String EDIT_SEND = URL_PUBLIC+"api/CommonShipper/UpdateCommonShipper";//修改常用寄件人
    public static String EDIT_RECIVER =  URL_PUBLIC+"api/CommonConsignee/UpdateCommonConsignee";//修改常用收件人
    public static String GET_OTHER_SERVICE = URL_PUBLIC+"api/AdditionalService/GetAllAdditionalServiceList";//获取增值服务大类
    public static String GET_TRANSPORT_ORDER_TYPE =  URL_PUBLIC+ "api/ProductInfo/GetProductInfoList";//获取运输订单类别
    /**
     * Of the order routes, urge and details put the order id in %s, while sending, listing and
     * cancelling have no placeholder.
     */
    public static String SEND_ORDER = URL_PUBLIC+"api/OrderInfo/AddOrderInfo";//发送订单
    public static String GET_ORDER_LIST = URL_PUBLIC+"api/OrderInfo/GetOrderInfoList";// 获取订单列表
    public static String URGE_ORDER =  URL_PUBLIC + "api/OrderInfo/UrgeOrder/%s";//催单
    public static String CANCLE_ORDER = URL_PUBLIC + "api/OrderInfo/CancleGetGood";//取消订单
    public static String GET_ORDER_DETAILS = URL_PUBLIC + "api/OrderInfo/GetOrderDetailsInfo/%s";//获取订单详情
    /**
     * Pricing, adding, editing and listing delivery entries use fixed paths; lookup and deletion
     * by id further down take the id in %s.
     */
    public static String GET_TRANSPORT_ORDER_PRICE = URL_PUBLIC+ "api/DeliverInfo/GetDeliverInfoPrice";//获取运输价格
    public static String ADD_TRANSPORT_ORDER_TO_ORDER = URL_PUBLIC+ "api/DeliverInfo/AddDeliverInfo";//派送添加到订单
    public static String EDIT_TRANSPORT_ORDER =  URL_PUBLIC+"api/DeliverInfo/UpdateDeliverInfo";//编辑派送
    public static String GET_MY_SEND_TRASPORT_ORDER = URL_PUBLIC+"api/DeliverInfo/GetCustomerSendList";///获取我发出的订单列表
    public static String GET_PRICE_AND_TIME =URL_PUBLIC+ "api/Common/GetDeliverPriceTimeEfficiency";//获取订单时效价格
    public static String ADD_EVALUATE =  URL_PUBLIC+"api/Evaluate/AddEvaluate";//评价
    public static String GET_MESSAGE_CENTER =  URL_PUBLIC+"api/message/QueryMessageInfoByParam";//获取消息列表
    public static String GET_MY_RECIVER_LIST =URL_PUBLIC+ "api/DeliverInfo/GetMyReciveGoodsList";//获取我要收的货
    public static String ADD_ONLINE_SERVICE = URL_PUBLIC+ "api/OnlineService/AddOnlineService";//申请在线客服
    public static String ADD_FEED_BACK = URL_PUBLIC+ "api/FeedBack/AddFeedBack";//意见反馈
    public static String GET_POINT_SERVICE = URL_PUBLIC+"api/SiteInfo/GetSiteInfoList";//网点查询
    public static String GET_TRANSPORT_DETAILS=  URL_PUBLIC+"api/DeliverInfo/GetDeliverInfoById/%s";//获取派送订单详情
    public static String DEL_DELIVER = URL_PUBLIC+"api/DeliverInfo/DeleteDeliverById/%s";//删除派送信息
    /**
     * GET_IS_SUCESS_PAY further down takes one value in %s to query the payment result.
     */
    public static String GET_PAY_ID = URL_PUBLIC+"api/OnlinePay/GetWechatPrepayId";//获取在线支付prepayID;
    public static String ADD_COMPLAINT =  URL_PUBLIC+"api/Complaint/AddComplaint";//投诉
    public static String EDIT_USER_INFO = URL_PUBLIC + "api/CustomerInfo/EditCustomerInfo";//修改个人信息
    public static String GET_IS_HAVE_READER = URL_PUBLIC+"api/message/IsHaveMessageNoRead";//查询是否有未阅读信息
    public static String GET_IS_HAVE_PAY_ORDER = URL_PUBLIC+ "api/OrderInfo/IsHaveOrderNoPay";///查询是否有未付款订单
    /**
     * Only this payment check carries a value in the path; the change-payment check further down
     * has no placeholder.
     */
    public static String GET_IS_SUCESS_PAY = URL_PUBLIC+"api/OnlinePay/OrderQueryFromWx/%s";//查询是否支付成功
    public static String GET_NEW_DELIVER =  URL_PUBLIC+"api/DeliverInfo/GetNewDeliever";
    public static String CUI_PAI =  URL_PUBLIC+"api/OrderInfo/SendRemindOrder/%s";
    public static String VERIFY_MONTH_PAY = URL_PUBLIC+"api/CustomerInfo/ValidateSettlementAccount";//验证月结账号
    public static String GET_INVIT_MONEY = URL_PUBLIC+"api/CustomerInfo/GetInvitMoneyFromConfig";
    public static String GET_BALANCE =  URL_PUBLIC+"api/CustomerInfo/GetCustomerBalance";//余额查询
    public static String UPLOAD_EXCEPTION =  URL_PUBLIC+"api/Common/AddPhoneExceptionLog";//上传错误信息到服务器
    public static String GET_REGION_CODE_BY_NAME =  URL_PUBLIC+"api/Common/GetRegionByRegionName/%s";//根据地址名称获取地址信息
    public static String FINISH_ADD_TRANSPORT =  URL_PUBLIC+"api/OrderInfo/SetInputDeliverDone/%s";
    public static String GET_SUCESS_PAY_LIST =  URL_PUBLIC+"api/OnlinePay/GetPaySucessList";//获取已经付款成功的列表
    public static String GET_HOT_CITY_LIST =  URL_PUBLIC+"api/Common/GetHotRegionList";
    /**
     * Routes under api/Change; only GET_PAY_INFO takes an argument, and CHANGE_SEND points to the
     * ChangeReceive path.
     */
    public static String CHANGE_SEND = URL_PUBLIC+ "api/Change/ChangeReceive";
    public static String GET_PAY_INFO = URL_PUBLIC+"api/Change/GetPayInfo/%s";
    public static String ADD_AGENT_INFO = URL_PUBLIC+ "api/AgentInfo/AddAgentInfo";//添加代理商
    public static String CHANGE_DELIVER = URL_PUBLIC+"api/Change/ChangeDeliver";//转单
    public static String DELIVER_BACK = URL_PUBLIC+"api/Change/Return";
    public static String GO_BACK = URL_PUBLIC+"api/Change/GoBack";
    public static String DELIVER_TRASH = URL_PUBLIC+"api/Change/Trash";
    public static String CHANGE_PAY = URL_PUBLIC+"api/Change/ChangePay";
    public static String CANCLE_CHANGE = URL_PUBLIC+"api/Change/CancleChangeReceive";
    /**
     * Change-specific counterparts of GET_PAY_ID and the payment check, neither with a
     * placeholder.
     */
    public static String GET_PAY_ID_FOR_CHANE = URL_PUBLIC+"api/OnlinePay/GetWechatPrepayIdForChange";
    public static String IS_SUCESS_PAY_FOR_CHANGE = URL_PUBLIC+"api/OnlinePay/DeliverPayIsSucessFromWx";
    public static String GET_PAY_LIST = URL_PUBLIC + "api/OnlinePay/GetPayList";//获取支付列表
    public static String DELETE_ALL_MESSAGE = URL_PUBLIC+"api/message/DeleteAllMessage";//清空消息
    /**
     * Deletes one message by id in %s, while DELETE_ALL_MESSAGE above needs no argument.
     */
    public static String DELETE_MESSAGE = URL_PUBLIC + "api/message/DeleteMessage/%s";//删除某一条消息
    public static String GET_USER_INFO=URL_PUBLIC +"api/CustomerInfo/GetCustomerInfo";//获取用户信息
    public static String GET_USER_EVA_DATA = URL_PUBLIC +"api/UserInfo/GetUserEvaluateDate/%s";///获取用户评价数据
    public static String ADD_AUTH_INFO = URL_PUBLIC+"api/CustomerInfo/AddAuthInfo";//添加认证信息
    public static String GET_MY_SHARE_USER= URL_PUBLIC+"api/CustomerInfo/GetAllInvateCustomer";//获取我邀请的好友
    public static String GET_ADV_DATA = URL_PUBLIC+"api/AdvertManager/GetAdvList";//获取广告列表
    /**
     * Takes one argument in %s, as RECORD_GET_CASH further down does.
     */
    public static String GET_CASH =  URL_PUBLIC+"api/WithDrawals/AddWithDrawals/%s";//提现
    public static String GET_CASH_RECORD = URL_PUBLIC+"api/WithDrawals/GetWithdrawalsList";//获取提现记录
    public static String DELETE_ORDER = URL_PUBLIC+"api/OrderInfo/DeleteOrderByOrderId/%s";
    public static String RECHARGE = URL_PUBLIC+"api/OnlinePay/AppRecharge";//充值
    public static String GET_RECORD_AND_ACCOUNT_LOG = URL_PUBLIC+"api/CustomerInfo/GetRcordAndAccountLog";
    /**
     * Invoice info, add and list take no argument, while details, mail sending and the invoiceable
     * amount below each fill %s.
     */
    public static String GET_CUSTOMER_INVOICE_INFO =  URL_PUBLIC+"api/Invoice/GetCustomerInvoiceInfo";//获取客户发票信息
    public static String ADD_INVOICE = URL_PUBLIC+"api/Invoice/AddInvoice";//添加发票信息
    public static String GET_INVOICE = URL_PUBLIC+"api/Invoice/GetInvoices";
    public static String GET_INVOICE_DETAILS = URL_PUBLIC+"api/Invoice/GetInvoiceById/%s";
    public static String SEND_INVOICE_MAIL = URL_PUBLIC+"api/Invoice/SendEmail/%s";
    public static String RECORD_GET_CASH = URL_PUBLIC+"api/CustomerInfo/RecordGetCash/%s";
    public static String GET_USER_CAN_INOIVCE_AMOUNT = URL_PUBLIC+"api/Invoice/GetCustomerInvoiceAmount/%s";
    /**
     * Takes one value in %s; GET_RECHARGE_LIST below has none.
     */
    public static String RECHARGE_IS_PAY_SUCESS =URL_PUBLIC+ "api/OnlinePay/IsRechargeSucess/%s";
    public static String GET_RECHARGE_LIST = URL_PUBLIC+"api/CustomerInfo/GetRechargeRecord";
    /**
     * Evaluation lookups are keyed by order id or delivery id in %s, as their paths state.
     */
    public static String GET_ORDER_EVALUATE_DATA = URL_PUBLIC+"api/Evaluate/GetEvaluateInfoByOrderId/%s";
    public static String GET_DELIVER_EVALUATE_DATA =  URL_PUBLIC+"api/Evaluate/GetEvaluateInfoByDeliverId/%s";
    public static String GET_RECIVER_DELIVER_EVALUATE_DATA = URL_PUBLIC+"api/Evaluate/GetReciverEvaluateInfoByDeliverId/%s";//获取收件评价信息
    public static String CANCLE_AUTH = URL_PUBLIC+"api/CustomerInfo/CancleAuth";
    /**
     * These last routes take no placeholder and are complete URLs as built.
     */
    public static String UP_LOAD_IDCARD_IMG = URL_PUBLIC+"api/Common/UploadIdCardImageForBase64";
    public static String GET_DEFAULT_ADDRESS = URL_PUBLIC + "api/CustomerInfo/GetDefaultCustomerAddress";

}
