package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Accounts: SMS codes, registration, login, password reset; the start screen's advert and version. */
class Account {

    static void register() {
        Server.route("CustomerInfo/GetAuthenCode", c -> {
            String phone = c.arg(0).trim();
            if (!phone.matches("1\\d{10}")) {
                throw new Server.Fail("请输入正确的手机号！");
            }
            Store.sendCode(phone);
            return null;
        });

        Server.route("CustomerInfo/Regist", c -> {
            String phone = c.need("MobilePhone", "手机号不能为空！");
            if (Store.userByPhone(phone) != null) {
                throw new Server.Fail("该手机号已注册");
            }
            String password = checkPassword(c);
            JSONObject inviter = null;
            if (!c.str("InviteCode").isEmpty()) {
                for (JSONObject u : Store.users()) {
                    // The app shows the customer number as the invite code.
                    if (c.str("InviteCode").equalsIgnoreCase(u.optString("CustomerNumber"))) {
                        inviter = u;
                    }
                }
                if (inviter == null) {
                    throw new Server.Fail("邀请码不存在");
                }
            }
            Store.checkCode(phone, c.str("AuthenCode"));
            int id = Store.nextId();
            JSONObject u = new JSONObject()
                    .put("Id", String.valueOf(id))
                    .put("UserName", phone)
                    .put("MobilePhone", phone)
                    .put("Password", password)
                    .put("CustomerName", c.str("CustomerName").isEmpty() ? phone : c.str("CustomerName"))
                    .put("CreateTime", Store.now())
                    .put("UserType", "1")
                    .put("Email", "")
                    .put("IsDelete", "false")
                    .put("CustomerNumber", "C" + id)
                    .put("CustomerType", 0)
                    .put("AuthState", 0)
                    .put("Record", 0.0)
                    .put("Balance", 0.0)
                    .put("Points", 0);
            if (inviter != null) {
                u.put("InviterId", inviter.getString("Id"));
            }
            Store.addUser(u);
            return null;
        });

        Server.route("CustomerInfo/Login", c -> {
            JSONObject u = Store.userByPhone(c.need("LoginName", "手机号不能为空！"));
            if (u == null) {
                throw new Server.Fail("该用户不存在");
            }
            if (!u.getString("Password").equals(c.str("Password"))) {
                throw new Server.Fail("密码错误");
            }
            Store.login(u);
            return u;
        });

        Server.route("CustomerInfo/ForgetPassword", c -> {
            String phone = c.need("MobilePhone", "手机号不能为空！");
            JSONObject u = Store.userByPhone(phone);
            if (u == null) {
                throw new Server.Fail("该用户不存在");
            }
            String password = checkPassword(c);
            Store.checkCode(phone, c.str("AuthenCode"));
            u.put("Password", password);
            return null;
        });

        // Adverts of one type, newest first, paged.
        Server.route("AdvertManager/GetAdvList", c -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray all = (JSONArray) Store.data("adverts");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject a = all.getJSONObject(i);
                if (a.optInt("Type") == c.num("Type", 1)) {
                    list.add(a);
                }
            }
            return Store.page(list, c);
        });

        // The newest version of one kind of app ("1": this customer client).
        Server.route("Common/GetVersionInfo", c -> {
            JSONObject v = ((JSONObject) Store.data("versions")).optJSONObject(c.arg(0));
            if (v == null) {
                throw new Server.Fail("没有该应用的版本信息");
            }
            return v;
        });
    }

    /** The new password: 6 to 12 characters, and the confirmation must match. */
    private static String checkPassword(Call c) throws Server.Fail {
        String password = c.need("Password", "密码不能为空！");
        if (password.length() < 6 || password.length() > 12) {
            throw new Server.Fail("请输入与6~12位密码！");
        }
        if (!password.equals(c.str("ConfirmPwd"))) {
            throw new Server.Fail("两次输入的密码不一致");
        }
        return password;
    }
}
