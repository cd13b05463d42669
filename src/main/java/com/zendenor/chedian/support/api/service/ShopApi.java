package com.zendenor.chedian.support.api.service;

import a.c.c;
import a.c.e;
import a.c.o;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.response.AddCaiGouResponse;
import com.zendenor.chedian.support.api.models.response.AddCardResponse;
import com.zendenor.chedian.support.api.models.response.AddOrderResponse;
import com.zendenor.chedian.support.api.models.response.AddTuiHuoDanResponse;
import com.zendenor.chedian.support.api.models.response.BaoYangDQResponse;
import com.zendenor.chedian.support.api.models.response.BaoYangListResponse;
import com.zendenor.chedian.support.api.models.response.BaoxianDQResponse;
import com.zendenor.chedian.support.api.models.response.BindToubaoResponse;
import com.zendenor.chedian.support.api.models.response.BxNotifyResponse;
import com.zendenor.chedian.support.api.models.response.CZXFResponse;
import com.zendenor.chedian.support.api.models.response.CaiGouDanDetailResponse;
import com.zendenor.chedian.support.api.models.response.CaiGouGuaZhangListResponse;
import com.zendenor.chedian.support.api.models.response.CaiWuRiJiZhangDetailResponse;
import com.zendenor.chedian.support.api.models.response.CaiWuRiJiZhangListResponse;
import com.zendenor.chedian.support.api.models.response.CarBxListResponse;
import com.zendenor.chedian.support.api.models.response.CarListResponse;
import com.zendenor.chedian.support.api.models.response.CardDetailResponse;
import com.zendenor.chedian.support.api.models.response.CardListResponse;
import com.zendenor.chedian.support.api.models.response.ContactCarResponse;
import com.zendenor.chedian.support.api.models.response.CouponDetailResponse;
import com.zendenor.chedian.support.api.models.response.CouponListResponse;
import com.zendenor.chedian.support.api.models.response.DailyTaskResponse;
import com.zendenor.chedian.support.api.models.response.DzpjResponse;
import com.zendenor.chedian.support.api.models.response.EditPrderProductResponse;
import com.zendenor.chedian.support.api.models.response.JinchangCarResponse;
import com.zendenor.chedian.support.api.models.response.KCPDResponse;
import com.zendenor.chedian.support.api.models.response.KSRKResponse;
import com.zendenor.chedian.support.api.models.response.KuaiChaResponse;
import com.zendenor.chedian.support.api.models.response.KucunLiushuiListResponse;
import com.zendenor.chedian.support.api.models.response.LiRunCountResponse;
import com.zendenor.chedian.support.api.models.response.LoginResponse;
import com.zendenor.chedian.support.api.models.response.MealListResponse;
import com.zendenor.chedian.support.api.models.response.MyCouponListResponse;
import com.zendenor.chedian.support.api.models.response.NianjianDQResponse;
import com.zendenor.chedian.support.api.models.response.NotifyInfoResponse;
import com.zendenor.chedian.support.api.models.response.OrderInfoResponse;
import com.zendenor.chedian.support.api.models.response.OrderLirunCountResponse;
import com.zendenor.chedian.support.api.models.response.OrderListResponse;
import com.zendenor.chedian.support.api.models.response.OrderNumCountResponse;
import com.zendenor.chedian.support.api.models.response.OrderPayCountResponse;
import com.zendenor.chedian.support.api.models.response.OrderProductStaffResponse;
import com.zendenor.chedian.support.api.models.response.OrderWgResponse;
import com.zendenor.chedian.support.api.models.response.PayTypeResponse;
import com.zendenor.chedian.support.api.models.response.ProductCatResponse;
import com.zendenor.chedian.support.api.models.response.ProductResponse;
import com.zendenor.chedian.support.api.models.response.ProjectCatResponse;
import com.zendenor.chedian.support.api.models.response.QrcodeResponse;
import com.zendenor.chedian.support.api.models.response.RichangShouzhiCountResponse;
import com.zendenor.chedian.support.api.models.response.ScanResponse;
import com.zendenor.chedian.support.api.models.response.ServiceResponse;
import com.zendenor.chedian.support.api.models.response.ShouzhiTypeListResponse;
import com.zendenor.chedian.support.api.models.response.StaffListResponse;
import com.zendenor.chedian.support.api.models.response.StatisticResponse;
import com.zendenor.chedian.support.api.models.response.StoreListResponse;
import com.zendenor.chedian.support.api.models.response.SupplierListResponse;
import com.zendenor.chedian.support.api.models.response.TaocanListResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoDanDetailResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoDanListResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoGuaZhangListResponse;
import com.zendenor.chedian.support.api.models.response.TuiHuoProductResponse;
import com.zendenor.chedian.support.api.models.response.VipCardResponse;
import com.zendenor.chedian.support.api.models.response.VipChongzhiCountResponse;
import com.zendenor.chedian.support.api.models.response.VipMemberTypedResponse;
import com.zendenor.chedian.support.api.models.response.WorkOrderListResponse;
import com.zendenor.chedian.support.api.models.response.YuYueListResponse;

import java.util.List;

import rx.e_2;

/**
 * Each method binds one relative path string to one call. The quoted string beside each parameter
 * is the key that goes on the wire; the Java parameter name is only for callers and can be renamed
 * freely. Changing a quoted path or key changes what the server receives, so those strings must
 * match the server byte for byte, including their spelling.
 */
public interface ShopApi {

    /**
     * Almost every call below closes with the same token, t and sign trio. This interface only
     * carries those values; producing them is up to the caller. Login has t and sign but no token,
     * because it is the call a token comes from.
     */
    @e
    @o(a = "login/login")
    e_2<LoginResponse> login(@c(a = "account") String account, @c(a = "password") String password, @c(a = " shopid") String shopid, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "login/send_msg")
    e_2<BaseResponse> sendMessage(@c(a = "mobile") String mobile, @c(a = "shop") String shop, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "login/reset_password")
    e_2<BaseResponse> resetPassword(@c(a = "mobile") String mobile, @c(a = "shop") String shop, @c(a = "code") String code, @c(a = "password") String password, @c(a = "rpassword") String rpassword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/store_pay")
    e_2<PayTypeResponse> getStorePayType(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This is the one call here that sends neither token nor t nor sign; only the mobile key goes
     * out. The path string ends in a space, and that space is part of the text sent.
     */
    @e
    @o(a = "login/getStoreListByMobile ")
    e_2<StoreListResponse> getStoreListByMobile(@c(a = "mobile")String mobile);

    /**
     * This and getOrderListByKeyword post to the same path. This one also sends pay_status, while
     * the other leaves the key out. A change to either must keep both in step with what
     * order/order_list accepts.
     */
    @e
    @o(a = "order/order_list")
    e_2<OrderListResponse> getOrderList(@c(a = "pager") int pager, @c(a = "keyword") String keyword, @c(a = "pay_status") int payStatus, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_list")
    e_2<OrderListResponse> getOrderListByKeyword(@c(a = "pager") int pager, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_info")
    e_2<OrderInfoResponse> getOrderDetail(@c(a = "order_id") int orderId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_add")
    e_2<AddOrderResponse> createOrder(@c(a = "car_type") int carType, @c(a = "car_num") String carNum, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Only the list key id[] carries the project ids. A single user_type applies to every id in
     * the list.
     */
    @e
    @o(a = "order/order_project_add")
    e_2<BaseResponse> addProjects(@c(a = "order_id") int orderId, @c(a = "id[]") List<Integer> ids, @c(a = "user_type") int userType, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_project_del")
    e_2<BaseResponse> deleteOrderProject(@c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_edit")
    e_2<BaseResponse> editProject(@c(a = "op_id") int opId, @c(a = "project_remark") String projectRemark, @c(a = "project_price") String projectPrice, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_sg_add")
    e_2<BaseResponse> addProjectWork(@c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This is the batch form of addProjectWork. It posts one op_id with many business ids and no
     * prices, whereas project_sg_add sends one business_id with a price.
     */
    @e
    @o(a = "order/project_sg")
    e_2<BaseResponse> addProjectWorks(@c(a = "op_id") int opId, @c(a = "business_id[]") List<Integer> businessIds, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_sg_edit")
    e_2<BaseResponse> editProjectWork(@c(a = "id") int id, @c(a = "op_id") int opId, @c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_sg_del")
    e_2<BaseResponse> deleteProjectWork(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_xs_add")
    e_2<BaseResponse> addProjectSale(@c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_xs_edit")
    e_2<BaseResponse> editProjectSale(@c(a = "id") int id, @c(a = "op_id") int opId, @c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_xs_del")
    e_2<BaseResponse> deleteProjectSale(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/product_xs_add")
    e_2<BaseResponse> addProductSale(@c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "product_id") int productId, @c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/product_xs_edit")
    e_2<BaseResponse> editProductSale(@c(a = "business_id") int businessId, @c(a = "price") String price, @c(a = "id") int id, @c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/product_xs_del")
    e_2<BaseResponse> deleteProductSale(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * product_id[] and num[] are two separate lists, so nothing but position ties an id to its
     * count. With ids [12, 15] and nums [1, 3], product 15 gets 3 only if both lists keep the same
     * order and length.
     */
    @e
    @o(a = "order/order_product_add")
    e_2<BaseResponse> addProducts(@c(a = "order_id") int orderId, @c(a = "product_id[]") List<Integer> productId, @c(a = "num[]") List<Integer> num, @c(a = "user_type") int userType, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This and editOrderProduct share order/order_product_edit. This one also sends order_id,
     * xinghao and y_price and expects a different response type. Keep both signatures in line with
     * what the one path accepts.
     */
    @e
    @o(a = "order/order_product_edit")
    e_2<EditPrderProductResponse> editProductNum(@c(a = "order_id") int orderId, @c(a = "xinghao") String xinghao, @c(a = "y_price") String yPrice, @c(a = "op_id") int opId, @c(a = "num") int num, @c(a = "price") String price, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This is the shorter call to the same path as editProductNum: no order_id, xinghao or y_price
     * keys are sent.
     */
    @e
    @o(a = "order/order_product_edit")
    e_2<BaseResponse> editOrderProduct(@c(a = "op_id") int opId, @c(a = "num") int num, @c(a = "price") String price, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_product_del")
    e_2<BaseResponse> deleteProduct(@c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_del")
    e_2<BaseResponse> deleteOrder(@c(a = "order_id") int orderId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * set_ruzhang and set_fan_ruzhang each take only an order id. Whether one reverses the other
     * is decided by the server, not here.
     */
    @e
    @o(a = "order/set_ruzhang")
    e_2<BaseResponse> ruzhang(@c(a = "order_id") int orderId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/set_fan_ruzhang")
    e_2<BaseResponse> fanruzhang(@c(a = "order_id") int orderId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/set_guazhang")
    e_2<BaseResponse> guazhang(@c(a = "order_id") int orderId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This call names its order key oid, not order_id like its neighbours, so reusing another
     * method's key here would send the wrong field.
     */
    @e
    @o(a = "order/jiechu_guazhang")
    e_2<BaseResponse> jiechuguazhang(@c(a = "oid") int oid, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/ruzhang")
    e_2<OrderListResponse> getRuzhangOrderList(@c(a = "pager") int pager, @c(a = "start_date") String startDate, @c(a = "end_date") String endDate, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/ruzhang_info")
    e_2<OrderListResponse> getRuzhangInfo(@c(a = "current_date") String currentDate, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Every key here is required by the signature, including my_coupon_id, s_type, s_name and
     * s_id. The primitives cannot be null, so a caller always sends some int for them.
     */
    @e
    @o(a = "order/payment_add")
    e_2<BaseResponse> addPayments(@c(a = "order_id") int orderId, @c(a = "pay_type") int payType, @c(a = "price") String price, @c(a = "my_coupon_id") int myCouponId, @c(a = "remark") String remark, @c(a = "p_num") int pNum,
                                   @c(a = "s_type") int sType, @c(a = "s_name") String sName, @c(a = "s_id") int sId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * One pay_type is applied to every order id in oid[]. To use different types, make separate
     * calls.
     */
    @e
    @o(a = "order/batch_payment_add")
    e_2<BaseResponse> batchPaymentAdd(@c(a = "oid[]") List<Integer> orderIds, @c(a = "pay_type") int payType, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/payment_edit")
    e_2<BaseResponse> editPayments(@c(a = "op_id") int opId, @c(a = "pay_type") int payType, @c(a = "price") String price, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/payment_del")
    e_2<BaseResponse> deletePayment(@c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * contact_name[] and contact_mobile[] are separate lists, so each name is matched with a
     * mobile only by position. Keep them the same length and order.
     */
    @e
    @o(a = "order/car_contact_edit")
    e_2<BaseResponse> editCarContract(@c(a = "car_id") int carId, @c(a = "contact_name[]") List<String> contact_names, @c(a = "contact_mobile[]") List<String> contact_mobiles, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/remark_edit")
    e_2<BaseResponse> editOrderRemark(@c(a = "order_id") int orderId, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/get_project_list")
    e_2<WorkOrderListResponse> getWorkOrderList(@c(a = "pager") int pager, @c(a = "s_status") int sStatus, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/get_project_staff")
    e_2<OrderWgResponse> getOrderWg(@c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/get_product_staff")
    e_2<OrderProductStaffResponse> getProductStaff(@c(a = "op_id") int opId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/project_wg")
    e_2<BaseResponse> setWgfen(@c(a = "op_id") int opId, @c(a = "feng") int feng, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/bind_user")
    e_2<BaseResponse> bindUser(@c(a = "type") int type, @c(a = "order_id") int orderId, @c(a = "card_id") int cardId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Each list key here carries its own list independently. The signature does not tie their
     * lengths together, and the order of each list is sent exactly as given. The int keys between
     * them are always sent, since primitives have no null.
     */
    @e
    @o(a = "order/oa_car_check")
    e_2<BaseResponse> carCheck(@c(a = "car_id") int carId, @c(a = "lc") String lc, @c(a = "lt[]") List<Integer> lt, @c(a = "ms[]") List<Integer> ms, @c(a = "ty[]") List<Integer> ty, @c(a = "ss[]") List<Integer> ss,
                                @c(a = "zd") int zd, @c(a = "ltzd[]") List<Integer> ltzd, @c(a = "kl") int kl, @c(a = "jy") int jy, @c(a = "ygp") int ygp, @c(a = "bls") int bls, @c(a = "xdc") int xdc,
                                @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * There are two pairs of lists here: t_project_id[] with t_project_num[], and t_product_id[]
     * with t_product_num[]. Within each pair, an id and its number line up only by position.
     */
    @e
    @o(a = "order/set_order_taocan")
    e_2<BaseResponse> setOrderTaocan(@c(a = "id") int id, @c(a = "t_project_id[]") List<Integer> projectIds, @c(a = "t_project_num[]") List<Integer> projectNums, @c(a = "t_product_id[]") List<Integer> productIds, @c(a = "t_product_num[]") List<Integer> productNums, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The dates and mileage values go out as plain strings. Their format is not checked on this
     * side.
     */
    @e
    @o(a = "order/baoyang_add")
    e_2<BaseResponse> addBaoyang(@c(a = "order_id") int orderId, @c(a = "now_time") String now_time, @c(a = "next_time") String next_time, @c(a = "in_lc") String inLc, @c(a = "no_lc") String noLc, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/yuyue_huifu")
    e_2<BaseResponse> yuyueHuifu(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/yuyue_success")
    e_2<BaseResponse> yuyueSuccess(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/info")
    e_2<NotifyInfoResponse> getNotifyInfo(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/index")
    e_2<DailyTaskResponse> getDailyTask(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/book")
    e_2<YuYueListResponse> yuYueList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/invitation")
    e_2<BaseResponse> getInvitation(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/task_notice_add")
    e_2<BaseResponse> addTaskNotice(@c(a = "name") String name, @c(a = "n_time") String n_time, @c(a = "do_business_id") int do_business_id,
                                     @c(a = "n_content") String n_content, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "task/task_notice_edit")
    e_2<BaseResponse> editTaskNotice(@c(a = "id") int id, @c(a = "name") String name, @c(a = "n_time") String n_time, @c(a = "do_business_id") int do_business_id,
                                      @c(a = "n_content") String n_content, @c(a = "remark") String remark, @c(a = "status") int status, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * cat_id is an int, so a value is always sent. There is no way to leave the key out from here.
     */
    @e
    @o(a = "config/project_list")
    e_2<ServiceResponse> getServiceList(@c(a = "keyword") String keyword, @c(a = "cat_id") int catId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * pager, kc and order_by are passed through unchanged. What each value selects is up to the
     * server.
     */
    @e
    @o(a = "config/product_list")
    e_2<ProductResponse> getProductList(@c(a = "pager") int pager, @c(a = "keyword") String keyword, @c(a = "cat_id") int catId, @c(a = "kc") int kc, @c(a = "order_by") int orderBy, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Money and the ticheng, fen and tian values go as strings, so their formatting stays with the
     * caller. msg and mwg are plain ints.
     */
    @e
    @o(a = "config/project_add")
    e_2<BaseResponse> addService(@c(a = "name") String name, @c(a = "cat_id") int catId, @c(a = "price") String price, @c(a = "ticheng") String ticheng, @c(a = "fen") String fen, @c(a = "tian") String tian, @c(a = "des") String des, @c(a = "msg") int msg, @c(a = "mwg") int mwg, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/project_cat")
    e_2<ProjectCatResponse> getProjectCat(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/product_cat")
    e_2<ProductCatResponse> getProductCat(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/product_add")
    e_2<BaseResponse> addProduct(@c(a = "name") String name, @c(a = "xinghao") String xinghao, @c(a = "cat_id") int catId, @c(a = "chexing") String chexing, @c(a = "price") String price, @c(a = "ticheng") String ticheng, @c(a = "txm") String txm, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Unlike the add call, this sends n_num, and it sends it as a string rather than an int.
     */
    @e
    @o(a = "config/product_edit")
    e_2<BaseResponse> editProduct(@c(a = "id") int id, @c(a = "name") String name, @c(a = "xinghao") String xinghao, @c(a = "cat_id") int catId, @c(a = "chexing") String chexing, @c(a = "price") String price, @c(a = "ticheng") String ticheng, @c(a = "n_num") String n_num, @c(a = "txm") String txm, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/gys_add")
    e_2<MyCouponListResponse> addSupplier(@c(a = "name") String name, @c(a = "contact") String contact, @c(a = "mobile") String mobile, @c(a = "phone") String phone, @c(a = "address") String address,
                                           @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/get_taocan_list")
    e_2<MealListResponse> getTaocanList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/finance")
    e_2<ShouzhiTypeListResponse> getRichangType(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "config/finance_pay_add")
    e_2<BaseResponse> addPayType(@c(a = "name") String name, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);


    /**
     * Each car is spread across four parallel lists: car_num[], brand[], bx_time[] and nj_time[].
     * Entry i of every list describes the same car, so all four must have the same length.
     */
    @e
    @o(a = "vip/card_add")
    e_2<AddCardResponse> addCard(@c(a = "user_name") String userName, @c(a = "mobile") String mobile, @c(a = "user_type") int userType, @c(a = "ka_bieming") String kaBieming, @c(a = "car_num[]") List<String> carNum, @c(a = "brand[]") List<String> brand, @c(a = "bx_time[]") List<String> bxTime, @c(a = "nj_time[]") List<String> njTime, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/get_user_type")
    e_2<VipMemberTypedResponse> getUserType(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/card_info")
    e_2<CardDetailResponse> getCardInfo(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/get_card_list")
    e_2<VipCardResponse> getCardList(@c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/card_edit")
    e_2<BaseResponse> editCard(@c(a = "id") int id, @c(a = "ka_bieming") String kaBieming, @c(a = "user_name") String userName, @c(a = "mobile") String mobile, @c(a = "user_type") int userType, @c(a = "integral") String integral, @c(a = "sex") int sex, @c(a = "birthday") String birthday, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/get_card_taocan")
    e_2<TaocanListResponse> getCardTaoCan(@c(a = "card_id") int cardId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The Java parameter named branchId is sent under the key brand[], matching addCard. car_id[]
     * lines up by position with the other four lists, one entry per car.
     */
    @e
    @o(a = "vip/card_car_edit")
    e_2<BaseResponse> editCardCar(@c(a = "card_id") int cardId, @c(a = "car_id[]") List<Integer> carId, @c(a = "car_num[]") List<String> carNum, @c(a = "brand[]") List<String> branchId, @c(a = "bx_time[]") List<String> bxTime, @c(a = "nj_time[]") List<String> njTime, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/project_buy")
    e_2<BaseResponse> projectBuy(@c(a = "card_id") int cardId, @c(a = "project_id") int projectId, @c(a = "num") int num, @c(a = "price") String price, @c(a = "user_pay_type") int userPayType, @c(a = "gq_time") String gqTime,
                                  @c(a = "staff_id") int staffId, @c(a = "ticheng") String ticheng, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/taocan_buy")
    e_2<BaseResponse> taocanBuy(@c(a = "card_id") int cardId, @c(a = "package_id") int packageId, @c(a = "price") String price, @c(a = "user_pay_type") int userPayType, @c(a = "gq_time") String gqTime,
                                 @c(a = "staff_id") int staffId, @c(a = "ticheng") String ticheng, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);


    @e
    @o(a = "vip/card_recharge")
    e_2<PayTypeResponse> cardRecharge(@c(a = "card_id") int cardId, @c(a = "price") String price, @c(a = "user_pay_type") int userPayType, @c(a = "remark") String remark, @c(a = "staff_id") int staffId,
                                       @c(a = "ticheng") String ticheng, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/gq_baoxian_list")
    e_2<BaoxianDQResponse> baoxianDqList(@c(a = "pager") int pager, @c(a = "start_date") String startDate, @c(a = "end_date") String endDate, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The nianjian list filters by an int month plus a keyword, not by a date range like the
     * baoxian list above.
     */
    @e
    @o(a = "vip/gq_nianjian_list")
    e_2<NianjianDQResponse> nianjianDqList(@c(a = "pager") int pager, @c(a = "month") int month, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/gq_baoyang_list")
    e_2<BaoYangDQResponse> baoyangDqList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/getUserList")
    e_2<CardListResponse> getMemberList(@c(a = "pager") int pager, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/getCarList")
    e_2<CarListResponse> getCarList(@c(a = "pager") int pager, @c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/car_info")
    e_2<ContactCarResponse> getCarInfo(@c(a = "id") int id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/baoxian")
    e_2<CarBxListResponse> getBaoxian(@c(a = "car_id") int car_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/baoxian_add")
    e_2<BaseResponse> addBaoxian(@c(a = "car_id") int car_id, @c(a = "buy_time") String buy_time, @c(a = "start_time") String start_time,
                                  @c(a = "end_time") String end_time, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/baoyang_list")
    e_2<BaoYangListResponse> baoyangList(@c(a = "car_id") int carId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/bind_toubao")
    e_2<BindToubaoResponse> bindToubao(@c(a = "toubao_username") String toubaoUserName, @c(a = "toubao_password") String toubaoPassword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Here xinghao is sent as an int, while the product calls send a key of the same name as a
     * string. Keep the type each endpoint expects.
     */
    @e
    @o(a = "vip/car_edit")
    e_2<BaseResponse> carEdit(@c(a = "id") int id, @c(a = "real_name") String realName, @c(a = "mobile") String mobile, @c(a = "xinghao") int xingHao, @c(a = "brand") String brand, @c(a = "color") String color, @c(a = "chejia") String chejia
            , @c(a = "fadongji") String fadongji, @c(a = "bx_time") String bx_time, @c(a = "nj_time") String nj_time, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/mycoupon")
    e_2<MyCouponListResponse> getMyCoupon(@c(a = "car_num") String carNum, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/card_xiaofei")
    e_2<OrderListResponse> carXiaoFei(@c(a = "car_num") String car_num, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/change_tb_status")
    e_2<BaseResponse> changeStatus(@c(a = "car_num") String car_num, @c(a = "toubao_status") int toubao_status, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * One call sends every plate in car_num[] at once. The order of the list is kept as given.
     */
    @e
    @o(a = "vip/bx_notice")
    e_2<BxNotifyResponse> bxNotice(@c(a = "car_num[]") List<String> carNums, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "vip/get_user_pay_list")
    e_2<PayTypeResponse> getPayList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "market/juke_tongji")
    e_2<CouponListResponse> getJukeTongji(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "market/coupon_send")
    e_2<BaseResponse> addCoupon(@c(a = "coupon_name") String couponName, @c(a = "price") String price, @c(a = "gq_time") String gq_time, @c(a = "remark") String remark, @c(a = "user_select_type") int selectType
            , @c(a = "num") int num, @c(a = "user_type") int userType, @c(a = "card_id") int cardId, @c(a = "token") String Token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "market/coupon_info")
    e_2<CouponDetailResponse> getCouponInfo(@c(a = "coupon_id") int couponId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_list")
    e_2<CaiGouGuaZhangListResponse> getCaiGouGuaZhangList(@c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This is a separate path from caigou_list, although it returns the same response type. The
     * path keeps the spelling guazang.
     */
    @e
    @o(a = "storage/caigou_guazang")
    e_2<CaiGouGuaZhangListResponse> getCaiGouGuaZang(@c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/supplier_list")
    e_2<SupplierListResponse> getGongYingList(@c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_add")
    e_2<AddCaiGouResponse> addCaiGouDan(@c(a = "s_id") int s_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_info")
    e_2<CaiGouDanDetailResponse> caiGouDanDetail(@c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * product_id[], d_price[] and product_count[] are three parallel lists, so entry i of each
     * describes one product line. With ids [7, 9], prices ["2.50", "4.00"] and counts [10, 1],
     * product 9 is recorded at 4.00 with a count of 1 only if the order matches.
     */
    @e
    @o(a = "storage/caigou_product_add")
    e_2<BaseResponse> addCaiGouDanEditProduct(@c(a = "product_id[]") List<Integer> productId, @c(a = "d_price[]") List<String> dPrice, @c(a = "product_count[]") List<Integer> productCount, @c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_product_del")
    e_2<BaseResponse> deleteCaiGouDanProduct(@c(a = "cp_id") int cp_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);


    @e
    @o(a = "storage/caigou_product_edit")
    e_2<BaseResponse> editCaiGouProduct(@c(a = "order_product_id") int order_product_id, @c(a = "id") int id, @c(a = "d_price") String d_price, @c(a = "product_count") String product_count
            , @c(a = "price") String price, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_pay_add")
    e_2<BaseResponse> caigouPayment(@c(a = "pay_type") int pay_type, @c(a = "price") String price, @c(a = "remark") String remark
            , @c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);


    @e
    @o(a = "storage/caigou_pay_del")
    e_2<BaseResponse> caigouPaymentDelete(@c(a = "cp_id") int cp_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_del")
    e_2<BaseResponse> caigouOrderDelete(@c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/huankuang")
    e_2<BaseResponse> caigouHk(@c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_ruku_set")
    e_2<BaseResponse> caigouRukuSet(@c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The path is sent exactly as written, spelled gauzang. It differs from the caigou_guazang
     * list path above.
     */
    @e
    @o(a = "storage/caigou_gauzang_set")
    e_2<BaseResponse> caigouGuazangSet(@c(a = "caigou_id") int caigou_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Only product ids are sent. No prices or counts go with this call.
     */
    @e
    @o(a = "storage/ls_caigou_product_add")
    e_2<KSRKResponse> caigouRuKu(@c(a = "product_id[]") List<Integer> productId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/caigou_tuihuo")
    e_2<TuiHuoDanListResponse> tuiHuoList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * is_s_num is an int key, so a value is always sent alongside the keyword.
     */
    @e
    @o(a = "storage/can_tuihuo_list")
    e_2<TuiHuoProductResponse> canAddProductList(@c(a = "tuihuo_id") int tuiHuoId, @c(a = "keyword") String keyword, @c(a = "is_s_num") int isSNum, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/get_product_bycode")
    e_2<ScanResponse> getProductByCode(@c(a = "tx_code") String tx_code, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_guazang")
    e_2<TuiHuoGuaZhangListResponse> tuiHuoGuaZhangList(@c(a = "keyword") String keyword, @c(a = "kc") int kc, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_add")
    e_2<AddTuiHuoDanResponse> addTuiHuoDan(@c(a = "supplier_id") int supplier_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_info")
    e_2<TuiHuoDanDetailResponse> tuiHuoInfo(@c(a = "tuihuo_id") int tuihuo_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/set_tuihuo_status")
    e_2<BaseResponse> setTuihuoStatus(@c(a = "tid") int tid, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * Each call adds one product, named by caigou_product_id, with its num count and the d_price
     * and t_price strings.
     */
    @e
    @o(a = "storage/tuihuo_product_add")
    e_2<BaseResponse> addProductToTuihuo(@c(a = "tid") int tid, @c(a = "d_price") String d_price, @c(a = "num") int num, @c(a = "t_price") String t_price, @c(a = "caigou_product_id") int caigou_product_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_product_del")
    e_2<BaseResponse> deleteTuihuoProduct(@c(a = "tp_id") int tp_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_pay_del")
    e_2<BaseResponse> deleteTuihuoPayment(@c(a = "tp_id") int tp_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_pay_add")
    e_2<BaseResponse> ptTuiHuoPayment(@c(a = "pay_type") int pay_type, @c(a = "price") String price, @c(a = "remark") String remark, @c(a = "tuihuo_id") int tuihuo_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/tuihuo_del")
    e_2<BaseResponse> deleteTuihuoOrder(@c(a = "tuihuo_id") int tuihuo_id, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The stock count is set for one product at a time, using an int num.
     */
    @e
    @o(a = "storage/pandian")
    e_2<BaseResponse> pandian(@c(a = "product_id") int product_id, @c(a = "num") int num, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/pandian_history")
    e_2<KCPDResponse> pandianHistory(@c(a = "start_date") String startDate, @c(a = "end_date") String endDate, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * One store_pay_type covers every id in cid[].
     */
    @e
    @o(a = "storage/batch_huankuang")
    e_2<BaseResponse> batchHuankuang(@c(a = "cid[]") List<Integer> cId, @c(a = "store_pay_type") int storePayType, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This batch call sends its type under pay_type, while batchHuankuang uses store_pay_type. The
     * Java name storePayType does not decide the key.
     */
    @e
    @o(a = "storage/batch_tuihuo_pay")
    e_2<TuiHuoGuaZhangListResponse> numHuankuang(@c(a = "tuihuo_id[]") List<Integer> cId, @c(a = "pay_type") int storePayType, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "storage/product_in_out")
    e_2<KucunLiushuiListResponse> kucunliushui(@c(a = "product_id") int productId, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "tools/getQrcode")
    e_2<QrcodeResponse> getqrcode(@c(a = "user_id") int user_id, @c(a = "card_num") String card_num, @c(a = "mobile") String mobile, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "tongji/order_index")
    e_2<StatisticResponse> getOrderTongji(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "console/feedback_add")
    e_2<BaseResponse> addFeedBack(@c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "staff/get_staff_list")
    e_2<StaffListResponse> getStaffList(@c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/lirun_tongji")
    e_2<LiRunCountResponse> lirunTongji(@c(a = "start_date") String startDate, @c(a = "end_date") String endDate, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/shouzhi_tongji")
    e_2<RichangShouzhiCountResponse> richangShouzhiTongji(@c(a = "start_date") String startDate, @c(a = "end_date") String endDate, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The start and end dates go as free strings. type, finance_pay_id and pay_type_id are always
     * sent.
     */
    @e
    @o(a = "report/shouzhi_tongji_add")
    e_2<BaseResponse> shouzhiTongjiAdd(@c(a = "type") int type, @c(a = "finance_pay_id") int finance_pay_id, @c(a = "pay_type_id") int pay_type_id, @c(a = "price") String price, @c(a = "start_date") String start_date,
                                        @c(a = "end_date") String end_date, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/shouzhi_tongji_edit")
    e_2<BaseResponse> shouzhiTongjiEdit(@c(a = "id") int id, @c(a = "type") int type, @c(a = "finance_pay_id") int finance_pay_id, @c(a = "pay_type_id") int pay_type_id, @c(a = "price") String price, @c(a = "start_date") String start_date,
                                         @c(a = "end_date") String end_date, @c(a = "remark") String remark, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/chongzhi_tongji")
    e_2<VipChongzhiCountResponse> chongZhiTongji(@c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/chongzhi_tongji_info")
    e_2<CZXFResponse> czxfInfo(@c(a = "c_date") String c_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/order_num_count")
    e_2<OrderNumCountResponse> orderNumCount(@c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/order_lirun_count")
    e_2<OrderLirunCountResponse> orderLirunCount(@c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/order_pay_tongji")
    e_2<OrderPayCountResponse> orderPayTongji(@c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "report/finance_index")
    e_2<CaiWuRiJiZhangListResponse> caiwuRiJiZhangList(@c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * The Java names cId and pId go out as cat_id and pay_id.
     */
    @e
    @o(a = "report/finance_log_list")
    e_2<CaiWuRiJiZhangDetailResponse> caiwuRiJiZhangDetail(@c(a = "cat_id") int cId, @c(a = "pay_id") int pId, @c(a = "start_date") String start_date, @c(a = "end_date") String end_date, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * type and province are ints and are always sent together with pager.
     */
    @e
    @o(a = "car/index")
    e_2<JinchangCarResponse> jinchangcCarInfo(@c(a = "pager") int pager, @c(a = "type") int type, @c(a = "province") int province, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    /**
     * This posts to vip/car_list but returns a KuaiChaResponse. The vip/getCarList path above is a
     * different endpoint.
     */
    @e
    @o(a = "vip/car_list")
    e_2<KuaiChaResponse> kuaiCha(@c(a = "keyword") String keyword, @c(a = "token") String token, @c(a = "t") long t, @c(a = "sign") String sign);

    @e
    @o(a = "order/order_ticket")
    e_2<DzpjResponse> dzpj(@c(a = "order_id") int order_id,@c(a = "token") String token,@c(a = "t") long t, @c(a = "sign") String sign);
}
