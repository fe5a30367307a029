package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One waybill (a record of the shared "delivers" table, see SendApi) and what its sender or
 * receiver may ask of it: its details and log, 催派 (hurry the courier), and the changes that move it
 * to another state. Each log entry is an object of the record's "DeliverLogs" array, newest first.
 *
 * Changes and the fee each one leaves to pay (kept in the record's ChangeFee until paid):
 * - 转寄 (forward, at 2 运送中) → 8 with a new receiver, fee 10; 改派 (redirect, at 3/4/15 派送中) → 9
 *   with a new receiver, fee 5. The old receiver and state are kept (OldReceive*, StateBeforeChange)
 *   so that CancleChangeReceive can undo the change while it is unpaid.
 * - 退回 (return to sender, at 13 or 5 异常) → 10, fee = TotalFee; 改付 (to 寄付, at 11) → 12, the
 *   freight TotalFee is due from the sender (GetPayInfo then gives PayPrice 0, as the app adds
 *   TotalFee itself for 12).
 * - 退件 (send back, at 2) → 18; 作废 (void, at 13 or 5) → 14. No fee.
 * Once a fee is paid, {@link #feePaid} moves the waybill on: 8 → 2, 9 → 3, 10 → 16, 12 → 2.
 */
class DeliverApi {

    static final double FORWARD_FEE = 10, REDIRECT_FEE = 5;

    static void register() {
        // Tracking is open to anyone who has the waybill: the app's search box sends a typed
        // waybill number here, the other screens the DeliverId.
        Server.route("DeliverInfo/GetDeliverInfoById", c -> find(c.arg(0)));

        Server.route("OrderInfo/SendRemindOrder", c -> {
            JSONObject d = mine(c, find(c.arg(0)));
            need(d, "当前状态不能催派", 3, 4, 15);
            log(d, "客户催派，已通知派件员尽快派送");
            return null;
        });

        Server.route("Change/ChangeReceive", c -> change(c, 8, FORWARD_FEE, "转寄", 2));
        Server.route("Change/ChangeDeliver", c -> change(c, 9, REDIRECT_FEE, "改派", 3, 4, 15));

        Server.route("Change/Return", c -> {
            JSONObject d = mine(c, find(c.need("DeliverNo", "运单号不能为空")));
            need(d, "当前状态不能退回", 13, 5);
            d.put("StateBeforeChange", d.getInt("DeliverState")).put("ChangeFee", d.optDouble("TotalFee", 0));
            state(d, 10, "申请退回寄件人，待支付退回费");
            return null;
        });

        Server.route("Change/GoBack", c -> {
            JSONObject d = sender(c);
            need(d, "当前状态不能退件", 2);
            state(d, 18, "寄件人申请退件");
            return null;
        });

        Server.route("Change/Trash", c -> {
            JSONObject d = sender(c);
            need(d, "当前状态不能作废", 13, 5);
            state(d, 14, "运单已作废");
            return null;
        });

        Server.route("Change/ChangePay", c -> {
            JSONObject d = sender(c);
            need(d, "当前状态不能改付", 11);
            d.put("PayMode", 1).put("StateBeforeChange", d.getInt("DeliverState")).put("ChangeFee", 0.0);
            state(d, 12, "付款方式改为寄付，待支付快递费");
            return null;
        });

        Server.route("Change/CancleChangeReceive", c -> {
            JSONObject d = mine(c, find(c.need("DeliverNo", "运单号不能为空")));
            int type = c.num("ChangeType", -1);
            need(d, "当前没有可取消的变更", type == 0 ? 8 : type == 1 ? 9 : type == 2 ? 10 : -1);
            if (d.has("OldReceiveUser")) {
                for (String k : RECEIVER) {
                    d.put(k, d.remove("Old" + k));
                }
            }
            d.remove("ChangeFee");
            state(d, d.getInt("StateBeforeChange"), "已取消" + (type == 0 ? "转寄" : type == 1 ? "改派" : "退回"));
            return null;
        });

        // The fee a change left to pay, for the payment screens.
        Server.route("Change/GetPayInfo", c -> {
            JSONObject d = mine(c, find(c.arg(0)));
            int s = d.getInt("DeliverState");
            String name = s == 8 ? "转寄费" : s == 9 ? "改派费" : s == 10 ? "退回费" : s == 12 ? "快递费" : null;
            if (name == null || !d.has("ChangeFee")) {
                throw new Server.Fail("该运单没有待支付的费用");
            }
            return new JSONObject().put("DeliverInfo", d).put("PayName", name).put("PayPrice", d.getDouble("ChangeFee"));
        });
    }

    private static final String[] RECEIVER = {"ReceiveUser", "ReceivePhone", "ReceiveAddress", "ReceiveRegionCode", "ReceiveRegionShow"};

    /** 转寄 and 改派: the waybill goes to the receiver in the body once the fee is paid. */
    private static Object change(Call c, int to, double fee, String what, int... from) throws Server.Fail {
        JSONObject d = mine(c, find(c.need("DeliverNo", "运单号不能为空")));
        need(d, "当前状态不能" + what, from);
        String user = c.need("ReceiveUser", "请选择" + what + "地址");
        String phone = c.need("ReceivePhone", "请选择" + what + "地址");
        String address = c.need("ReceiveAddress", "请选择" + what + "地址");
        String code = c.need("ReceiveRegionCode", "请选择" + what + "地址");
        if (!phone.matches("[\\d-]{7,13}")) {
            throw new Server.Fail("请输入正确电话号码");
        }
        if (UserCenterApi.region(code) == null) {
            throw new Server.Fail("请选择城市");
        }
        for (String k : RECEIVER) {
            d.put("Old" + k, d.optString(k));
        }
        d.put("ReceiveUser", user).put("ReceivePhone", phone).put("ReceiveAddress", address)
                .put("ReceiveRegionCode", code).put("ReceiveRegionShow", UserCenterApi.regionShow(code))
                .put("StateBeforeChange", d.getInt("DeliverState")).put("ChangeFee", fee);
        state(d, to, "申请" + what + "至" + d.getString("ReceiveRegionShow") + address + "，待支付" + what + "费");
        return null;
    }

    /** After the fee of a change is paid: the waybill moves on as the change asked. */
    static void feePaid(JSONObject d) {
        int s = d.getInt("DeliverState");
        d.remove("ChangeFee");
        d.remove("StateBeforeChange");
        for (String k : RECEIVER) {
            d.remove("Old" + k);
        }
        if (s == 8) {
            state(d, 2, "转寄费已支付，快件转寄至新地址");
        } else if (s == 9) {
            state(d, 3, "改派费已支付，快件改派至新地址");
        } else if (s == 10) {
            state(d, 16, "退回费已支付，快件退回寄件人");
        } else if (s == 12) {
            state(d, 2, "快递费已支付，快件继续运送");
        }
    }

    /** The waybill of a DeliverId or a DeliverNo. */
    static JSONObject find(String idOrNo) throws Server.Fail {
        JSONObject d = Store.find("delivers", "DeliverId", idOrNo);
        if (d == null) {
            d = Store.find("delivers", "DeliverNo", idOrNo);
        }
        if (d == null) {
            throw new Server.Fail("没有查到该运单");
        }
        return d;
    }

    /** The waybill, when the caller sent it or is its receiver. */
    private static JSONObject mine(Call c, JSONObject d) throws Server.Fail {
        JSONObject u = c.user();
        if (!u.getString("Id").equals(d.optString("UserId")) && !u.getString("MobilePhone").equals(d.optString("ReceivePhone"))) {
            throw new Server.Fail("您无权操作该运单");
        }
        return d;
    }

    /** The body's waybill, when the caller sent it. */
    private static JSONObject sender(Call c) throws Server.Fail {
        JSONObject d = find(c.need("DeliverNo", "运单号不能为空"));
        if (!c.user().getString("Id").equals(d.optString("UserId"))) {
            throw new Server.Fail("您无权操作该运单");
        }
        return d;
    }

    private static void need(JSONObject d, String message, int... states) throws Server.Fail {
        for (int s : states) {
            if (d.getInt("DeliverState") == s) {
                return;
            }
        }
        throw new Server.Fail(message);
    }

    private static void state(JSONObject d, int state, String text) {
        d.put("DeliverState", state).put("UpdateTime", Store.now());
        log(d, text);
    }

    /** A new entry at the top of the waybill's log. */
    static void log(JSONObject d, String text) {
        JSONArray logs = d.optJSONArray("DeliverLogs");
        JSONArray out = new JSONArray().put(new JSONObject().put("Id", String.valueOf(Store.nextId()))
                .put("LogContent", text).put("LogContentForCustomer", text).put("DeliverNo", d.optString("DeliverNo"))
                .put("CreateTime", Store.now()).put("ImgUrl", ""));
        for (int i = 0; logs != null && i < logs.length(); i++) {
            out.put(logs.get(i));
        }
        d.put("DeliverLogs", out).put("LastDeliverLogContent", text).put("LastDeliverLogTime", Store.now());
    }
}
