package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Sending: the products and additional services (products.json), the price of a waybill, placing
 * an order with its waybills, adding a waybill to an order, editing one, finishing an order's
 * waybills, monthly-settlement accounts (settlements.json) and a region by its names. The default
 * addresses (CustomerInfo/GetDefaultCustomerAddress) are UserCenterApi's.
 *
 * orders (created here; OrderApi moves them on): OrderId (text: yyyyMMdd and a number), UserId,
 * MailingName, MailingPhone, MailingAddress, MailingReginCode, MailingReginShow (spelt as
 * OrderEntity reads them), Remark, TotalWeight (the text typed), OrderType (1 加急, 2 普通, 3 预约),
 * OrderTypeName, DeliverTime (the booked time for 预约, else ""), SendType (1 上门取件, 2 服务点自寄
 * with SiteId), SiteId, OrderSource, OrderSourceName, OrderState 1 (已下单), AddDoneState false
 * (true once the sender finishes the waybills here, or the courier picks up), UrgentPrice (2 for
 * 加急, else 0), DeliverTotalPrice (sum of its waybills' TotalFee), OrderTotalPrice (that plus
 * UrgentPrice), DeliveryUserId, DeliveryUserName, DeliveryNumber, DeliveryPhone and CancleReason
 * (all ""), IsDelete false, CreateTime, UpdateTime. The waybills are not kept inside the order:
 * they are the delivers with its OrderId (readers add them as DeliverInfos).
 *
 * delivers (waybills, created here): DeliverId (text), DeliverNo (12 digits), OrderId, UserId (the
 * sender's account Id), DeliverState 0 (待取件; stateShow gives each state's text), ProductId and
 * ProductName (products.json), MailingName, MailingPhone, MailingAddress, MailingRegionCode,
 * MailingRegionShow, ReceiveUser, ReceivePhone, ReceiveAddress, ReceiveRegionCode,
 * ReceiveRegionShow, GoodsName, GoodsWeight, GoodsLength, GoodsWidth, GoodsHeight (numbers as
 * text), PriceWeight (charged kg), PayMode (1 寄付, 2 到付, 3 月结), Remark, AdditionalService (the
 * services as text), DeliverAdditionRelations (array of {AddServiceId, ServiceName, ServiceCode,
 * InputValue, Fee}), DeliverFee, AdditionalServiceFee, TotalFee (the two added), GoodsInsuredFee
 * (declared value) and InsuredFee (its fee) with 保价, CollectMoney and CollectMoneyRate with
 * 代收货款 (else ""), IsEvaluate false, DeliverTime, ReciverTime, SendTime, SendUserId,
 * SendUserName, DeliveryUserId, DeliverUserName (all "" until couriers act), CreateTime,
 * UpdateTime, and DeliverLogs (DeliverApi.log) with LastDeliverLogContent/LastDeliverLogTime.
 * A waybill can be added to an order in OrderState 1-5 until AddDoneState, and edited while it is
 * in DeliverState 0 and its order in 1-5.
 *
 * The fee of a waybill: product(id), zone(from, to) and deliverFee(product, zone, kg) can be used
 * by other areas.
 */
class SendApi {

    static final double URGENT_PRICE = 2;
    /** The text of each DeliverState, as the app's lists name them (DeliverStateShow). */
    private static final String[] STATE_SHOW = {"待取件", "待取件", "运送中", "派送中", "派送中", "异常", "待评价",
            "已签收", "转寄中", "改派中", "退回", "异常", "改付中", "异常", "已作废", "派送中", "退回", "", "退件"};
    private static final List<Integer> WAITING = Arrays.asList(1, 2, 3, 4, 5);

    static void register() {
        Server.route("ProductInfo/GetProductInfoList", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : list(products().getJSONArray("Products"))) {
                out.put(new JSONObject().put("Id", p.getInt("Id")).put("ProductName", p.getString("ProductName"))
                        .put("ProductCode", p.getString("ProductCode")).put("IsDefault", p.getBoolean("IsDefault")));
            }
            return out;
        });

        Server.route("AdditionalService/GetAllAdditionalServiceList", c -> products().getJSONArray("AdditionalServices"));

        // The fee of a waybill not yet stored: the same checks and sums as storing one.
        Server.route("DeliverInfo/GetDeliverInfoPrice", c -> {
            JSONObject d = fill(new JSONObject(), c.body, null);
            return new JSONObject().put("DeliverFee", d.getDouble("DeliverFee"))
                    .put("AdditionalServiceFee", d.getDouble("AdditionalServiceFee"))
                    .put("TotalFee", d.getDouble("TotalFee")).put("PriceWeight", d.getDouble("PriceWeight"));
        });

        Server.route("OrderInfo/AddOrderInfo", c -> {
            JSONObject u = c.user();
            String name = c.str("MailingName"), phone = c.str("MailingPhone"), address = c.str("MailingAddress");
            String code = c.str("MailingReginCode");
            if (name.isEmpty() || phone.isEmpty() || address.isEmpty() || code.isEmpty()) {
                throw new Server.Fail("发货信息不能为空");
            }
            if (UserCenterApi.region(code) == null) {
                throw new Server.Fail("寄件地区不正确");
            }
            if (c.dbl("TotalWeight", 0) <= 0) {
                throw new Server.Fail("订单重量不正确");
            }
            int type = c.num("OrderType", 2);
            if (type < 1 || type > 3) {
                throw new Server.Fail("订单类型不正确");
            }
            if (type == 3 && c.str("DeliverTime").isEmpty()) {
                throw new Server.Fail("预约时间不能为空");
            }
            int sendType = c.num("SendType", 1);
            if (sendType == 2 && c.str("SiteId").isEmpty()) {
                throw new Server.Fail("请选择自送网点");
            }
            String now = Store.now();
            JSONObject o = new JSONObject()
                    .put("OrderId", new SimpleDateFormat("yyyyMMdd").format(new Date()) + Store.nextId())
                    .put("UserId", u.getString("Id")).put("MailingName", name).put("MailingPhone", phone)
                    .put("MailingAddress", address).put("MailingReginCode", code)
                    .put("MailingReginShow", UserCenterApi.regionShow(code)).put("Remark", c.str("Remark"))
                    .put("TotalWeight", c.str("TotalWeight")).put("OrderType", type)
                    .put("OrderTypeName", type == 1 ? "加急" : type == 3 ? "预约" : "普通")
                    .put("DeliverTime", type == 3 ? c.str("DeliverTime") : "").put("SendType", sendType)
                    .put("SiteId", c.str("SiteId")).put("OrderSource", c.str("OrderSource"))
                    .put("OrderSourceName", c.str("OrderSourceName")).put("OrderState", 1)
                    .put("AddDoneState", false).put("UrgentPrice", type == 1 ? URGENT_PRICE : 0)
                    .put("DeliveryUserId", "").put("DeliveryUserName", "").put("DeliveryNumber", "")
                    .put("DeliveryPhone", "").put("CancleReason", "").put("IsDelete", false)
                    .put("CreateTime", now).put("UpdateTime", now);
            // Every waybill is checked before anything is stored, so a bad one refuses the order.
            List<JSONObject> waybills = new ArrayList<>();
            JSONArray infos = c.body.optJSONArray("DeliverInfos");
            for (int i = 0; infos != null && i < infos.length(); i++) {
                waybills.add(fill(newWaybill(u, o), infos.getJSONObject(i), o));
            }
            Store.table("orders").add(o);
            Store.table("delivers").addAll(waybills);
            totals(o);
            return o.getString("OrderId");
        });

        Server.route("DeliverInfo/AddDeliverInfo", c -> {
            JSONObject u = c.user();
            JSONObject o = order(u, c.str("OrderId"));
            if (!WAITING.contains(o.optInt("OrderState"))) {
                throw new Server.Fail("快递员已取件，不能再添加运单");
            }
            if (o.optBoolean("AddDoneState")) {
                throw new Server.Fail("该订单的运单已填写完成");
            }
            JSONObject d = fill(newWaybill(u, o), c.body, o);
            Store.table("delivers").add(d);
            totals(o);
            return d;
        });

        Server.route("DeliverInfo/UpdateDeliverInfo", c -> {
            JSONObject u = c.user();
            JSONObject d = Store.find("delivers", "DeliverId", c.str("DeliverId"));
            if (d == null || !u.getString("Id").equals(d.optString("UserId"))
                    || !c.str("OrderId").isEmpty() && !c.str("OrderId").equals(d.optString("OrderId"))) {
                throw new Server.Fail("运单不存在");
            }
            JSONObject o = Store.find("orders", "OrderId", d.optString("OrderId"));
            if (d.optInt("DeliverState") != 0 || o == null || !WAITING.contains(o.optInt("OrderState"))) {
                throw new Server.Fail("运单已揽收，不能修改");
            }
            // Checked on a copy first, so a refused edit leaves the waybill as it was.
            JSONObject edited = fill(new JSONObject(d.toString()), c.body, o);
            for (String key : edited.keySet()) {
                d.put(key, edited.get(key));
            }
            d.put("UpdateTime", Store.now());
            DeliverApi.log(d, "寄件人修改了运单信息");
            totals(o);
            return null;
        });

        Server.route("OrderInfo/SetInputDeliverDone", c -> {
            JSONObject o = order(c.user(), c.arg(0));
            if (!WAITING.contains(o.optInt("OrderState"))) {
                throw new Server.Fail("快递员已取件，订单不能再修改");
            }
            if (waybills(o).isEmpty()) {
                throw new Server.Fail("该订单还没有填写运单");
            }
            o.put("AddDoneState", true).put("UpdateTime", Store.now());
            return null;
        });

        Server.route("CustomerInfo/ValidateSettlementAccount", c -> {
            c.user();
            String account = c.need("MonthlyAccount", "月结账号或密码不能为空");
            String password = c.need("SettlementPassword", "月结账号或密码不能为空");
            for (JSONObject a : list((JSONArray) Store.data("settlements"))) {
                if (a.getString("MonthlyAccount").equals(account) && a.getString("SettlementPassword").equals(password)) {
                    return new JSONObject().put("MonthlyAccount", account).put("CompanyName", a.getString("CompanyName"));
                }
            }
            throw new Server.Fail("月结账号或密码错误");
        });

        // The argument is "province|city|district" as the map names them. For Beijing, Shanghai and
        // the like the map's city is the province's name, where the regions have "市辖区".
        Server.route("Common/GetRegionByRegionName", c -> {
            String[] names = c.arg(0).split("\\|", -1);
            if (names.length == 3) {
                JSONArray all = ((JSONObject) Store.data("regions")).getJSONArray("Regions");
                for (JSONObject r : list(all)) {
                    JSONObject city = UserCenterApi.region(r.getString("ParentRegionCode"));
                    JSONObject province = city == null ? null : UserCenterApi.region(city.getString("ParentRegionCode"));
                    if (province != null && r.getString("RegionName").equals(names[2])
                            && province.getString("RegionName").equals(names[0])
                            && (city.getString("RegionName").equals(names[1])
                            || city.getString("RegionName").equals("市辖区") && names[1].equals(names[0]))) {
                        return new JSONObject(r.toString()).put("RegionShow", UserCenterApi.regionShow(r.getString("RegionCode")));
                    }
                }
            }
            throw new Server.Fail("没有找到该地区");
        });
    }

    /** A new waybill of the user in the order, with the fields no one has filled in yet. */
    private static JSONObject newWaybill(JSONObject u, JSONObject o) {
        String now = Store.now();
        JSONObject d = new JSONObject().put("DeliverId", String.valueOf(Store.nextId()))
                .put("DeliverNo", String.valueOf(800000000000L + Store.nextId()))
                .put("OrderId", o.getString("OrderId")).put("UserId", u.getString("Id"))
                .put("DeliverState", 0).put("IsEvaluate", false)
                .put("DeliverTime", "").put("ReciverTime", "").put("SendTime", "").put("SendUserId", "")
                .put("SendUserName", "").put("DeliveryUserId", "").put("DeliverUserName", "")
                .put("CreateTime", now).put("UpdateTime", now);
        DeliverApi.log(d, "运单已提交，等待快递员上门取件");
        return d;
    }

    /**
     * Checks a waybill as the app sends it (TransportOrder's fields: Send*, Reciver*, Goods*,
     * ServiceType, PayType, Remark, ServiceList) and writes it into d with its fees. The sender
     * falls back to the order's when the waybill has none.
     */
    private static JSONObject fill(JSONObject d, JSONObject w, JSONObject o) throws Server.Fail {
        String[] send = {
                or(w, "SendName", o, "MailingName"), or(w, "SendMobile", o, "MailingPhone"),
                or(w, "SendAddress", o, "MailingAddress"), or(w, "SendCityCode", o, "MailingReginCode")};
        for (String s : send) {
            if (s.isEmpty()) {
                throw new Server.Fail("请选择发货地址");
            }
        }
        if (UserCenterApi.region(send[3]) == null) {
            throw new Server.Fail("寄件地区不正确");
        }
        String[] receive = {str(w, "ReciverName"), str(w, "ReciverMobile"), str(w, "ReciverAddress"), str(w, "ReciverCityCode")};
        for (String s : receive) {
            if (s.isEmpty()) {
                throw new Server.Fail("请选择收件地址");
            }
        }
        if (UserCenterApi.region(receive[3]) == null) {
            throw new Server.Fail("收件地区不正确");
        }
        if (str(w, "GoodsName").isEmpty()) {
            throw new Server.Fail("请选择货物信息");
        }
        double weight = number(w, "GoodsWeight"), length = number(w, "GoodsLong");
        double width = number(w, "GoodsWidth"), height = number(w, "GoodsHeight");
        if (weight <= 0 || length < 0 || width < 0 || height < 0) {
            throw new Server.Fail("请输入重量体积");
        }
        JSONObject product = product(w.optInt("ServiceType"));
        if (product == null) {
            throw new Server.Fail("请选择业务类型");
        }
        int payMode = w.optInt("PayType");
        if (payMode < 1 || payMode > 3) {
            throw new Server.Fail("请选择付款方式");
        }
        double divisor = products().getDouble("VolumeDivisor");
        double charged = Math.ceil(Math.max(weight, length * width * height / divisor));
        double deliverFee = deliverFee(product, zone(send[3], receive[3]), charged);

        JSONArray relations = new JSONArray();
        double serviceFee = 0;
        String serviceText = "";
        d.put("GoodsInsuredFee", "").put("InsuredFee", "").put("CollectMoney", "").put("CollectMoneyRate", "");
        JSONArray chosen = w.optJSONArray("ServiceList");
        for (int i = 0; chosen != null && i < chosen.length(); i++) {
            JSONObject pick = chosen.getJSONObject(i);
            JSONObject s = service(str(pick, "ServiceId"));
            if (s == null) {
                throw new Server.Fail("附加服务不存在");
            }
            String name = s.getString("ServiceName");
            String value = "";
            double fee = s.optDouble("Fee", 0);
            if (s.getBoolean("IsNeedInput")) {
                double amount = number(pick, "ServiceValue");
                if (amount <= 0) {
                    throw new Server.Fail("请输入" + name + "金额");
                }
                if (amount > s.getDouble("MaxValue")) {
                    throw new Server.Fail(name + "金额不能超过" + s.get("MaxValue") + "元");
                }
                value = str(pick, "ServiceValue");
                fee = round(Math.max(s.getDouble("MinFee"), amount * s.getDouble("Rate")));
                if ("BJ".equals(s.getString("ServiceCode"))) {
                    d.put("GoodsInsuredFee", value).put("InsuredFee", String.valueOf(fee));
                } else {
                    d.put("CollectMoney", value).put("CollectMoneyRate", s.getString("Rate"));
                }
            }
            serviceFee += fee;
            relations.put(new JSONObject().put("AddServiceId", s.get("AddServiceId")).put("ServiceName", name)
                    .put("ServiceCode", s.getString("ServiceCode")).put("InputValue", value).put("Fee", fee)
                    .put("ChangeStandard", s.getString("ChangeStandard")).put("Explain", s.getString("Explain"))
                    .put("IsNeedInput", s.getBoolean("IsNeedInput")).put("IsNeedSelect", s.getBoolean("IsNeedSelect")));
            serviceText += (serviceText.isEmpty() ? "" : ",") + name + (value.isEmpty() ? "" : "(" + value + "元)");
        }
        return d.put("MailingName", send[0]).put("MailingPhone", send[1]).put("MailingAddress", send[2])
                .put("MailingRegionCode", send[3]).put("MailingRegionShow", UserCenterApi.regionShow(send[3]))
                .put("ReceiveUser", receive[0]).put("ReceivePhone", receive[1]).put("ReceiveAddress", receive[2])
                .put("ReceiveRegionCode", receive[3]).put("ReceiveRegionShow", UserCenterApi.regionShow(receive[3]))
                .put("GoodsName", str(w, "GoodsName")).put("GoodsWeight", str(w, "GoodsWeight"))
                .put("GoodsLength", str(w, "GoodsLong")).put("GoodsWidth", str(w, "GoodsWidth"))
                .put("GoodsHeight", str(w, "GoodsHeight")).put("PriceWeight", charged)
                .put("ProductId", product.getInt("Id")).put("ProductName", product.getString("ProductName"))
                .put("PayMode", payMode).put("Remark", str(w, "Remark")).put("AdditionalService", serviceText)
                .put("DeliverAdditionRelations", relations).put("DeliverFee", deliverFee)
                .put("AdditionalServiceFee", round(serviceFee)).put("TotalFee", round(deliverFee + serviceFee));
    }

    /** The product of an Id in products.json, or null. */
    static JSONObject product(int id) {
        for (JSONObject p : list(products().getJSONArray("Products"))) {
            if (p.getInt("Id") == id) {
                return p;
            }
        }
        return null;
    }

    /** 0 within one city, 1 within one province, 2 between provinces (by the region codes). */
    static int zone(String from, String to) {
        if (from.length() >= 4 && to.length() >= 4 && from.substring(0, 4).equals(to.substring(0, 4))) {
            return 0;
        }
        return from.length() >= 2 && to.length() >= 2 && from.substring(0, 2).equals(to.substring(0, 2)) ? 1 : 2;
    }

    /** The product's fee in a zone: the first weight's price, then a price per further kg (rounded up). */
    static double deliverFee(JSONObject product, int zone, double kg) {
        double extra = Math.max(0, Math.ceil(kg - product.getDouble("FirstWeight")));
        return round(product.getJSONArray("FirstPrice").getDouble(zone)
                + extra * product.getJSONArray("AddPrice").getDouble(zone));
    }

    private static JSONObject service(String id) {
        for (JSONObject s : list(products().getJSONArray("AdditionalServices"))) {
            if (String.valueOf(s.get("AddServiceId")).equals(id)) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject order(JSONObject u, String orderId) throws Server.Fail {
        JSONObject o = Store.find("orders", "OrderId", orderId);
        if (o == null || !u.getString("Id").equals(o.optString("UserId")) || o.optBoolean("IsDelete")) {
            throw new Server.Fail("订单不存在");
        }
        return o;
    }

    private static List<JSONObject> waybills(JSONObject o) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : Store.table("delivers")) {
            if (o.getString("OrderId").equals(d.optString("OrderId"))) {
                out.add(d);
            }
        }
        return out;
    }

    private static void totals(JSONObject o) {
        double sum = 0;
        for (JSONObject d : waybills(o)) {
            sum += d.optDouble("TotalFee", 0);
        }
        o.put("DeliverTotalPrice", round(sum)).put("OrderTotalPrice", round(sum + o.optDouble("UrgentPrice", 0)));
    }

    private static JSONObject products() {
        return (JSONObject) Store.data("products");
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** A field as text; absent or null gives "". */
    private static String str(JSONObject w, String key) {
        Object v = w.opt(key);
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    /** The waybill's field, or else the order's. */
    private static String or(JSONObject w, String key, JSONObject o, String orderKey) {
        String v = str(w, key);
        return v.isEmpty() && o != null ? str(o, orderKey) : v;
    }

    /** A field as a number; absent or unreadable gives -1. */
    private static double number(JSONObject w, String key) {
        try {
            return Double.parseDouble(str(w, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String stateShow(int state) {
        return state >= 0 && state < STATE_SHOW.length ? STATE_SHOW[state] : "";
    }
}
