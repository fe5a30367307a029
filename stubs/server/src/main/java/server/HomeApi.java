package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server calls of the home screen: the latest waybill on the home card, the unread-message mark,
 * the unpaid-orders reminder and the invite reward shown on the invite tab.
 */
class HomeApi {
    /** OrderState of an order whose fees are waiting to be paid (OrderApi). */
    static final int ORDER_WAIT_PAY = 7;

    static void register() {
        // The user's most recently changed waybill (UpdateTime, set when it is created and at each
        // change; of equal times the later stored); an empty object when there is none.
        Server.route("DeliverInfo/GetNewDeliever", c -> {
            String userId = c.user().optString("Id");
            JSONObject latest = new JSONObject();
            for (JSONObject d : Store.table("delivers")) {
                if (userId.equals(d.optString("UserId"))
                        && d.optString("UpdateTime").compareTo(latest.optString("UpdateTime")) >= 0) {
                    latest = d;
                }
            }
            return latest.length() == 0 ? latest : new JSONObject(latest.toString())
                    .put("DeliverStateShow", SendApi.stateShow(latest.getInt("DeliverState")));
        });
        // Whether any of the user's messages is still unread.
        Server.route("message/IsHaveMessageNoRead", c -> {
            String userId = c.user().optString("Id");
            for (JSONObject m : Store.table("messages")) {
                if (userId.equals(m.optString("UserId")) && !m.optBoolean("IsReader", false)) {
                    return true;
                }
            }
            return false;
        });
        // The user's orders whose fees are waiting to be paid.
        Server.route("OrderInfo/IsHaveOrderNoPay", c -> {
            String userId = c.user().optString("Id");
            JSONArray out = new JSONArray();
            for (JSONObject o : Store.table("orders")) {
                if (userId.equals(o.optString("UserId")) && o.optInt("OrderState") == ORDER_WAIT_PAY) {
                    out.put(o);
                }
            }
            return out;
        });
        // The invite reward settings: the new member's cash coupon and the two rebate rates.
        Server.route("CustomerInfo/GetInvitMoneyFromConfig", c -> Store.data("invite"));
    }
}
