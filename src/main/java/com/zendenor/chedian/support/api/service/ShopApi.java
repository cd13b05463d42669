/*
 * Declares the shop app's HTTP calls as a Retrofit service interface. Each method maps to one POST
 * path, taken relative to the Retrofit base URL, and sends its arguments as a form-encoded body
 * under the keys named in its @Field annotations. It returns an RxJava Observable of the parsed
 * response type. Retrofit builds the implementation at run time, so there are no method bodies,
 * and any change to a key, path or parameter changes what goes over the wire. Most calls end with
 * token, t and sign, which the caller must work out and pass, because nothing here derives them.
 * Several paths are declared twice with different key sets, and several Java names are overloaded
 * onto different paths, so the argument list picks the endpoint.
 */
package com.zendenor.chedian.support.api.service;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import com.zendenor.chedian.support.api.models.base.BaseResponse;
import com.zendenor.chedian.support.api.models.response.ActiveListResponse;
import com.zendenor.chedian.support.api.models.response.AddActiveResponse;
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
import com.zendenor.chedian.support.api.models.response.QueryPriceResponse;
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
import com.zendenor.chedian.support.api.models.response.TuoKeResponse;
import com.zendenor.chedian.support.api.models.response.UploadImageResponse;
import com.zendenor.chedian.support.api.models.response.VINResponse;
import com.zendenor.chedian.support.api.models.response.VipCardResponse;
import com.zendenor.chedian.support.api.models.response.VipChongzhiCountResponse;
import com.zendenor.chedian.support.api.models.response.VipMemberTypedResponse;
import com.zendenor.chedian.support.api.models.response.WorkOrderListResponse;
import com.zendenor.chedian.support.api.models.response.YuYueListResponse;

import java.util.List;

import rx.Observable;

public interface ShopApi {

    /**
     * The login body holds account, password, the shop id, t and sign, and has no token key,
     * unlike most calls below. The shop-id key is sent exactly as the annotation string is
     * written, so editing that string changes the key the server receives.
     */
    @FormUrlEncoded
    @POST("login/login")
    Observable<LoginResponse> loginRequest(@Field("account") String account, @Field("password") String password, @Field(" shopid") String shopid, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends mobile and shop to login/send_msg. resetPassword sends the same two keys plus code and
     * the new passwords, so both calls should be given the same mobile and shop values.
     */
    @FormUrlEncoded
    @POST("login/send_msg")
    Observable<BaseResponse> sendResetCode(@Field("mobile") String mobile, @Field("shop") String shop, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * password and rpassword go out side by side exactly as passed. This interface neither
     * compares them nor checks the code, so any such check belongs to the caller or the server.
     */
    @FormUrlEncoded
    @POST("login/reset_password")
    Observable<BaseResponse> resetPassword(@Field("mobile") String mobile, @Field("shop") String shop, @Field("code") String code, @Field("password") String password, @Field("rpassword") String rpassword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the three signing keys go out. PayTypeResponse is also the result type of getPayTypes
     * and vipRecharge, so a field change in that type changes how all three answers are parsed.
     */
    @FormUrlEncoded
    @POST("config/store_pay")
    Observable<PayTypeResponse> getPayTypeList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only this and uploadImage send neither token nor t nor sign; here only the mobile key goes
     * out. The path string ends in a space, and that space is part of the text sent.
     */
    @FormUrlEncoded
    @POST("login/getStoreListByMobile ")
    Observable<StoreListResponse> getStoreList(@Field("mobile")String mobile);

    /**
     * This and loadOrders post to the same path. This one also sends pay_status, while
     * the other leaves the key out. A change to either must keep both in step with what
     * order/order_list accepts.
     */
    @FormUrlEncoded
    @POST("order/order_list")
    Observable<OrderListResponse> getOrderList(@Field("pager") int pager, @Field("keyword") String keyword, @Field("pay_status") int payStatus, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * In getOrderList pay_status is an int, so that overload can never leave it out. This form is
     * the only way to call order/order_list with no pay_status key at all.
     */
    @FormUrlEncoded
    @POST("order/order_list")
    Observable<OrderListResponse> loadOrders(@Field("pager") int pager, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The order id goes under order_id, as it does for deleteOrder, checkoutOrder, reverseRuZhang,
     * creditOrder, editOrderRemark, addOrderPay and getDzpj. cancelGuazhang sends its id under oid
     * instead.
     */
    @FormUrlEncoded
    @POST("order/order_info")
    Observable<OrderInfoResponse> getOrderInfo(@Field("order_id") int orderId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * car_type is an int and car_num is text. Both are always in the signature, so a caller with
     * no car type still has to pass some number for car_type.
     */
    @FormUrlEncoded
    @POST("order/order_add")
    Observable<AddOrderResponse> addOrder(@Field("car_type") int carType, @Field("car_num") String carNum, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Each element of ids becomes its own id[] pair, in list order. For example, ids [3, 7] sends
     * id[]=3 and then id[]=7. An empty list sends no id[] pair at all, which leaves only order_id,
     * user_type and the signing keys in the body.
     */
    @FormUrlEncoded
    @POST("order/order_project_add")
    Observable<BaseResponse> addOrderService(@Field("order_id") int orderId, @Field("id[]") List<Integer> ids, @Field("user_type") int userType, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Deletes by op_id alone. updateOrderProject, the sg and xs staff calls, getOrderWg and
     * submitOrderWg take the same key, so all of them must be given values from the same source.
     */
    @FormUrlEncoded
    @POST("order/order_project_del")
    Observable<BaseResponse> deleteOrderProject(@Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * project_price is a String, so the amount arrives as the caller formats it. For example,
     * "88.00" is sent as exactly that text, and nothing here parses or rounds it. The same holds
     * for every price key in this interface.
     */
    @FormUrlEncoded
    @POST("order/project_edit")
    Observable<BaseResponse> updateOrderProject(@Field("op_id") int opId, @Field("project_remark") String projectRemark, @Field("project_price") String projectPrice, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Parameter order is business_id, price, op_id. updateProjectSgStaff instead puts id and op_id
     * first, so each Java call must follow its own signature even though the key names overlap.
     */
    @FormUrlEncoded
    @POST("order/project_sg_add")
    Observable<BaseResponse> addProjectSgStaff(@Field("business_id") int businessId, @Field("price") String price, @Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This is the batch form of addProjectSgStaff. It posts one op_id with many business ids and no
     * prices, whereas project_sg_add sends one business_id with a price.
     */
    @FormUrlEncoded
    @POST("order/project_sg")
    Observable<BaseResponse> assignOrderSgStaff(@Field("op_id") int opId, @Field("business_id[]") List<Integer> businessIds, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends id together with op_id, business_id and the new price. deleteProjectSgStaff takes that
     * same id key on its own.
     */
    @FormUrlEncoded
    @POST("order/project_sg_edit")
    Observable<BaseResponse> updateProjectSgStaff(@Field("id") int id, @Field("op_id") int opId, @Field("business_id") int businessId, @Field("price") String price, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only id and the signing keys go out; no op_id is sent, so the id alone must identify what is
     * removed.
     */
    @FormUrlEncoded
    @POST("order/project_sg_del")
    Observable<BaseResponse> deleteProjectSgStaff(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Matches addProjectSgStaff key for key and posts to the project_xs family. The two families
     * differ only in path, so calling the wrong one sends an identical body to the other family.
     */
    @FormUrlEncoded
    @POST("order/project_xs_add")
    Observable<BaseResponse> addProjectXsStaff(@Field("business_id") int businessId, @Field("price") String price, @Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same keys and parameter order as updateProjectSgStaff, posted to project_xs_edit.
     */
    @FormUrlEncoded
    @POST("order/project_xs_edit")
    Observable<BaseResponse> updateProjectXsStaff(@Field("id") int id, @Field("op_id") int opId, @Field("business_id") int businessId, @Field("price") String price, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Like deleteProjectSgStaff, this sends only id, here to project_xs_del.
     */
    @FormUrlEncoded
    @POST("order/project_xs_del")
    Observable<BaseResponse> deleteProjectXsStaff(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Adds product_id to the keys of addProjectXsStaff and posts to the product_xs family. Its
     * parameter order is business_id, price, product_id, op_id.
     */
    @FormUrlEncoded
    @POST("order/product_xs_add")
    Observable<BaseResponse> addProductStaff(@Field("business_id") int businessId, @Field("price") String price, @Field("product_id") int productId, @Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Unlike updateProjectXsStaff, this puts business_id and price before id and op_id, and sends
     * no product_id. Two ints sit side by side in each pair, so a swapped argument still compiles
     * and goes out under the wrong key.
     */
    @FormUrlEncoded
    @POST("order/product_xs_edit")
    Observable<BaseResponse> updateProductStaff(@Field("business_id") int businessId, @Field("price") String price, @Field("id") int id, @Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by id alone on the product_xs family. It shares the id key name with the project sg
     * and xs deletes but posts to a different path.
     */
    @FormUrlEncoded
    @POST("order/product_xs_del")
    Observable<BaseResponse> deleteProductStaff(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * product_id[] and num[] are parallel lists. Retrofit sends each list in its own order, so
     * entry i of num only matches entry i of product_id if the caller builds both lists in step.
     * For example, products [12, 40] with nums [2, 1] send product_id[]=12, product_id[]=40,
     * num[]=2, num[]=1. Lists of unequal length are sent as they are.
     */
    @FormUrlEncoded
    @POST("order/order_product_add")
    Observable<BaseResponse> addOrderProducts(@Field("order_id") int orderId, @Field("product_id[]") List<Integer> productId, @Field("num[]") List<Integer> num, @Field("user_type") int userType, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This and updateOrderProduct share order/order_product_edit. This one also sends order_id,
     * xinghao and y_price and expects a different response type. Keep both signatures in line with
     * what the one path accepts.
     */
    @FormUrlEncoded
    @POST("order/order_product_edit")
    Observable<EditPrderProductResponse> editOrderProduct(@Field("order_id") int orderId, @Field("xinghao") String xinghao, @Field("y_price") String yPrice, @Field("op_id") int opId, @Field("num") int num, @Field("price") String price, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This is the shorter call to the same path as editOrderProduct: no order_id, xinghao or y_price
     * keys are sent.
     */
    @FormUrlEncoded
    @POST("order/order_product_edit")
    Observable<BaseResponse> updateOrderProduct(@Field("op_id") int opId, @Field("num") int num, @Field("price") String price, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by op_id, the same key that editOrderProduct and updateOrderProduct use to pick the
     * line they change.
     */
    @FormUrlEncoded
    @POST("order/order_product_del")
    Observable<BaseResponse> deleteOrderProduct(@Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends only order_id and the signing keys. Nothing here stops it from being called on an
     * order that other calls have already changed.
     */
    @FormUrlEncoded
    @POST("order/order_del")
    Observable<BaseResponse> deleteOrder(@Field("order_id") int orderId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Posts only order_id to order/set_ruzhang. reverseRuZhang posts the same single key to
     * set_fan_ruzhang.
     */
    @FormUrlEncoded
    @POST("order/set_ruzhang")
    Observable<BaseResponse> checkoutOrder(@Field("order_id") int orderId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends the same body as checkoutOrder; only the path differs.
     */
    @FormUrlEncoded
    @POST("order/set_fan_ruzhang")
    Observable<BaseResponse> reverseRuZhang(@Field("order_id") int orderId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends order_id to order/set_guazhang. The matching cancelGuazhang names its id oid, so the
     * two bodies cannot share one key name.
     */
    @FormUrlEncoded
    @POST("order/set_guazhang")
    Observable<BaseResponse> creditOrder(@Field("order_id") int orderId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The only order call here whose order id goes under oid rather than order_id.
     */
    @FormUrlEncoded
    @POST("order/jiechu_guazhang")
    Observable<BaseResponse> cancelGuazhang(@Field("oid") int oid, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A paged list over start_date and end_date, both sent as plain text in whatever form the
     * caller builds them. OrderListResponse is the result type for order_list, ruzhang_info and
     * vip/card_xiaofei too, so its fields must fit each of these answers.
     */
    @FormUrlEncoded
    @POST("order/ruzhang")
    Observable<OrderListResponse> getRuZhangOrderList(@Field("pager") int pager, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Shares its Java name with getOrderList above but not its path. With a String first argument
     * this form is chosen and posts to order/ruzhang_info. For example, getOrderList(day, kw,
     * token, t, sign) reaches ruzhang_info, while getOrderList(1, kw, 0, token, t, sign) reaches
     * order/order_list.
     */
    @FormUrlEncoded
    @POST("order/ruzhang_info")
    Observable<OrderListResponse> getOrderList(@Field("current_date") String currentDate, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The body has twelve keys. my_coupon_id, p_num, s_type and s_id are ints and always sent, so
     * a payment with no coupon still carries whatever my_coupon_id number the caller passes.
     */
    @FormUrlEncoded
    @POST("order/payment_add")
    Observable<BaseResponse> addOrderPay(@Field("order_id") int orderId, @Field("pay_type") int payType, @Field("price") String price, @Field("my_coupon_id") int myCouponId, @Field("remark") String remark, @Field("p_num") int pNum,
                                   @Field("s_type") int sType, @Field("s_name") String sName, @Field("s_id") int sId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Each order id becomes its own oid[] pair, and the single pay_type covers all of them. An
     * empty list sends no oid[] at all.
     */
    @FormUrlEncoded
    @POST("order/batch_payment_add")
    Observable<BaseResponse> repayOrders(@Field("oid[]") List<Integer> orderIds, @Field("pay_type") int payType, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The op_id key is reused across payment, project and product calls. This interface does not
     * tie those values together, so each caller must pass the id of the record it is editing.
     */
    @FormUrlEncoded
    @POST("order/payment_edit")
    Observable<BaseResponse> editOrderPay(@Field("op_id") int opId, @Field("pay_type") int payType, @Field("price") String price, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by op_id on order/payment_del, the same key editOrderPay sends.
     */
    @FormUrlEncoded
    @POST("order/payment_del")
    Observable<BaseResponse> deleteOrderPay(@Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * contact_name[] and contact_mobile[] are parallel lists sent in their own order, and entry i
     * of each must belong to the same contact. Two empty lists leave both keys out, so only car_id
     * and the signing keys go.
     */
    @FormUrlEncoded
    @POST("order/car_contact_edit")
    Observable<BaseResponse> updateCarContacts(@Field("car_id") int carId, @Field("contact_name[]") List<String> contact_names, @Field("contact_mobile[]") List<String> contact_mobiles, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The remark goes out as given; the interface neither trims nor limits it.
     */
    @FormUrlEncoded
    @POST("order/remark_edit")
    Observable<BaseResponse> editOrderRemark(@Field("order_id") int orderId, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This overload differs from the one below only by its leading pager int. A call with two ints
     * before the token resolves here, and a call with one int resolves to the unpaged form.
     */
    @FormUrlEncoded
    @POST("order/get_project_list")
    Observable<WorkOrderListResponse> getWorkOrders(@Field("pager") int pager, @Field("s_status") int sStatus, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The same path as getWorkOrders above without pager: only s_status picks the list.
     */
    @FormUrlEncoded
    @POST("order/get_project_list")
    Observable<WorkOrderListResponse> getWorkOrders(@Field("s_status") int sStatus, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads by op_id from order/get_project_staff into OrderWgResponse. getOrderProductStaff asks
     * order/get_product_staff with the same single key.
     */
    @FormUrlEncoded
    @POST("order/get_project_staff")
    Observable<OrderWgResponse> getOrderWg(@Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body as getOrderWg; only the path and the result type OrderProductStaffResponse differ.
     */
    @FormUrlEncoded
    @POST("order/get_product_staff")
    Observable<OrderProductStaffResponse> getOrderProductStaff(@Field("op_id") int opId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends op_id and the int feng to order/project_wg, a different path from the read done by
     * getOrderWg.
     */
    @FormUrlEncoded
    @POST("order/project_wg")
    Observable<BaseResponse> submitOrderWg(@Field("op_id") int opId, @Field("feng") int feng, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * type, order_id and card_id are three adjacent ints, so swapped arguments compile without
     * warning. The order is type, then order_id, then card_id.
     */
    @FormUrlEncoded
    @POST("order/bind_user")
    Observable<BaseResponse> bindOrderCard(@Field("type") int type, @Field("order_id") int orderId, @Field("card_id") int cardId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * lc and remark are text and the rest are ints. lt[], ms[], ty[], ss[] and ltzd[] each expand
     * to one pair per element, while zd, kl, jy, ygp, bls and xdc each go once. An empty list
     * leaves its key out entirely, so the server gets no entry for it rather than an empty value.
     */
    @FormUrlEncoded
    @POST("order/oa_car_check")
    Observable<BaseResponse> submitCheck(@Field("car_id") int carId, @Field("lc") String lc, @Field("lt[]") List<Integer> lt, @Field("ms[]") List<Integer> ms, @Field("ty[]") List<Integer> ty, @Field("ss[]") List<Integer> ss,
                                @Field("zd") int zd, @Field("ltzd[]") List<Integer> ltzd, @Field("kl") int kl, @Field("jy") int jy, @Field("ygp") int ygp, @Field("bls") int bls, @Field("xdc") int xdc,
                                @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * There are two parallel pairs, t_project_id[] with t_project_num[] and t_product_id[] with
     * t_product_num[]. Each pair must be built in step. One pair may be empty and drop out of the
     * body while the other carries entries.
     */
    @FormUrlEncoded
    @POST("order/set_order_taocan")
    Observable<BaseResponse> exchangeTaocan(@Field("id") int id, @Field("t_project_id[]") List<Integer> projectIds, @Field("t_project_num[]") List<Integer> projectNums, @Field("t_product_id[]") List<Integer> productIds, @Field("t_product_num[]") List<Integer> productNums, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * id[], num[] and type[] are parallel lists: entry i of each names one present, its count and
     * its type.
     */
    @FormUrlEncoded
    @POST("order/order_zengsong_add")
    Observable<BaseResponse> submitPresents(@Field("order_id") int orderId, @Field("id[]") List<Integer> ids, @Field("num[]") List<Integer> nums, @Field("type[]") List<Integer> types, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * now_time, next_time, in_lc and no_lc are all text, so they arrive in whatever format the
     * caller gives.
     */
    @FormUrlEncoded
    @POST("order/baoyang_add")
    Observable<BaseResponse> addMaintainRecord(@Field("order_id") int orderId, @Field("now_time") String now_time, @Field("next_time") String next_time, @Field("in_lc") String inLc, @Field("no_lc") String noLc, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends only id to task/yuyue_huifu. finishKehuYuyue sends the same id key to
     * task/yuyue_success, and nothing here enforces an order between the two calls.
     */
    @FormUrlEncoded
    @POST("task/yuyue_huifu")
    Observable<BaseResponse> replyKehuYuyue(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body as replyKehuYuyue, posted to task/yuyue_success.
     */
    @FormUrlEncoded
    @POST("task/yuyue_success")
    Observable<BaseResponse> finishKehuYuyue(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Nothing but the signing keys goes out, so the body carries no filter or page.
     */
    @FormUrlEncoded
    @POST("task/info")
    Observable<NotifyInfoResponse> getNotifyInfo(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Takes only the signing keys, like getNotifyInfo, and parses into DailyTaskResponse.
     */
    @FormUrlEncoded
    @POST("task/index")
    Observable<DailyTaskResponse> getDailyTasks(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * No filter or pager is sent; the signing keys are the whole body.
     */
    @FormUrlEncoded
    @POST("task/book")
    Observable<YuYueListResponse> getKehuYuyueList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Parses into BaseResponse rather than a list-specific type.
     */
    @FormUrlEncoded
    @POST("task/invitation")
    Observable<BaseResponse> getKehuYaoyueList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * n_time is text; do_business_id is an int and always sent.
     */
    @FormUrlEncoded
    @POST("task/task_notice_add")
    Observable<BaseResponse> addTask(@Field("name") String name, @Field("n_time") String n_time, @Field("do_business_id") int do_business_id,
                                     @Field("n_content") String n_content, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Carries the keys of addTask, plus id first and the int status just before the signing keys.
     */
    @FormUrlEncoded
    @POST("task/task_notice_edit")
    Observable<BaseResponse> updateTask(@Field("id") int id, @Field("name") String name, @Field("n_time") String n_time, @Field("do_business_id") int do_business_id,
                                      @Field("n_content") String n_content, @Field("remark") String remark, @Field("status") int status, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * cat_id is an int, so it is in every body; no overload here leaves it out.
     */
    @FormUrlEncoded
    @POST("config/project_list")
    Observable<ServiceResponse> getServiceList(@Field("keyword") String keyword, @Field("cat_id") int catId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * pager, cat_id, kc and order_by are all ints, so each is present on every call.
     */
    @FormUrlEncoded
    @POST("config/product_list")
    Observable<ProductResponse> getProducts(@Field("pager") int pager, @Field("keyword") String keyword, @Field("cat_id") int catId, @Field("kc") int kc, @Field("order_by") int orderBy, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The same path as getProducts above without pager.
     */
    @FormUrlEncoded
    @POST("config/product_list")
    Observable<ProductResponse> getProductList(@Field("keyword") String keyword, @Field("cat_id") int catId, @Field("kc") int kc, @Field("order_by") int orderBy, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * price, ticheng, fen and tian go as text, while msg and mwg are ints.
     */
    @FormUrlEncoded
    @POST("config/project_add")
    Observable<BaseResponse> addProject(@Field("name") String name, @Field("cat_id") int catId, @Field("price") String price, @Field("ticheng") String ticheng, @Field("fen") String fen, @Field("tian") String tian, @Field("des") String des, @Field("msg") int msg, @Field("mwg") int mwg, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys are sent; the answer parses into ProjectCatResponse.
     */
    @FormUrlEncoded
    @POST("config/project_cat")
    Observable<ProjectCatResponse> getProjectCatList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body as getProjectCatList, read from config/product_cat into ProductCatResponse.
     */
    @FormUrlEncoded
    @POST("config/product_cat")
    Observable<ProductCatResponse> getProductCats(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * txm and the money fields are text. editProduct sends these keys too, plus id first and n_num
     * between ticheng and txm.
     */
    @FormUrlEncoded
    @POST("config/product_add")
    Observable<BaseResponse> addProduct(@Field("name") String name, @Field("xinghao") String xinghao, @Field("cat_id") int catId, @Field("chexing") String chexing, @Field("price") String price, @Field("ticheng") String ticheng, @Field("txm") String txm, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * id is the only int besides cat_id. n_num goes as text.
     */
    @FormUrlEncoded
    @POST("config/product_edit")
    Observable<BaseResponse> editProduct(@Field("id") int id, @Field("name") String name, @Field("xinghao") String xinghao, @Field("cat_id") int catId, @Field("chexing") String chexing, @Field("price") String price, @Field("ticheng") String ticheng, @Field("n_num") String n_num, @Field("txm") String txm, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Six text keys describe the supplier: name, contact, mobile, phone, address and remark.
     */
    @FormUrlEncoded
    @POST("config/gys_add")
    Observable<MyCouponListResponse> addSupplier(@Field("name") String name, @Field("contact") String contact, @Field("mobile") String mobile, @Field("phone") String phone, @Field("address") String address,
                                           @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys are sent; the result type is MealListResponse.
     */
    @FormUrlEncoded
    @POST("config/get_taocan_list")
    Observable<MealListResponse> getMealList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads the list with only the signing keys. addShouzhiType posts a single name to
     * config/finance_pay_add.
     */
    @FormUrlEncoded
    @POST("config/finance")
    Observable<ShouzhiTypeListResponse> getShouzhiTypes(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The new type is sent by name only, with no id or category key.
     */
    @FormUrlEncoded
    @POST("config/finance_pay_add")
    Observable<BaseResponse> addShouzhiType(@Field("name") String name, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Longitude and latitude go as strings, longitude first.
     */
    @FormUrlEncoded
    @POST("config/store_location")
    Observable<BaseResponse> setShopLocation(@Field("longitude") String longitude, @Field("latitude") String latitude, @Field("address") String address, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);


    /**
     * car_num[], brand[], bx_time[] and nj_time[] are parallel per car, so entry i of each must
     * describe the same car. For example, two cars give two pairs under each of the four keys.
     * Lists of different lengths are sent as they are.
     */
    @FormUrlEncoded
    @POST("vip/card_add")
    Observable<AddCardResponse> addCard(@Field("user_name") String userName, @Field("mobile") String mobile, @Field("user_type") int userType, @Field("ka_bieming") String kaBieming, @Field("car_num[]") List<String> carNum, @Field("brand[]") List<String> brand, @Field("bx_time[]") List<String> bxTime, @Field("nj_time[]") List<String> njTime, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys go out; the answer parses into VipMemberTypedResponse.
     */
    @FormUrlEncoded
    @POST("vip/get_user_type")
    Observable<VipMemberTypedResponse> getVipMemberTypes(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads one card by id under the key id.
     */
    @FormUrlEncoded
    @POST("vip/card_info")
    Observable<CardDetailResponse> getCardDetail(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * keyword is the only filter, and there is no pager.
     */
    @FormUrlEncoded
    @POST("vip/get_card_list")
    Observable<VipCardResponse> getVipCards(@Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * integral goes as text and sex as an int. After id come several adjacent Strings (ka_bieming,
     * user_name, mobile), so callers must keep that order.
     */
    @FormUrlEncoded
    @POST("vip/card_edit")
    Observable<BaseResponse> editVip(@Field("id") int id, @Field("ka_bieming") String kaBieming, @Field("user_name") String userName, @Field("mobile") String mobile, @Field("user_type") int userType, @Field("integral") String integral, @Field("sex") int sex, @Field("birthday") String birthday, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Looks packages up by card_id, whereas getTaoCanList looks them up by car_num. Both parse
     * into TaocanListResponse.
     */
    @FormUrlEncoded
    @POST("vip/get_card_taocan")
    Observable<TaocanListResponse> getTaocanList(@Field("card_id") int cardId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The packages bought for one plate: car_num instead of the card_id of getTaocanList.
     */
    @FormUrlEncoded
    @POST("vip/get_car_taocan")
    Observable<TaocanListResponse> getTaoCanList(@Field("car_num") String carNum, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * car_id[] runs parallel to car_num[], brand[], bx_time[] and nj_time[]. The list named
     * branchId in Java fills the brand[] key.
     */
    @FormUrlEncoded
    @POST("vip/card_car_edit")
    Observable<BaseResponse> updateCardCars(@Field("card_id") int cardId, @Field("car_id[]") List<Integer> carId, @Field("car_num[]") List<String> carNum, @Field("brand[]") List<String> branchId, @Field("bx_time[]") List<String> bxTime, @Field("nj_time[]") List<String> njTime, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * num, user_pay_type and staff_id are ints and always sent; price, gq_time and ticheng are
     * text.
     */
    @FormUrlEncoded
    @POST("vip/project_buy")
    Observable<BaseResponse> buyServiceProject(@Field("card_id") int cardId, @Field("project_id") int projectId, @Field("num") int num, @Field("price") String price, @Field("user_pay_type") int userPayType, @Field("gq_time") String gqTime,
                                  @Field("staff_id") int staffId, @Field("ticheng") String ticheng, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same shape as buyServiceProject, with package_id in place of project_id and no num key.
     */
    @FormUrlEncoded
    @POST("vip/taocan_buy")
    Observable<BaseResponse> buyMeal(@Field("card_id") int cardId, @Field("package_id") int packageId, @Field("price") String price, @Field("user_pay_type") int userPayType, @Field("gq_time") String gqTime,
                                 @Field("staff_id") int staffId, @Field("ticheng") String ticheng, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);


    /**
     * card_id, user_pay_type and staff_id are ints; price, remark and ticheng are text.
     */
    @FormUrlEncoded
    @POST("vip/card_recharge")
    Observable<PayTypeResponse> vipRecharge(@Field("card_id") int cardId, @Field("price") String price, @Field("user_pay_type") int userPayType, @Field("remark") String remark, @Field("staff_id") int staffId,
                                       @Field("ticheng") String ticheng, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Gives a card a project (type 1) or a product (type 2), num of it. This call carries the
     * token after card_id and a nonce before t.
     */
    @FormUrlEncoded
    @POST("vip/zengsong_add")
    Observable<KCPDResponse> giveCard(@Field("card_id") int cardId, @Field("token") String token, @Field("project_id") int projectId, @Field("type") int type, @Field("num") int num, @Field("nonce") String nonce, @Field("t") long t, @Field("sign") String sign);

    /**
     * Also sends shop_id as an int next to the plate and chejia text.
     */
    @FormUrlEncoded
    @POST("vip/baoxian_xunjia")
    Observable<QueryPriceResponse> queryPrice(@Field("pager") int pager, @Field("car_num") String carNum, @Field("chejia") String chejia, @Field("shop_id") int shopId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A paged list over start_date and end_date, both text.
     */
    @FormUrlEncoded
    @POST("vip/gq_baoxian_list")
    Observable<BaoxianDQResponse> listInsuranceDue(@Field("pager") int pager, @Field("start_date") String startDate, @Field("end_date") String endDate, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * month is an int, so it is always sent alongside pager and keyword.
     */
    @FormUrlEncoded
    @POST("vip/gq_nianjian_list")
    Observable<NianjianDQResponse> getNianjianDQList(@Field("pager") int pager, @Field("month") int month, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Unlike the other due-date lists here, this sends no pager and no dates.
     */
    @FormUrlEncoded
    @POST("vip/gq_baoyang_list")
    Observable<BaoYangDQResponse> listMaintenanceDue(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Paged by pager with a keyword filter; getCarList has the same body on vip/getCarList.
     */
    @FormUrlEncoded
    @POST("vip/getUserList")
    Observable<CardListResponse> getCardList(@Field("pager") int pager, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same keys as getCardList, posted to vip/getCarList.
     */
    @FormUrlEncoded
    @POST("vip/getCarList")
    Observable<CarListResponse> getCarList(@Field("pager") int pager, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The car goes under the key id here, not car_id as in getCarBxList and getBaoYangList.
     */
    @FormUrlEncoded
    @POST("vip/car_info")
    Observable<ContactCarResponse> getCarContact(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads one car's list by car_id into CarBxListResponse.
     */
    @FormUrlEncoded
    @POST("vip/baoxian")
    Observable<CarBxListResponse> getCarBxList(@Field("car_id") int car_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * buy_time, start_time and end_time are text dates, sent as formatted by the caller.
     */
    @FormUrlEncoded
    @POST("vip/baoxian_add")
    Observable<BaseResponse> addInsurance(@Field("car_id") int car_id, @Field("buy_time") String buy_time, @Field("start_time") String start_time,
                                  @Field("end_time") String end_time, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads by car_id into BaoYangListResponse.
     */
    @FormUrlEncoded
    @POST("vip/baoyang_list")
    Observable<BaoYangListResponse> getBaoYangList(@Field("car_id") int carId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * toubao_username and toubao_password go as ordinary form fields in the body, next to the
     * token.
     */
    @FormUrlEncoded
    @POST("vip/bind_toubao")
    Observable<BindToubaoResponse> bindToubao(@Field("toubao_username") String toubaoUserName, @Field("toubao_password") String toubaoPassword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * xinghao is an int here, while addProduct and editOrderProduct send xinghao as text.
     */
    @FormUrlEncoded
    @POST("vip/car_edit")
    Observable<BaseResponse> editCarInfo(@Field("id") int id, @Field("real_name") String realName, @Field("mobile") String mobile, @Field("xinghao") int xingHao, @Field("brand") String brand, @Field("color") String color, @Field("chejia") String chejia
            , @Field("fadongji") String fadongji, @Field("bx_time") String bx_time, @Field("nj_time") String nj_time, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The same path as editCarInfo with idcard as well.
     */
    @FormUrlEncoded
    @POST("vip/car_edit")
    Observable<BaseResponse> updateCar(@Field("id") int id, @Field("real_name") String realName, @Field("idcard") String idcard, @Field("mobile") String mobile, @Field("xinghao") int xingHao, @Field("brand") String brand, @Field("color") String color, @Field("chejia") String chejia
            , @Field("fadongji") String fadongji, @Field("bx_time") String bx_time, @Field("nj_time") String nj_time, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Adds a car with the keys of updateCar plus car_num. This call carries the token first and a
     * nonce before t.
     */
    @FormUrlEncoded
    @POST("vip/car_add")
    Observable<BaseResponse> addCar(@Field("token") String token, @Field("car_num") String carNum, @Field("idcard") String idcard, @Field("real_name") String realName, @Field("mobile") String mobile, @Field("xinghao") int xingHao, @Field("brand") String brand, @Field("color") String color, @Field("chejia") String chejia
            , @Field("fadongji") String fadongji, @Field("bx_time") String bx_time, @Field("nj_time") String nj_time, @Field("remark") String remark, @Field("nonce") String nonce, @Field("t") long t, @Field("sign") String sign);

    /**
     * Three getCouponList overloads exist, and argument types pick the path. For example, (plate,
     * token, t, sign) reaches vip/mycoupon, (cardId, token, t, sign) reaches vip/mycoupon by card,
     * and (token, t, sign) reaches market/juke_tongji.
     */
    @FormUrlEncoded
    @POST("vip/mycoupon")
    Observable<MyCouponListResponse> getCouponList(@Field("car_num") String carNum, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The same path as the getCouponList above, asked by card: card_id goes out instead of car_num.
     */
    @FormUrlEncoded
    @POST("vip/mycoupon")
    Observable<MyCouponListResponse> getCouponList(@Field("card_id") int cardId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Takes one plate under car_num and parses into OrderListResponse.
     */
    @FormUrlEncoded
    @POST("vip/card_xiaofei")
    Observable<OrderListResponse> getCardConsumption(@Field("car_num") String car_num, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * toubao_status is an int and always sent with the plate.
     */
    @FormUrlEncoded
    @POST("vip/change_tb_status")
    Observable<BaseResponse> changeInsuranceStatus(@Field("car_num") String car_num, @Field("toubao_status") int toubao_status, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Each plate in carNums becomes its own car_num[] pair. An empty list sends no car_num[] key.
     */
    @FormUrlEncoded
    @POST("vip/bx_notice")
    Observable<BxNotifyResponse> notifyInsurance(@Field("car_num[]") List<String> carNums, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys go out; the answer parses into PayTypeResponse.
     */
    @FormUrlEncoded
    @POST("vip/get_user_pay_list")
    Observable<PayTypeResponse> getPayTypes(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * With only the three signing arguments this overload is chosen. It posts to
     * market/juke_tongji and parses into CouponListResponse rather than MyCouponListResponse.
     */
    @FormUrlEncoded
    @POST("market/juke_tongji")
    Observable<CouponListResponse> getCouponList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The token parameter is spelled Token in Java but still goes under the token key.
     * user_select_type, num, user_type and card_id are four ints in a row.
     */
    @FormUrlEncoded
    @POST("market/coupon_send")
    Observable<BaseResponse> sendCoupon(@Field("coupon_name") String couponName, @Field("price") String price, @Field("gq_time") String gq_time, @Field("remark") String remark, @Field("user_select_type") int selectType
            , @Field("num") int num, @Field("user_type") int userType, @Field("card_id") int cardId, @Field("token") String Token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads one coupon by coupon_id.
     */
    @FormUrlEncoded
    @POST("market/coupon_info")
    Observable<CouponDetailResponse> getCouponDetail(@Field("coupon_id") int couponId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Paged by pager only; no keyword or dates are sent.
     */
    @FormUrlEncoded
    @POST("market/active_list")
    Observable<ActiveListResponse> getActiveList(@Field("pager") int pager, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Dates go as the yyyy-MM-dd text the screen shows. img1 is the theme (a preset number or an
     * uploaded image URL), img2 the shop photo URL.
     */
    @FormUrlEncoded
    @POST("market/active_add")
    Observable<AddActiveResponse> addActive(@Field("activity_start_t") String startTime, @Field("activity_end_t") String endTime, @Field("activity_rule") String rule, @Field("activity_explain") String content, @Field("img1") String img1, @Field("img2") String img2, @Field("activity_title") String title, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by id on market/active_del.
     */
    @FormUrlEncoded
    @POST("market/active_del")
    Observable<BaseResponse> deleteActive(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Paged by pager, with a keyword filter.
     */
    @FormUrlEncoded
    @POST("market/tuoke_list")
    Observable<TuoKeResponse> getTuokeList(@Field("pager") int pager, @Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by id on market/tuoke_del.
     */
    @FormUrlEncoded
    @POST("market/tuoke_del")
    Observable<BaseResponse> deleteTuoke(@Field("id") int id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * storage/caigou_list and storage/caigou_guazang both take keyword alone and parse into
     * CaiGouGuaZhangListResponse.
     */
    @FormUrlEncoded
    @POST("storage/caigou_list")
    Observable<CaiGouGuaZhangListResponse> getCaiGouGuaZhangList(@Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body and result type as getCaiGouGuaZhangList, posted to storage/caigou_guazang.
     */
    @FormUrlEncoded
    @POST("storage/caigou_guazang")
    Observable<CaiGouGuaZhangListResponse> getCaiGouGuaZang(@Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * keyword is the only filter, and there is no pager.
     */
    @FormUrlEncoded
    @POST("storage/supplier_list")
    Observable<SupplierListResponse> getSupplierList(@Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends s_id as the only non-signing key and parses into AddCaiGouResponse.
     */
    @FormUrlEncoded
    @POST("storage/caigou_add")
    Observable<AddCaiGouResponse> addCaiGou(@Field("s_id") int s_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads by caigou_id, the key that the later purchase calls also send.
     */
    @FormUrlEncoded
    @POST("storage/caigou_info")
    Observable<CaiGouDanDetailResponse> getCaiGouDanDetail(@Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * product_id[], d_price[] and product_count[] are parallel, so entry i of each is one line.
     * For example, two products give two pairs under each key. d_price[] is text and the counts
     * are ints.
     */
    @FormUrlEncoded
    @POST("storage/caigou_product_add")
    Observable<BaseResponse> purchaseProducts(@Field("product_id[]") List<Integer> productId, @Field("d_price[]") List<String> dPrice, @Field("product_count[]") List<Integer> productCount, @Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by cp_id, a key also used by deleteCaiGouPay.
     */
    @FormUrlEncoded
    @POST("storage/caigou_product_del")
    Observable<BaseResponse> deleteCaiGouProduct(@Field("cp_id") int cp_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);


    /**
     * order_product_id and id are adjacent ints. product_count goes as text here, whereas
     * purchaseProducts sends counts as ints.
     */
    @FormUrlEncoded
    @POST("storage/caigou_product_edit")
    Observable<BaseResponse> updateCaiGouProduct(@Field("order_product_id") int order_product_id, @Field("id") int id, @Field("d_price") String d_price, @Field("product_count") String product_count
            , @Field("price") String price, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * pay_type comes first and caigou_id comes after remark, so the argument order differs from
     * most calls that lead with the record id.
     */
    @FormUrlEncoded
    @POST("storage/caigou_pay_add")
    Observable<BaseResponse> addCaiGouPay(@Field("pay_type") int pay_type, @Field("price") String price, @Field("remark") String remark
            , @Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);


    /**
     * Removes by cp_id on storage/caigou_pay_del.
     */
    @FormUrlEncoded
    @POST("storage/caigou_pay_del")
    Observable<BaseResponse> deleteCaiGouPay(@Field("cp_id") int cp_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by caigou_id alone.
     */
    @FormUrlEncoded
    @POST("storage/caigou_del")
    Observable<BaseResponse> deleteCaiGouDan(@Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This overload takes one int and posts to storage/huankuang. The List form below posts to
     * storage/batch_huankuang, so the argument type picks the path.
     */
    @FormUrlEncoded
    @POST("storage/huankuang")
    Observable<BaseResponse> repayCaiGouGuaZhang(@Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends only caigou_id to storage/caigou_ruku_set.
     */
    @FormUrlEncoded
    @POST("storage/caigou_ruku_set")
    Observable<BaseResponse> caiGouRuKu(@Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body as caiGouRuKu, posted to storage/caigou_gauzang_set.
     */
    @FormUrlEncoded
    @POST("storage/caigou_gauzang_set")
    Observable<BaseResponse> caiGouGuaZhang(@Field("caigou_id") int caigou_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only product_id[] is sent, with no counts or prices. An empty list leaves that key out, so
     * only the signing keys go.
     */
    @FormUrlEncoded
    @POST("storage/ls_caigou_product_add")
    Observable<KSRKResponse> quickStockIn(@Field("product_id[]") List<Integer> productId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys are sent, and there is no pager.
     */
    @FormUrlEncoded
    @POST("storage/caigou_tuihuo")
    Observable<TuiHuoDanListResponse> getTuiHuoDanList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * is_s_num is an int and is always sent with tuihuo_id and keyword.
     */
    @FormUrlEncoded
    @POST("storage/can_tuihuo_list")
    Observable<TuiHuoProductResponse> getTuiHuoProductList(@Field("tuihuo_id") int tuiHuoId, @Field("keyword") String keyword, @Field("is_s_num") int isSNum, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The scanned code goes as text under tx_code.
     */
    @FormUrlEncoded
    @POST("storage/get_product_bycode")
    Observable<ScanResponse> getProductByCode(@Field("tx_code") String tx_code, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * keyword and the int kc filter this list.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_guazang")
    Observable<TuiHuoGuaZhangListResponse> getTuiHuoGuaZhangList(@Field("keyword") String keyword, @Field("kc") int kc, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends supplier_id as the only non-signing key.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_add")
    Observable<AddTuiHuoDanResponse> addTuiHuoDan(@Field("supplier_id") int supplier_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads by tuihuo_id into TuiHuoDanDetailResponse.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_info")
    Observable<TuiHuoDanDetailResponse> getTuiHuoDetail(@Field("tuihuo_id") int tuihuo_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * submitTuiHuo has two overloads. (tid, token, t, sign) posts to storage/set_tuihuo_status,
     * and the eight-argument form posts to storage/tuihuo_product_add.
     */
    @FormUrlEncoded
    @POST("storage/set_tuihuo_status")
    Observable<BaseResponse> submitTuiHuo(@Field("tid") int tid, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * d_price and t_price are text, while num and caigou_product_id are ints.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_product_add")
    Observable<BaseResponse> submitTuiHuo(@Field("tid") int tid, @Field("d_price") String d_price, @Field("num") int num, @Field("t_price") String t_price, @Field("caigou_product_id") int caigou_product_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by tp_id. deleteTuiHuoPay uses the same key name on a different path.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_product_del")
    Observable<BaseResponse> deleteTuiHuoProduct(@Field("tp_id") int tp_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same body as deleteTuiHuoProduct, posted to storage/tuihuo_pay_del.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_pay_del")
    Observable<BaseResponse> deleteTuiHuoPay(@Field("tp_id") int tp_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Matches addCaiGouPay key for key, with tuihuo_id in place of caigou_id.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_pay_add")
    Observable<BaseResponse> addTuiHuoPay(@Field("pay_type") int pay_type, @Field("price") String price, @Field("remark") String remark, @Field("tuihuo_id") int tuihuo_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Removes by tuihuo_id alone.
     */
    @FormUrlEncoded
    @POST("storage/tuihuo_del")
    Observable<BaseResponse> deleteTuiHuo(@Field("tuihuo_id") int tuihuo_id, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends product_id and the int num to storage/pandian.
     */
    @FormUrlEncoded
    @POST("storage/pandian")
    Observable<BaseResponse> updateProductStock(@Field("product_id") int product_id, @Field("num") int num, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * start_date and end_date are text. The result type KCPDResponse is also giveCard's result
     * type.
     */
    @FormUrlEncoded
    @POST("storage/pandian_history")
    Observable<KCPDResponse> getPandianHistory(@Field("start_date") String startDate, @Field("end_date") String endDate, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Each id becomes a cid[] pair, and store_pay_type applies to all of them. An empty list sends
     * no cid[] key.
     */
    @FormUrlEncoded
    @POST("storage/batch_huankuang")
    Observable<BaseResponse> repayCaiGouGuaZhang(@Field("cid[]") List<Integer> cId, @Field("store_pay_type") int storePayType, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * This batch call sends its type under pay_type, while the cid[] form of repayCaiGouGuaZhang
     * uses store_pay_type. The Java name storePayType does not decide the key.
     */
    @FormUrlEncoded
    @POST("storage/batch_tuihuo_pay")
    Observable<TuiHuoGuaZhangListResponse> payTuiHuoGuaZhang(@Field("tuihuo_id[]") List<Integer> cId, @Field("pay_type") int storePayType, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Reads by product_id into KucunLiushuiListResponse.
     */
    @FormUrlEncoded
    @POST("storage/product_in_out")
    Observable<KucunLiushuiListResponse> getKucunLiushuiList(@Field("product_id") int productId, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * user_id is an int; card_num and mobile are text.
     */
    @FormUrlEncoded
    @POST("tools/getQrcode")
    Observable<QrcodeResponse> fetchQrcode(@Field("user_id") int user_id, @Field("card_num") String card_num, @Field("mobile") String mobile, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Like getStoreList, this sends neither token nor t nor sign: only the image, base64 text, and
     * its type such as png.
     */
    @FormUrlEncoded
    @POST("tools/upload_image")
    Observable<UploadImageResponse> uploadImage(@Field("image") String image, @Field("type") String type);

    /**
     * Sends the VIN text; saveVinInfo posts the looked-up fields back to tools/vin_add.
     */
    @FormUrlEncoded
    @POST("tools/vin_info")
    Observable<VINResponse> queryVin(@Field("vin") String vin, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Stores what the online VIN look-up found, under the key names of that look-up's answer.
     */
    @FormUrlEncoded
    @POST("tools/vin_add")
    Observable<BaseResponse> saveVinInfo(@Field("vin") String vin, @Field("manufacturer") String manufacturer, @Field("brand") String brand, @Field("cartype") String carType, @Field("name") String name, @Field("yeartype") String yearType, @Field("environmentalstandards") String emission
            , @Field("comfuelconsumption") String fuel, @Field("engine") String engine, @Field("gearbox") String gearbox, @Field("drivemode") String driveMode, @Field("carbody") String carBody, @Field("fronttiresize") String frontTire, @Field("reartiresize") String rearTire, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys go out; the answer parses into StatisticResponse.
     */
    @FormUrlEncoded
    @POST("tongji/order_index")
    Observable<StatisticResponse> getOrderStatistics(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * The feedback text goes under remark.
     */
    @FormUrlEncoded
    @POST("console/feedback_add")
    Observable<BaseResponse> submitFeedback(@Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Only the signing keys are sent, and there is no filter.
     */
    @FormUrlEncoded
    @POST("staff/get_staff_list")
    Observable<StaffListResponse> getStaffList(@Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Like most report calls, this sends start_date and end_date as text.
     */
    @FormUrlEncoded
    @POST("report/lirun_tongji")
    Observable<LiRunCountResponse> loadProfitCount(@Field("start_date") String startDate, @Field("end_date") String endDate, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same date-range body as loadProfitCount, on report/shouzhi_tongji.
     */
    @FormUrlEncoded
    @POST("report/shouzhi_tongji")
    Observable<RichangShouzhiCountResponse> getRichangShouzhiCount(@Field("start_date") String startDate, @Field("end_date") String endDate, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * type, finance_pay_id and pay_type_id are adjacent ints, so their order must be kept.
     * editRichangShouzhi sends the same keys with id first.
     */
    @FormUrlEncoded
    @POST("report/shouzhi_tongji_add")
    Observable<BaseResponse> addRichangShouzhi(@Field("type") int type, @Field("finance_pay_id") int finance_pay_id, @Field("pay_type_id") int pay_type_id, @Field("price") String price, @Field("start_date") String start_date,
                                        @Field("end_date") String end_date, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Same keys as addRichangShouzhi, plus id at the front.
     */
    @FormUrlEncoded
    @POST("report/shouzhi_tongji_edit")
    Observable<BaseResponse> editRichangShouzhi(@Field("id") int id, @Field("type") int type, @Field("finance_pay_id") int finance_pay_id, @Field("pay_type_id") int pay_type_id, @Field("price") String price, @Field("start_date") String start_date,
                                         @Field("end_date") String end_date, @Field("remark") String remark, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A date-range report, read into VipChongzhiCountResponse.
     */
    @FormUrlEncoded
    @POST("report/chongzhi_tongji")
    Observable<VipChongzhiCountResponse> getVipRechargeCount(@Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends a single c_date rather than a start and end range.
     */
    @FormUrlEncoded
    @POST("report/chongzhi_tongji_info")
    Observable<CZXFResponse> getRechargeDetail(@Field("c_date") String c_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A date-range report, read into OrderNumCountResponse.
     */
    @FormUrlEncoded
    @POST("report/order_num_count")
    Observable<OrderNumCountResponse> loadOrderCounts(@Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A date-range report, read into OrderLirunCountResponse.
     */
    @FormUrlEncoded
    @POST("report/order_lirun_count")
    Observable<OrderLirunCountResponse> getOrderLirunCount(@Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A date-range report, read into OrderPayCountResponse.
     */
    @FormUrlEncoded
    @POST("report/order_pay_tongji")
    Observable<OrderPayCountResponse> getOrderPayCount(@Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * A date-range report, read into CaiWuRiJiZhangListResponse.
     */
    @FormUrlEncoded
    @POST("report/finance_index")
    Observable<CaiWuRiJiZhangListResponse> getCaiWuRiJiZhangList(@Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * cId fills the cat_id key and pId fills pay_id, and both are always sent with the dates.
     */
    @FormUrlEncoded
    @POST("report/finance_log_list")
    Observable<CaiWuRiJiZhangDetailResponse> getCaiWuRiJiZhangDetail(@Field("cat_id") int cId, @Field("pay_id") int pId, @Field("start_date") String start_date, @Field("end_date") String end_date, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * pager, type and province are three adjacent ints, so swapped arguments compile unnoticed.
     */
    @FormUrlEncoded
    @POST("car/index")
    Observable<JinchangCarResponse> loadCarList(@Field("pager") int pager, @Field("type") int type, @Field("province") int province, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Posts to vip/car_list, a different path from getCarList's vip/getCarList, and sends keyword
     * without a pager.
     */
    @FormUrlEncoded
    @POST("vip/car_list")
    Observable<KuaiChaResponse> getKuaiCha(@Field("keyword") String keyword, @Field("token") String token, @Field("t") long t, @Field("sign") String sign);

    /**
     * Sends only order_id and parses into DzpjResponse.
     */
    @FormUrlEncoded
    @POST("order/order_ticket")
    Observable<DzpjResponse> getDzpj(@Field("order_id") int order_id,@Field("token") String token,@Field("t") long t, @Field("sign") String sign);
}
