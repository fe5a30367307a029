package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The user centre: profile, real-name authentication, sender and receiver address books, regions
 * and hot cities, password change, feedback, agent applications, referrals and messages. (The
 * balance and contribution value the membership page reads are WalletApi's.)
 */
class UserCenterApi {

    /** Address book kinds, the records' AddressType. */
    static final int SENDER = 1, RECEIVER = 2;

    static void register() {
        Server.route("CustomerInfo/GetCustomerInfo", c -> c.user());

        Server.route("CustomerInfo/EditCustomerInfo", c -> {
            JSONObject u = c.user();
            String name = c.need("CustomerName", "昵称不能为空");
            String email = c.str("Email");
            if (!email.isEmpty() && !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw new Server.Fail("邮箱格式不正确");
            }
            String birthDay = c.str("BirthDay");
            if (!birthDay.isEmpty()) {
                checkBirthDay(birthDay);
            }
            int type = c.num("CustomerType", u.optInt("CustomerType"));
            if (type == 1 && (c.str("CompanyName").isEmpty() || c.str("BusinessLicense").isEmpty())) {
                throw new Server.Fail("单位名称和营业执照号不能为空");
            }
            String header = c.str("HeaderPic");
            if (!header.isEmpty()) {
                u.put("HeaderPic", saveImage(header, "header"));
            }
            u.put("CustomerName", name).put("Email", email).put("BirthDay", birthDay).put("CustomerType", type);
            for (String key : new String[] {"CompanyName", "BusinessLicense", "RealName", "IdCarde"}) {
                if (c.body.has(key)) {
                    u.put(key, c.str(key));
                }
            }
            return null;
        });

        Server.route("Common/UploadIdCardImageForBase64", c -> {
            c.user();
            return saveImage(c.need("BaseImg", "请选择图片"), "idcard");
        });

        Server.route("CustomerInfo/AddAuthInfo", c -> {
            JSONObject u = c.user();
            if (u.optInt("AuthState") == 1) {
                throw new Server.Fail("认证资料正在审核中，请勿重复提交");
            }
            if (u.optInt("AuthState") == 3) {
                throw new Server.Fail("您已通过实名认证");
            }
            String name = c.need("RealName", "真实姓名不能为空");
            String idCard = c.need("IdCarde", "身份证号不能为空").toUpperCase();
            if (!isIdCard(idCard)) {
                throw new Server.Fail("身份证号格式不对");
            }
            String face = c.need("IdCardPicFace", "请上传身份证正面照片");
            String con = c.need("IdCardPicCon", "请上传身份证反面照片");
            if (!new File(Store.uploads(), face).isFile() || !new File(Store.uploads(), con).isFile()) {
                throw new Server.Fail("身份证照片不存在，请重新上传");
            }
            u.put("RealName", name).put("IdCarde", idCard).put("IdCardPicFace", face).put("IdCardPicCon", con)
                    .put("AuthState", 1).put("AuthFailReson", "");
            message(u, 1, "实名认证已提交", "您的实名认证资料已提交，请耐心等待审核。", "");
            return null;
        });

        Server.route("CustomerInfo/CancleAuth", c -> {
            JSONObject u = c.user();
            if (u.optInt("AuthState") != 1) {
                throw new Server.Fail("没有待审核的认证");
            }
            u.put("AuthState", 0);
            message(u, 1, "实名认证已撤销", "您已撤销实名认证申请。", "");
            return null;
        });

        // The company's reviewer decides on a submitted authentication (test-only, like
        // Test/IssueInvoice): Test/ReviewAuth/{MobilePhone}, body {Approve, Reason}. Approving sets
        // AuthState 3; rejecting sets 2 with the Reason the re-submit form shows.
        Server.route("Test/ReviewAuth", c -> {
            JSONObject u = Store.userByPhone(c.arg(0));
            if (u == null || u.optInt("AuthState") != 1) {
                throw new Server.Fail("没有待审核的认证");
            }
            if (Boolean.parseBoolean(c.str("Approve"))) {
                u.put("AuthState", 3);
                message(u, 1, "实名认证已通过", "您的实名认证已审核通过。", "");
            } else {
                String reason = c.need("Reason", "请填写驳回原因");
                u.put("AuthState", 2).put("AuthFailReson", reason);
                message(u, 1, "实名认证未通过", "您的实名认证未通过审核：" + reason, "");
            }
            return null;
        });

        Server.route("CustomerInfo/GetAllInvateCustomer", c -> {
            List<JSONObject> list = invited(c.user());
            list.sort(Comparator.comparing((JSONObject o) -> o.optString("CreateTime")).reversed());
            JSONArray out = new JSONArray();
            for (JSONObject o : list) {
                out.put(new JSONObject().put("Id", o.get("Id")).put("CustomerNumber", o.optString("CustomerNumber"))
                        .put("CustomerName", o.optString("CustomerName")).put("MobilePhone", o.optString("MobilePhone"))
                        .put("CreateTime", o.optString("CreateTime")));
            }
            return out;
        });

        Server.route("CustomerInfo/UpdatePassword", c -> {
            JSONObject u = c.user();
            if (!c.str("MobilePhone").isEmpty() && !c.str("MobilePhone").equals(u.getString("MobilePhone"))) {
                throw new Server.Fail("只能修改本人的密码");
            }
            if (!u.getString("Password").equals(c.str("OldPassword"))) {
                throw new Server.Fail("原密码错误");
            }
            String password = c.need("NewPassword", "新密码不能为空！");
            if (password.length() < 6 || password.length() > 12) {
                throw new Server.Fail("请输入6~12位密码！");
            }
            if (!password.equals(c.str("ConfirmNewPassword"))) {
                throw new Server.Fail("两次输入密码不一致！");
            }
            u.put("Password", password);
            message(u, 1, "密码已修改", "您的登录密码已修改，如非本人操作请及时联系客服。", "");
            return null;
        });

        Server.route("FeedBack/AddFeedBack", c -> {
            JSONObject u;
            try {
                u = c.user();
            } catch (Server.Fail notLoggedIn) {
                u = null;
            }
            JSONObject f = new JSONObject().put("Id", String.valueOf(Store.nextId()))
                    .put("LinkPhone", c.need("LinkPhone", "请输入联系方式"))
                    .put("ProblemDescription", c.need("ProblemDescription", "请输入反馈意见"))
                    .put("CreateTime", Store.now());
            if (u != null) {
                f.put("UserId", u.getString("Id"));
                message(u, 1, "意见反馈已收到", "感谢您的反馈，我们会尽快处理。", "");
            }
            Store.table("feedbacks").add(f);
            return null;
        });

        Server.route("AgentInfo/AddAgentInfo", c -> {
            JSONObject u = c.user();
            JSONObject a = new JSONObject().put("Id", String.valueOf(Store.nextId())).put("UserId", u.getString("Id"))
                    .put("AgentName", c.need("AgentName", "请输入真实姓名"))
                    .put("LinkPhone", c.need("LinkPhone", "请输入电话号码"))
                    .put("SiteAddress", c.need("SiteAddress", "请输入户籍所在地址"))
                    .put("IsWorkingExperience", c.body.optBoolean("IsWorkingExperience"))
                    .put("WorkingTime", c.str("WorkingTime"))
                    .put("CreateTime", Store.now());
            JSONArray areas = c.body.optJSONArray("IntentionAreaList");
            if (areas == null || areas.length() == 0) {
                throw new Server.Fail("请选择意向地区");
            }
            List<String> shows = new ArrayList<>();
            for (int i = 0; i < areas.length(); i++) {
                JSONObject area = areas.getJSONObject(i);
                JSONObject r = region(area.optString("IntentionAgentRegionCode"));
                if (r == null) {
                    throw new Server.Fail("请选择意向地区");
                }
                shows.add(regionShow(r.getString("RegionCode")));
                area.put("IntentionAgentRegionShow", shows.get(i));
            }
            a.put("IntentionAreaList", areas);
            Store.table("agents").add(a);
            message(u, 1, "代理申请已提交", "您的合作代理申请已提交（意向地区：" + String.join("、", shows) + "；快递从业经验："
                    + (a.getBoolean("IsWorkingExperience") ? "有" : "无") + "），我们会尽快与您联系。", "");
            return null;
        });

        addressBook("CommonShipper", "Shipper", SENDER);
        addressBook("CommonConsignee", "Consignee", RECEIVER);

        // The default sender (Type 0) and default receiver (Type 1), as the order screens read them.
        Server.route("CustomerInfo/GetDefaultCustomerAddress", c -> {
            JSONObject u = c.user();
            JSONArray out = new JSONArray();
            for (JSONObject a : Store.table("addresses")) {
                if (a.getString("UserId").equals(u.getString("Id")) && a.getBoolean("IsDefault")) {
                    String p = a.getInt("AddressType") == SENDER ? "Shipper" : "Consignee";
                    out.put(new JSONObject().put("Name", a.getString(p + "Name")).put("Mobile", a.getString(p + "Mobile"))
                            .put("Address", a.getString(p + "Address")).put("RegionCode", a.getString(p + "RegionCode"))
                            .put("RegionShow", a.getString(p + "RegionShow"))
                            .put("Type", a.getInt("AddressType") == SENDER ? 0 : 1));
                }
            }
            return out;
        });

        // Provinces, or the children of ParentRegionCode.
        Server.route("Region/GetRegions", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : regions()) {
                if (r.getString("ParentRegionCode").equals(c.str("ParentRegionCode"))) {
                    list.add(cityEntity(r));
                }
            }
            return Store.page(list, c);
        });

        Server.route("Common/GetHotRegionList", c -> {
            JSONArray out = new JSONArray();
            JSONArray hot = ((JSONObject) Store.data("regions")).getJSONArray("HotCities");
            for (int i = 0; i < hot.length(); i++) {
                out.put(cityEntity(region(hot.getString(i))));
            }
            return out;
        });

        Server.route("message/QueryMessageInfoByParam", c -> {
            JSONArray page = Store.page(messages(c.user()), c);
            JSONArray out = new JSONArray();
            for (int i = 0; i < page.length(); i++) {
                out.put(new JSONObject(page.getJSONObject(i).toString()));
                page.getJSONObject(i).put("IsReader", true);
            }
            return out;
        });

        Server.route("message/DeleteMessage", c -> {
            JSONObject u = c.user();
            JSONObject m = Store.find("messages", "Id", c.arg(0));
            if (m == null || !m.getString("UserId").equals(u.getString("Id"))) {
                throw new Server.Fail("该消息不存在");
            }
            Store.table("messages").remove(m);
            return null;
        });

        Server.route("message/DeleteAllMessage", c -> {
            Store.table("messages").removeAll(messages(c.user()));
            return null;
        });
    }

    /** Adds a message to the user's message centre: type 1 has no target, 2 an order (OrderId). */
    static void message(JSONObject user, int type, String title, String content, String orderId) {
        Store.table("messages").add(new JSONObject().put("Id", String.valueOf(Store.nextId()))
                .put("UserId", user.getString("Id")).put("MessageType", type).put("Title", title)
                .put("Content", content).put("OrderId", orderId).put("Url", "").put("IsReader", false)
                .put("MessageTip", type == 1 ? "系统消息" : "订单消息").put("CreateTime", Store.now()));
    }

    /** The region of a code in regions.json, or null. */
    static JSONObject region(String code) {
        for (JSONObject r : regions()) {
            if (r.getString("RegionCode").equals(code)) {
                return r;
            }
        }
        return null;
    }

    /** The full name of a region as the app shows it: province, city and county names joined. */
    static String regionShow(String code) {
        JSONObject r = region(code);
        return r == null ? "" : regionShow(r.getString("ParentRegionCode")) + r.getString("RegionName");
    }

    private static List<JSONObject> regions() {
        JSONArray all = ((JSONObject) Store.data("regions")).getJSONArray("Regions");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static JSONObject cityEntity(JSONObject r) {
        String[] types = {"", "省", "市", "区县"};
        return new JSONObject(r.toString()).put("Id", r.getString("RegionCode"))
                .put("RegionTypeShow", types[r.getInt("RegionType")]);
    }

    /** List, add, edit and delete of one address book; fields are PREFIX+Name, Mobile, RegionCode... */
    private static void addressBook(String api, String prefix, int type) {
        String kind = type == SENDER ? "寄件" : "收件";
        Server.route(api + "/Get" + api + "ListForPost", c -> {
            JSONObject u = c.user();
            String key = c.str("Key");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : Store.table("addresses")) {
                if (a.getString("UserId").equals(u.getString("Id")) && a.getInt("AddressType") == type
                        && (key.isEmpty() || (a.getString(prefix + "Name") + a.getString(prefix + "Mobile")
                        + a.getString(prefix + "RegionShow") + a.getString(prefix + "Address")).contains(key))) {
                    list.add(a);
                }
            }
            list.sort(Comparator.comparing((JSONObject a) -> !a.getBoolean("IsDefault"))
                    .thenComparing(Comparator.comparing((JSONObject a) -> a.getInt("Id")).reversed()));
            return Store.page(list, c);
        });
        Server.route(api + "/Create" + api, c -> {
            JSONObject u = c.user();
            JSONObject a = new JSONObject().put("Id", String.valueOf(Store.nextId())).put("UserId", u.getString("Id"))
                    .put("AddressType", type).put("CreateTime", Store.now());
            fillAddress(a, c, prefix, type);
            Store.table("addresses").add(a);
            return null;
        });
        Server.route(api + "/Update" + api, c -> {
            fillAddress(address(c.user(), c.str("Id"), type, kind), c, prefix, type);
            return null;
        });
        Server.route(api + "/Del" + api, c -> {
            Store.table("addresses").remove(address(c.user(), c.arg(0), type, kind));
            return null;
        });
    }

    private static JSONObject address(JSONObject u, String id, int type, String kind) throws Server.Fail {
        JSONObject a = Store.find("addresses", "Id", id);
        if (a == null || !a.getString("UserId").equals(u.getString("Id")) || a.getInt("AddressType") != type) {
            throw new Server.Fail("该" + kind + "地址不存在");
        }
        return a;
    }

    private static void fillAddress(JSONObject a, Call c, String prefix, int type) throws Server.Fail {
        String name = c.need(prefix + "Name", "请输入联系人姓名");
        String mobile = c.need(prefix + "Mobile", "请输入联系人联系方式");
        if (!mobile.matches("[\\d-]{7,13}")) {
            throw new Server.Fail("请输入正确电话号码");
        }
        JSONObject r = region(c.str(prefix + "RegionCode"));
        if (r == null) {
            throw new Server.Fail("请选择城市");
        }
        String address = c.need(prefix + "Address", "请输入详细地址");
        boolean isDefault = c.body.optBoolean("IsDefault");
        if (isDefault) {
            for (JSONObject o : Store.table("addresses")) {
                if (o.getString("UserId").equals(a.getString("UserId")) && o.getInt("AddressType") == type) {
                    o.put("IsDefault", false);
                }
            }
        }
        a.put(prefix + "Name", name).put(prefix + "Mobile", mobile).put(prefix + "RegionCode", r.getString("RegionCode"))
                .put(prefix + "RegionShow", regionShow(r.getString("RegionCode"))).put(prefix + "Address", address)
                .put("IsDefault", isDefault);
    }

    private static List<JSONObject> invited(JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : Store.users()) {
            if (u.getString("Id").equals(o.optString("InviterId"))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The user's messages, newest first. */
    private static List<JSONObject> messages(JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : Store.table("messages")) {
            if (m.getString("UserId").equals(u.getString("Id"))) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Stores a Base64 picture (line breaks allowed) in the upload folder; returns its file name. */
    private static String saveImage(String base64, String kind) throws Server.Fail {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Server.Fail("图片格式不对");
        }
        if (bytes.length == 0) {
            throw new Server.Fail("请选择图片");
        }
        String name = kind + "_" + Store.nextId() + ".jpg";
        try {
            Files.write(new File(Store.uploads(), name).toPath(), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return name;
    }

    /** A 15-digit ID number, or an 18-character one with a past birth date and its ISO 7064 check character. */
    private static boolean isIdCard(String id) {
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            if (f.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static void checkBirthDay(String day) throws Server.Fail {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            if (f.parse(day).after(new Date())) {
                throw new Server.Fail("出生日期不能晚于今天");
            }
        } catch (ParseException e) {
            throw new Server.Fail("出生日期格式不对");
        }
    }
}
