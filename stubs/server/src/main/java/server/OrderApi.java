package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Orders and payment: the order lists and details, urging and cancelling, deleting orders and
 * waybills, the payment lists, paying (WeChat never pays; the balance pays with an SMS code),
 * ratings and complaints, and the couriers' side (Courier/Advance).
 *
 * Order states (orders.OrderState): 1 已下单, 2 已受理, 3 已派单 (a courier is assigned:
 * DeliveryUserId, DeliveryUserName, DeliveryNumber, DeliveryPhone), 4 快递员取件途中, 5 快递员已到达,
 * 6 已取消 (by the customer, CancleReason), 7 已取件待支付, 8 待评价, 9 已评价, 13 已取消 (by the company).
 * The app's tabs (OrderBigState): 1 = states 1-5, 2 = states 7-8, 3 = states 6, 9, 13.
 * Urging is allowed in 3-5, cancelling in 1-5; only 6, 9 and 13 can be deleted (IsDelete true).
 * OrderTotalPrice = DeliverTotalPrice (sum of the waybills' TotalFee) + UrgentPrice; this class
 * keeps both up to date on the stored order whenever it changes a waybill. The amount an order
 * asks for in state 7 is the TotalFee of its PayMode 1 waybills plus UrgentPrice (PayMode 2 到付
 * and 3 月结 are not paid here).
 *
 * Waybill states (delivers.DeliverState) this class moves: 0 待取件 -> 2 运送中 (picked up with
 * its order) -> 3 派送中 -> 6 已签收待评价 -> 7 once the sender has rated it. The receiver's rating
 * (EvaluateType 2) sets IsEvaluate. Each move prepends a log to DeliverLogs (newest first) and sets
 * LastDeliverLogContent/LastDeliverLogTime.
 *
 * Fees due on a waybill are DeliverApi's: a waybill in 8 转寄, 9 改派, 10 退回 or 12 快递费 with a
 * ChangeFee owes that fee (for 12 its TotalFee on top, as the app adds it); once paid here,
 * DeliverApi.feePaid moves it on. The app's PayType for these: 8 -> 4, 9 -> 5, 10 -> 6, 12 -> 7;
 * PayType 1 is an order. The pay info of a waybill (Change/GetPayInfo) is DeliverApi's too.
 *
 * Courier/Advance (no login; what a courier's app would do), body {OrderId} or {DeliverId}:
 * moves the order or waybill one state on. An order goes 1 -> 2 -> 3 (assigns a courier from
 * couriers.json, or the one of CourierId) -> 4 -> 5 -> picked up: its waybills in state 0 go to 2,
 * each priced at Price (the delivery fee, optional: TotalFee = Price + AdditionalServiceFee) and
 * AddDoneState becomes true; the order then goes to 7, or to 8 when nothing is to be paid here.
 * A waybill goes 2 -> 3 (派送中) -> 6 (已签收). Anything else is refused. Each move sends the order's
 * customer an order notice (message type 2 with the OrderId). Replies the moved record.
 *
 * payments (balance payments): Id (int), UserId, OrderId, DeliverId, DeliverNo, DeliverNum, Money
 * (double), ActualPayMoney (double), PayMoney (text), PayType (1, 4-7 as above), PayTypeShow,
 * PayWay "余额", WhatPay 0, PayResult 1, CreateTime, IsInvoiced (false until an invoice uses it).
 * A balance payment also lowers the account's Balance through WalletApi.change (its log line).
 * evaluates: Id, UserId, EvaluateType (1 order or sender, 2 receiver), OrderId, DeliverId,
 * EvaluateContent, EvaluateStar, CourierId, CreateTime. complaints: Id, UserId, Mode (0 投诉,
 * 1 理赔), ProblemDescription, OrderId, DeliverId, State 0, CreateTime.
 */
class OrderApi {
    private static final List<Integer> WAITING = Arrays.asList(1, 2, 3, 4, 5);
    private static final List<Integer> GOING = Arrays.asList(7, 8);
    private static final List<Integer> DONE = Arrays.asList(6, 9, 13);
    /** Waybill states with a fee due (DeliverApi), and the app's PayType for each (same index). */
    private static final List<Integer> FEE_STATES = Arrays.asList(8, 9, 10, 12);
    private static final List<Integer> FEE_TYPES = Arrays.asList(4, 5, 6, 7);
    private static final String[] FEE_NAMES = {"转寄费", "改派费", "退回费", "快递费"};
    /** The text of each order state a courier moves an order to, by OrderState. */
    private static final String[] ORDER_STATES = {"", "已下单", "已受理", "已派单", "快递员取件途中", "快递员已到达", "已取消",
            "已取件待支付", "待评价"};

    static void register() {
        Server.route("OrderInfo/GetOrderInfoList", c -> {
            JSONObject u = c.user();
            List<Integer> states = c.num("OrderBigState", 1) == 2 ? GOING
                    : c.num("OrderBigState", 1) == 3 ? DONE : WAITING;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : Store.table("orders")) {
                if (mine(u, o) && !o.optBoolean("IsDelete") && states.contains(o.optInt("OrderState"))) {
                    list.add(view(o));
                }
            }
            Collections.reverse(list);
            return Store.page(list, c);
        });

        Server.route("OrderInfo/GetOrderDetailsInfo", c -> view(order(c.user(), c.arg(0))));

        Server.route("OrderInfo/UrgeOrder", c -> {
            JSONObject o = order(c.user(), c.arg(0));
            if (!Arrays.asList(3, 4, 5).contains(o.optInt("OrderState"))) {
                throw new Server.Fail("快递员接单后才能催收");
            }
            o.put("UrgeCount", o.optInt("UrgeCount") + 1).put("UrgeTime", Store.now());
            return null;
        });

        Server.route("OrderInfo/CancleGetGood", c -> {
            JSONObject o = order(c.user(), c.need("OrderId", "订单号不能为空"));
            String reason = c.need("Reason", "原因不能为空！");
            if (!WAITING.contains(o.optInt("OrderState"))) {
                throw new Server.Fail("快递员已取件，订单不能取消");
            }
            o.put("OrderState", 6).put("CancleReason", reason).put("UpdateTime", Store.now());
            return null;
        });

        Server.route("OrderInfo/DeleteOrderByOrderId", c -> {
            JSONObject o = order(c.user(), c.arg(0));
            if (!DONE.contains(o.optInt("OrderState"))) {
                throw new Server.Fail("订单未完成，不能删除");
            }
            o.put("IsDelete", true);
            return null;
        });

        Server.route("DeliverInfo/DeleteDeliverById", c -> {
            JSONObject u = c.user();
            JSONObject d = Store.find("delivers", "DeliverId", c.arg(0));
            if (d == null || !mine(u, d)) {
                throw new Server.Fail("运单不存在");
            }
            JSONObject o = Store.find("orders", "OrderId", d.optString("OrderId"));
            if (d.optInt("DeliverState") != 0 || (o != null && !WAITING.contains(o.optInt("OrderState")))) {
                throw new Server.Fail("运单已揽收，不能删除");
            }
            Store.table("delivers").remove(d);
            if (o != null) {
                totals(o);
            }
            return null;
        });

        Server.route("OnlinePay/GetPayList", c -> {
            JSONObject u = c.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : Store.table("orders")) {
                if (mine(u, o) && o.optInt("OrderState") == 7) {
                    list.add(new JSONObject().put("OrderId", o.optString("OrderId"))
                            .put("DeliverId", "").put("DeliverNo", "")
                            .put("CreateTime", o.optString("CreateTime"))
                            .put("PayMoney", String.valueOf(orderDue(o))).put("PayResult", 0)
                            .put("PayType", 1).put("PayTypeShow", "订单费用").put("WhatPay", 0)
                            .put("DeliverNum", waybills(o.optString("OrderId")).size()));
                }
            }
            for (JSONObject d : Store.table("delivers")) {
                int i = FEE_STATES.indexOf(d.optInt("DeliverState"));
                if (mine(u, d) && i >= 0 && d.has("ChangeFee")) {
                    list.add(new JSONObject().put("OrderId", d.optString("OrderId"))
                            .put("DeliverId", d.optString("DeliverId")).put("DeliverNo", d.optString("DeliverNo"))
                            .put("CreateTime", d.optString("UpdateTime", d.optString("CreateTime")))
                            .put("PayMoney", String.valueOf(feeDue(d))).put("PayResult", 0)
                            .put("PayType", FEE_TYPES.get(i)).put("PayTypeShow", FEE_NAMES[i])
                            .put("WhatPay", 0).put("DeliverNum", 1));
                }
            }
            Collections.reverse(list);
            return Store.page(list, c);
        });

        // Type "1" (the invoice screen) lists only the payments no invoice has used yet.
        Server.route("OnlinePay/GetPaySucessList", c -> {
            JSONObject u = c.user();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : Store.table("payments")) {
                if (mine(u, p) && !("1".equals(c.str("Type")) && p.optBoolean("IsInvoiced"))) {
                    list.add(p);
                }
            }
            Collections.reverse(list);
            return Store.page(list, c);
        });

        Server.route("OnlinePay/GetWechatPrepayId", c -> {
            JSONObject u = c.user();
            JSONObject o = order(u, c.need("OrderId", "订单号不能为空"));
            if (o.optInt("OrderState") != 7) {
                throw new Server.Fail("该订单无需支付");
            }
            double due = orderDue(o);
            double rest = balancePart(c, u, due);
            if (rest > 0) {
                return WalletApi.prepay(u, rest, "订单" + o.optString("OrderId"));
            }
            JSONObject p = pay(u, due, 1, "订单费用");
            p.put("OrderId", o.optString("OrderId")).put("DeliverNum", waybills(o.optString("OrderId")).size());
            o.put("OrderState", 8).put("UpdateTime", Store.now());
            return new JSONObject();
        });

        Server.route("OnlinePay/GetWechatPrepayIdForChange", c -> {
            JSONObject u = c.user();
            JSONObject d = feeWaybill(u, Store.find("delivers", "DeliverNo", c.need("DeliverNo", "运单号不能为空")));
            int i = FEE_STATES.indexOf(d.optInt("DeliverState"));
            if (c.num("PayType", FEE_TYPES.get(i)) != FEE_TYPES.get(i)) {
                throw new Server.Fail("支付类型与运单状态不符");
            }
            double due = feeDue(d);
            double rest = balancePart(c, u, due);
            if (rest > 0) {
                return WalletApi.prepay(u, rest, "运单" + d.optString("DeliverNo"));
            }
            JSONObject p = pay(u, due, FEE_TYPES.get(i), FEE_NAMES[i]);
            p.put("OrderId", d.optString("OrderId")).put("DeliverId", d.optString("DeliverId"))
                    .put("DeliverNo", d.optString("DeliverNo")).put("DeliverNum", 1);
            DeliverApi.feePaid(d);
            return new JSONObject();
        });

        // Whether the order's fees were paid (only the balance ever pays here).
        Server.route("OnlinePay/OrderQueryFromWx", c -> {
            JSONObject o = order(c.user(), c.arg(0));
            return paid(c.user(), "OrderId", o.optString("OrderId"), 1);
        });

        Server.route("OnlinePay/DeliverPayIsSucessFromWx", c ->
                paid(c.user(), "DeliverId", c.need("DeliverId", "运单号不能为空"), c.num("PayType", 0)));

        Server.route("Evaluate/AddEvaluate", c -> {
            JSONObject u = c.user();
            double star = c.dbl("EvaluateStar", -1);
            if (star < 0 || star > 5) {
                throw new Server.Fail("请选择评分");
            }
            JSONObject e = new JSONObject().put("Id", Store.nextId()).put("UserId", u.optString("Id"))
                    .put("EvaluateContent", c.str("EvaluateContent")).put("EvaluateStar", star)
                    .put("CreateTime", Store.now());
            // A shipment's rating (TransportEvaluate) sends its order's id as well as its own.
            if (c.str("DeliverId").isEmpty()) {
                JSONObject o = order(u, c.str("OrderId"));
                if (o.optInt("OrderState") != 8) {
                    throw new Server.Fail(o.optInt("OrderState") == 9 ? "该订单已评价" : "订单还不能评价");
                }
                e.put("EvaluateType", 1).put("OrderId", o.optString("OrderId"))
                        .put("CourierId", o.optString("DeliveryUserId"));
                o.put("OrderState", 9).put("UpdateTime", Store.now());
            } else {
                JSONObject d = Store.find("delivers", "DeliverId", c.need("DeliverId", "运单号不能为空"));
                if (c.num("EvaluateType", 1) == 2) {
                    if (d == null || !receiver(u, d)) {
                        throw new Server.Fail("运单不存在");
                    }
                    if (d.optBoolean("IsEvaluate")) {
                        throw new Server.Fail("该运单已评价");
                    }
                    if (d.optInt("DeliverState") != 6 && d.optInt("DeliverState") != 7) {
                        throw new Server.Fail("签收后才能评价");
                    }
                    e.put("EvaluateType", 2).put("CourierId", d.optString("DeliveryUserId"));
                    d.put("IsEvaluate", true);
                } else {
                    if (d == null || !mine(u, d)) {
                        throw new Server.Fail("运单不存在");
                    }
                    if (d.optInt("DeliverState") != 6) {
                        throw new Server.Fail(d.optInt("DeliverState") == 7 ? "该运单已评价" : "签收后才能评价");
                    }
                    e.put("EvaluateType", 1).put("CourierId", d.optString("DeliveryUserId"));
                    d.put("DeliverState", 7).put("UpdateTime", Store.now());
                }
                e.put("DeliverId", d.optString("DeliverId")).put("OrderId", d.optString("OrderId"));
            }
            Store.table("evaluates").add(e);
            return null;
        });

        Server.route("Complaint/AddComplaint", c -> {
            JSONObject u = c.user();
            JSONObject p = new JSONObject().put("Id", Store.nextId()).put("UserId", u.optString("Id"))
                    .put("Mode", c.num("Mode", 0))
                    .put("ProblemDescription", c.need("ProblemDescription", c.num("Mode", 0) == 1
                            ? "理赔原因不能为空！" : "投诉内容不能为空！"))
                    .put("State", 0).put("CreateTime", Store.now());
            if (!c.str("OrderId").isEmpty()) {
                p.put("OrderId", order(u, c.str("OrderId")).optString("OrderId"));
            } else {
                JSONObject d = Store.find("delivers", "DeliverId", c.need("DeliverId", "运单号不能为空"));
                if (d == null || !(mine(u, d) || receiver(u, d))) {
                    throw new Server.Fail("运单不存在");
                }
                p.put("DeliverId", d.optString("DeliverId")).put("OrderId", d.optString("OrderId"));
            }
            Store.table("complaints").add(p);
            return null;
        });

        Server.route("Evaluate/GetEvaluateInfoByOrderId", c ->
                evaluate("OrderId", order(c.user(), c.arg(0)).optString("OrderId"), 1));

        Server.route("Evaluate/GetEvaluateInfoByDeliverId", c ->
                evaluate("DeliverId", readable(c.user(), c.arg(0)).optString("DeliverId"), 1));

        Server.route("Evaluate/GetReciverEvaluateInfoByDeliverId", c ->
                evaluate("DeliverId", readable(c.user(), c.arg(0)).optString("DeliverId"), 2));

        // A courier's card and average rating; "1" stands for the whole company.
        Server.route("UserInfo/GetUserEvaluateDate", c -> {
            c.user();
            String id = c.arg(0);
            JSONObject card = "1".equals(id) ? new JSONObject() : courier(id);
            if (card == null) {
                throw new Server.Fail("没有该快递员的信息");
            }
            double sum = 0;
            int n = 0;
            for (JSONObject e : Store.table("evaluates")) {
                if ("1".equals(id) || id.equals(e.optString("CourierId"))) {
                    sum += e.optDouble("EvaluateStar", 0);
                    n++;
                }
            }
            return new JSONObject(card.toString()).put("UserId", id)
                    .put("EvaluateStar", n == 0 ? 5.0 : round(sum / n)).put("EvaluateCount", n);
        });

        Server.route("Courier/Advance", c -> {
            if (!c.str("OrderId").isEmpty()) {
                JSONObject o = Store.find("orders", "OrderId", c.str("OrderId"));
                if (o == null) {
                    throw new Server.Fail("订单不存在");
                }
                advanceOrder(o, c);
                notice(o.getString("OrderId"), "您的订单" + o.getString("OrderId") + "：" + ORDER_STATES[o.getInt("OrderState")]);
                return view(o);
            }
            JSONObject d = Store.find("delivers", "DeliverId", c.need("DeliverId", "请给出订单号或运单号"));
            if (d == null) {
                throw new Server.Fail("运单不存在");
            }
            advanceWaybill(d, c);
            waybillNotice(d);
            return d;
        });
    }

    private static void advanceOrder(JSONObject o, Call c) throws Server.Fail {
        int state = o.optInt("OrderState");
        if (state == 1 || state == 3 || state == 4) {
            o.put("OrderState", state + 1);
        } else if (state == 2) {
            JSONObject courier = c.str("CourierId").isEmpty() ? anyCourier(o) : courier(c.str("CourierId"));
            if (courier == null) {
                throw new Server.Fail("没有该快递员");
            }
            o.put("OrderState", 3).put("DeliveryUserId", courier.getString("Id"))
                    .put("DeliveryUserName", courier.getString("ShowName"))
                    .put("DeliveryNumber", courier.getString("JobNumber"))
                    .put("DeliveryPhone", courier.getString("MobiePhone"));
        } else if (state == 5) {
            List<JSONObject> list = waybills(o.optString("OrderId"));
            if (list.isEmpty()) {
                throw new Server.Fail("该订单还没有填写运单");
            }
            for (JSONObject d : list) {
                if (d.optInt("DeliverState") != 0) {
                    continue;
                }
                if (!c.str("Price").isEmpty()) {
                    double price = c.dbl("Price", -1);
                    if (price < 0) {
                        throw new Server.Fail("价格不正确");
                    }
                    d.put("DeliverFee", price).put("TotalFee", round(price + d.optDouble("AdditionalServiceFee", 0)));
                }
                d.put("DeliverState", 2).put("SendUserId", o.optString("DeliveryUserId"))
                        .put("SendUserName", o.optString("DeliveryUserName")).put("SendTime", Store.now())
                        .put("UpdateTime", Store.now());
                DeliverApi.log(d, "快递员" + o.optString("DeliveryUserName") + "已揽件");
            }
            o.put("AddDoneState", true);
            totals(o);
            o.put("OrderState", orderDue(o) > 0 ? 7 : 8);
        } else {
            throw new Server.Fail("订单当前状态不能推进");
        }
        o.put("UpdateTime", Store.now());
    }

    /** The order notice (type 2, opening the order) the order's customer gets in the message centre. */
    private static void notice(String orderId, String content) {
        JSONObject o = Store.find("orders", "OrderId", orderId);
        if (o == null) {
            return;
        }
        for (JSONObject u : Store.users()) {
            if (u.getString("Id").equals(o.optString("UserId"))) {
                UserCenterApi.message(u, 2, "订单状态更新", content, orderId);
            }
        }
    }

    /** The order notice of a waybill's latest log line, to its order's customer. */
    static void waybillNotice(JSONObject d) {
        notice(d.getString("OrderId"), "您的运单" + d.getString("DeliverNo") + "：" + d.getString("LastDeliverLogContent"));
    }

    private static void advanceWaybill(JSONObject d, Call c) throws Server.Fail {
        int state = d.optInt("DeliverState");
        if (state == 2) {
            JSONObject courier = c.str("CourierId").isEmpty() ? anyCourier(d) : courier(c.str("CourierId"));
            if (courier == null) {
                throw new Server.Fail("没有该快递员");
            }
            d.put("DeliverState", 3).put("DeliveryUserId", courier.getString("Id"))
                    .put("DeliverUserName", courier.getString("ShowName")).put("DeliverTime", Store.now());
            DeliverApi.log(d, "快件派送中，快递员" + courier.getString("ShowName") + "，电话" + courier.getString("MobiePhone"));
        } else if (state == 3 || state == 4 || state == 15) {
            d.put("DeliverState", 6).put("ReciverTime", Store.now());
            DeliverApi.log(d, "快件已签收");
        } else if (state == 0) {
            throw new Server.Fail("运单随订单一起揽件");
        } else {
            throw new Server.Fail("运单当前状态不能推进");
        }
        d.put("UpdateTime", Store.now());
    }

    /** The order with its waybills (DeliverInfos) and its couriers' fields, as the app reads it. */
    private static JSONObject view(JSONObject o) {
        totals(o);
        JSONObject v = new JSONObject(o.toString());
        JSONArray list = new JSONArray();
        for (JSONObject d : waybills(o.optString("OrderId"))) {
            list.put(d);
        }
        int type = o.optInt("OrderType");
        return v.put("DeliverInfos", list)
                .put("OrderTypeName", type == 1 ? "加急" : type == 3 ? "预约" : "普通");
    }

    /** Recomputes the order's DeliverTotalPrice and OrderTotalPrice from its waybills. */
    private static void totals(JSONObject o) {
        double sum = 0;
        for (JSONObject d : waybills(o.optString("OrderId"))) {
            sum += d.optDouble("TotalFee", 0);
        }
        o.put("DeliverTotalPrice", round(sum)).put("OrderTotalPrice", round(sum + o.optDouble("UrgentPrice", 0)));
    }

    private static List<JSONObject> waybills(String orderId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : Store.table("delivers")) {
            if (orderId.equals(d.optString("OrderId"))) {
                list.add(d);
            }
        }
        return list;
    }

    /** What an order in state 7 asks for: its PayMode 1 waybills' TotalFee plus UrgentPrice. */
    private static double orderDue(JSONObject o) {
        double due = o.optDouble("UrgentPrice", 0);
        for (JSONObject d : waybills(o.optString("OrderId"))) {
            if (d.optInt("PayMode") == 1) {
                due += d.optDouble("TotalFee", 0);
            }
        }
        return round(due);
    }

    private static double feeDue(JSONObject d) {
        double due = d.optDouble("ChangeFee", 0);
        return round(d.optInt("DeliverState") == 12 ? due + d.optDouble("TotalFee", 0) : due);
    }

    /** The user's own waybill with a fee due. */
    private static JSONObject feeWaybill(JSONObject u, JSONObject d) throws Server.Fail {
        if (d == null || !mine(u, d)) {
            throw new Server.Fail("运单不存在");
        }
        if (!FEE_STATES.contains(d.optInt("DeliverState")) || !d.has("ChangeFee")) {
            throw new Server.Fail("该运单没有待支付的费用");
        }
        return d;
    }

    /**
     * With IsUserBalance the SMS code is checked; when the balance covers the amount it is taken
     * and 0 is left for WeChat. Otherwise (no balance asked for, or too little) the whole rest
     * goes to WeChat and the balance is not touched, as WeChat never completes here.
     */
    private static double balancePart(Call c, JSONObject u, double due) throws Server.Fail {
        if (!c.body.optBoolean("IsUserBalance")) {
            return due;
        }
        Store.checkCode(u.optString("MobilePhone"), c.str("VerificationCode"));
        double balance = u.optDouble("Balance", 0);
        return balance >= due ? 0 : round(due - balance);
    }

    /** Takes the amount from the balance (WalletApi logs it) and records the payment. */
    private static JSONObject pay(JSONObject u, double money, int type, String typeShow) {
        WalletApi.change(u, 1, -money, "支付" + typeShow);
        JSONObject p = new JSONObject().put("Id", Store.nextId()).put("UserId", u.optString("Id"))
                .put("OrderId", "").put("DeliverId", "").put("DeliverNo", "").put("DeliverNum", 0)
                .put("Money", money).put("ActualPayMoney", money).put("PayMoney", String.valueOf(money))
                .put("PayType", type).put("PayTypeShow", typeShow).put("PayWay", "余额").put("WhatPay", 0)
                .put("PayResult", 1).put("CreateTime", Store.now()).put("IsInvoiced", false);
        Store.table("payments").add(p);
        return p;
    }

    private static boolean paid(JSONObject u, String field, String id, int type) {
        for (JSONObject p : Store.table("payments")) {
            if (mine(u, p) && id.equals(p.optString(field)) && (type == 0 || p.optInt("PayType") == type)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject evaluate(String field, String id, int type) throws Server.Fail {
        for (JSONObject e : Store.table("evaluates")) {
            if (id.equals(e.optString(field)) && e.optInt("EvaluateType") == type) {
                return e;
            }
        }
        throw new Server.Fail("暂无评价");
    }

    /** The user's own order, not deleted. */
    private static JSONObject order(JSONObject u, String orderId) throws Server.Fail {
        JSONObject o = Store.find("orders", "OrderId", orderId);
        if (o == null || !mine(u, o) || o.optBoolean("IsDelete")) {
            throw new Server.Fail("订单不存在");
        }
        return o;
    }

    /** A waybill the user sent or receives. */
    private static JSONObject readable(JSONObject u, String deliverId) throws Server.Fail {
        JSONObject d = Store.find("delivers", "DeliverId", deliverId);
        if (d == null || !(mine(u, d) || receiver(u, d))) {
            throw new Server.Fail("运单不存在");
        }
        return d;
    }

    private static boolean mine(JSONObject u, JSONObject record) {
        return u.optString("Id").equals(record.optString("UserId"));
    }

    private static boolean receiver(JSONObject u, JSONObject d) {
        return u.optString("MobilePhone").equals(d.optString("ReceivePhone"));
    }

    private static JSONObject courier(String id) {
        JSONArray all = (JSONArray) Store.data("couriers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("Id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The courier serving a record, picked by its number so the same record keeps the same one. */
    private static JSONObject anyCourier(JSONObject record) {
        JSONArray all = (JSONArray) Store.data("couriers");
        String key = record.optString("DeliverId", record.optString("OrderId"));
        return all.getJSONObject(Math.floorMod(key.hashCode(), all.length()));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
