package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server calls of the query screens: the user's sent and received waybills, price and time
 * between two regions, service points nearest first, customer-service requests and the additional
 * services. The row actions on a waybill (urge, void, return, change pay, cancel a change) are
 * DeliverApi's.
 *
 * Waybills are the shared "delivers" records (SendApi creates them; OrderApi's Courier/Advance and
 * DeliverApi move them on). The DeliverState codes the app uses: 0 待取件, 2 运送中, 3/4/15 派送中,
 * 5/11/13 异常, 6 待评价, 7 已签收, 8/9/10/12 a fee due, 14 作废, 16 退回, 18 退件.
 *
 * Courier/Exception (no login; what a courier's app would report), body {DeliverId, DeliverState,
 * Reason (optional)}: a waybill out for delivery (3, 4 or 15) that could not be delivered goes to
 * 13 (派送失败, e.g. refused), to 11 when the receiver will not pay a cash-on-delivery (PayMode 2)
 * freight, or to 5 (other problem). The order's customer gets an order notice. Replies the waybill.
 */
class QueryApi {
    static void register() {
        // The user's sent waybills, newest first: DeliverBigState 0 all, 1 on the way (picked up and
        // not signed), 2 signed; DeliverNo narrows them to the numbers containing it.
        Server.route("DeliverInfo/GetCustomerSendList", c -> {
            String userId = c.user().optString("Id");
            int big = c.num("DeliverBigState", 0);
            String no = c.str("DeliverNo");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newestFirst()) {
                int s = d.optInt("DeliverState");
                boolean signed = s == 6 || s == 7;
                if (!userId.equals(d.optString("UserId"))
                        || big == 1 && (signed || s == 0) || big == 2 && !signed
                        || !d.optString("DeliverNo").contains(no)) {
                    continue;
                }
                out.add(d);
            }
            return Store.page(out, c);
        });
        // The waybills addressed to the user's phone, newest first.
        Server.route("DeliverInfo/GetMyReciveGoodsList", c -> {
            String phone = c.user().optString("MobilePhone");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject d : newestFirst()) {
                if (phone.equals(d.optString("ReceivePhone"))) {
                    out.add(d);
                }
            }
            return Store.page(out, c);
        });
        // Each product's price and time from one region to another for the goods' weight and size,
        // priced as SendApi prices a waybill.
        Server.route("Common/GetDeliverPriceTimeEfficiency", c -> {
            JSONObject from = UserCenterApi.region(c.need("MailingRegionCode", "寄件地不能为空！"));
            JSONObject to = UserCenterApi.region(c.need("ReceiveRegionCode", "目的地不能为空！"));
            if (from == null || to == null) {
                throw new Server.Fail("没有找到该地区");
            }
            if (!from.optBoolean("IsOpen") || !to.optBoolean("IsOpen")) {
                throw new Server.Fail("很抱歉！" + UserCenterApi.regionShow((from.optBoolean("IsOpen") ? to : from)
                        .getString("RegionCode")) + "尚未开通收送服务");
            }
            double weight = c.dbl("GoodsWeight", 0);
            double volume = c.dbl("GoodsLength", 0) * c.dbl("GoodsWidth", 0) * c.dbl("GoodsHeight", 0);
            if (weight < 0 || volume < 0 || weight == 0 && volume == 0) {
                throw new Server.Fail("重量体积不能为空！");
            }
            JSONObject products = (JSONObject) Store.data("products");
            double kg = Math.ceil(Math.max(weight, volume / products.getDouble("VolumeDivisor")));
            int zone = SendApi.zone(from.getString("RegionCode"), to.getString("RegionCode"));
            JSONArray out = new JSONArray();
            JSONArray list = products.getJSONArray("Products");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                int hours = p.getJSONArray("Hours").getInt(zone);
                out.put(new JSONObject().put("ProductName", p.getString("ProductName"))
                        .put("DeliverPrice", String.format("%.2f", SendApi.deliverFee(p, zone, kg)))
                        .put("DeliverTime", "预计" + (hours % 24 != 0 ? hours + "小时" : hours / 24 + "天") + "内送达"));
            }
            return out;
        });
        // A courier reports that a waybill out for delivery could not be delivered (see above).
        Server.route("Courier/Exception", c -> {
            JSONObject d = Store.find("delivers", "DeliverId", c.need("DeliverId", "请给出运单号"));
            if (d == null) {
                throw new Server.Fail("运单不存在");
            }
            int s = d.optInt("DeliverState");
            int to = c.num("DeliverState", 13);
            if (s != 3 && s != 4 && s != 15) {
                throw new Server.Fail("运单不在派送中");
            }
            if (to != 5 && to != 11 && to != 13) {
                throw new Server.Fail("异常状态只能是5、11或13");
            }
            if (to == 11 && d.optInt("PayMode") != 2) {
                throw new Server.Fail("该运单不是到付运单");
            }
            String reason = c.str("Reason");
            if (reason.isEmpty()) {
                reason = to == 11 ? "收件人拒付到付运费" : to == 13 ? "收件人拒收" : "地址不详，无法派送";
            }
            d.put("DeliverState", to).put("UpdateTime", Store.now());
            DeliverApi.log(d, "派送异常：" + reason + "，请联系客服处理");
            OrderApi.waybillNotice(d);
            return d;
        });
        // Service points nearest first from the posted position, Distance in metres.
        Server.route("SiteInfo/GetSiteInfoList", c -> {
            double lng = c.dbl("Longitude", 0);
            double lat = c.dbl("Latitude", 0);
            if (lng == 0 || lat == 0) {
                throw new Server.Fail("定位失败，请稍后重试");
            }
            List<JSONObject> out = new ArrayList<>();
            JSONArray points = (JSONArray) Store.data("points");
            for (int i = 0; i < points.length(); i++) {
                JSONObject p = new JSONObject(points.getJSONObject(i).toString());
                p.put("Distance", (double) Math.round(metres(lng, lat,
                        p.getDouble("Longitude"), p.getDouble("Latitude"))));
                out.add(p);
            }
            out.sort((a, b) -> Double.compare(a.getDouble("Distance"), b.getDouble("Distance")));
            return Store.page(out, c);
        });
        // A problem report for customer service; anyone may send one with a phone to call back.
        Server.route("OnlineService/AddOnlineService", c -> {
            String text = c.need("ProblemDescription", "请输入问题描述");
            JSONObject u;
            try {
                u = c.user();
            } catch (Server.Fail notLoggedIn) {
                u = null;
            }
            String phone = c.str("LinkPhone");
            if (phone.isEmpty() && u != null) {
                phone = u.optString("MobilePhone");
            }
            if (phone.isEmpty()) {
                throw new Server.Fail("请填写联系电话");
            }
            Store.table("onlineServices").add(new JSONObject().put("Id", "" + Store.nextId())
                    .put("UserId", u == null ? "" : u.optString("Id")).put("ProblemDescription", text)
                    .put("LinkPhone", phone).put("State", 0).put("CreateTime", Store.now()));
            return null;
        });
    }

    /** All waybills, the latest created first. */
    private static List<JSONObject> newestFirst() {
        List<JSONObject> all = new ArrayList<>(Store.table("delivers"));
        Collections.reverse(all);
        all.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
        return all;
    }

    /** Great-circle distance in metres between two positions. */
    private static double metres(double lng1, double lat1, double lng2, double lat2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
