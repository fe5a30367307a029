package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The wallet: balance and points with their log, recharge, withdrawals, points exchange and
 * e-invoices.
 *
 * Balance (account field "Balance") and points ("Points", also answered as "Record") change only
 * by these rules, each leaving a line in "accountLogs" (LogType 1 balance, 2 points). The rates
 * are the invite settings that GetInvitMoneyFromConfig answers (invite.json).
 * - Invite reward: each account registered with this customer's invite code (CustomerNumber) (its InviterId) earns
 *   the customer InvitMoney yuan once.
 * - Points for shipping: each record in "payments" (OrderApi's, made when an order or waybill fee
 *   is paid; UserId, Money, IsInvoiced...) earns its payer RecordRate percent of the fee back as
 *   points, at 100 points per yuan.
 *   Both are credited when the customer's wallet is next read (wallet()).
 * - Points exchange: 100 points become 1 yuan of balance.
 * - Withdrawal: the amount leaves the balance at once and waits in "withdrawals" as 申请中.
 * - Recharge: WeChat pay is billing and nothing pays here, so a recharge ("recharges") stays
 *   unpaid, its check answers that it is not paid, and the balance does not move.
 * Other areas that move the balance (a fee paid from it, a refund) call change(); WeChat prepays
 * of any area come from prepay().
 *
 * E-invoices ("invoices"): a customer asks for one over paid records ("payments",
 * DrawInvoiceType 1) or paid recharges (DrawInvoiceType 3) not invoiced before, for at most
 * their sum. The company issues it: Test/IssueInvoice/{Id} (called by a test or the start, like a
 * courier moving a shipment) marks it 已开票 with its picture in /upload/; only then can its mail
 * be sent, which appends "email invoiceId picture" to mail-outbox.txt beside the SMS outbox.
 */
class WalletApi {
    static final int POINTS_PER_YUAN = 100;
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_MCH_ID = "1230000109";

    static void register() {
        Server.route("CustomerInfo/GetCustomerBalance", c -> {
            JSONObject u = wallet(c);
            int shares = 0;
            for (JSONObject other : Store.users()) {
                if (u.getString("Id").equals(other.optString("InviterId"))) {
                    shares++;
                }
            }
            String balance = money(u.optDouble("Balance", 0));
            return new JSONObject().put("TotalBalance", balance).put("TrueBalance", balance)
                    .put("Record", u.optInt("Points")).put("ShareCount", shares);
        });

        Server.route("CustomerInfo/GetRcordAndAccountLog", c -> {
            JSONObject u = wallet(c);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject log : mine("accountLogs", "CustomerId", u)) {
                if (log.getInt("LogType") == c.num("LogType", 1)) {
                    list.add(log);
                }
            }
            return Store.page(list, c);
        });

        Server.route("CustomerInfo/RecordGetCash", c -> {
            JSONObject u = wallet(c);
            int points;
            try {
                points = Integer.parseInt(c.arg(0));
            } catch (NumberFormatException e) {
                throw new Server.Fail("请输入正确的兑换积分");
            }
            if (points <= 0) {
                throw new Server.Fail("请输入正确的兑换积分");
            }
            if (points > u.optInt("Points")) {
                throw new Server.Fail("超出可兑换积分");
            }
            change(u, 2, -points, "积分兑换");
            change(u, 1, (double) points / POINTS_PER_YUAN, "积分兑换");
            return null;
        });

        Server.route("WithDrawals/AddWithDrawals", c -> {
            JSONObject u = wallet(c);
            double amount;
            try {
                amount = Math.round(Double.parseDouble(c.arg(0)) * 100) / 100.0;
            } catch (NumberFormatException e) {
                throw new Server.Fail("请输入正确的提现金额");
            }
            if (amount <= 0) {
                throw new Server.Fail("请输入正确的提现金额");
            }
            if (amount > u.optDouble("Balance", 0)) {
                throw new Server.Fail("提现金额超出可提现余额");
            }
            change(u, 1, -amount, "提现");
            int id = Store.nextId();
            Store.table("withdrawals").add(new JSONObject()
                    .put("Id", id)
                    .put("CustomerId", u.getString("Id"))
                    .put("CashNum", money(amount))
                    .put("WithDrawalsStates", 1)
                    .put("WithDrawalsStatesShow", "申请中")
                    .put("CustomerName", u.optString("CustomerName"))
                    .put("CustomerPhone", u.getString("MobilePhone"))
                    .put("FailReason", "")
                    .put("CreateTime", Store.now())
                    .put("CrashOrderId", "TX" + id));
            return null;
        });

        Server.route("WithDrawals/GetWithdrawalsList", c ->
                Store.page(mine("withdrawals", "CustomerId", c.user()), c));

        // A WeChat prepay for the chosen amount; nothing ever pays it here.
        Server.route("OnlinePay/AppRecharge", c -> {
            JSONObject u = c.user();
            double amount = c.dbl("ReChargeMoney", 0);
            if (amount <= 0) {
                throw new Server.Fail("请选择充值金额");
            }
            int id = Store.nextId();
            String orderId = "CZ" + id;
            Store.table("recharges").add(new JSONObject()
                    .put("Id", id)
                    .put("CustomerId", u.getString("Id"))
                    .put("Remark", "微信充值")
                    .put("ReChargeMoney", amount)
                    .put("IsSucess", false)
                    .put("WechatOrderId", "")
                    .put("CreateTime", Store.now())
                    .put("MyOrderId", orderId)
                    .put("RechargeBalance", u.optDouble("Balance", 0)));
            return prepay(u, amount, "充值" + orderId).put("MyOrderId", orderId);
        });

        Server.route("OnlinePay/IsRechargeSucess", c -> {
            JSONObject r = null;
            for (JSONObject each : mine("recharges", "CustomerId", c.user())) {
                if (each.getString("MyOrderId").equals(c.arg(0))) {
                    r = each;
                }
            }
            if (r == null) {
                throw new Server.Fail("充值订单不存在");
            }
            if (!r.getBoolean("IsSucess")) {
                throw new Server.Fail("充值未成功：微信未收到付款");
            }
            return true;
        });

        // Paid recharges; Type 1 (choosing records to invoice) leaves out those already invoiced.
        Server.route("CustomerInfo/GetRechargeRecord", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : mine("recharges", "CustomerId", c.user())) {
                if (r.getBoolean("IsSucess") && !(c.num("Type", 0) == 1 && r.optBoolean("IsInvoiced"))) {
                    list.add(r);
                }
            }
            return Store.page(list, c);
        });

        Server.route("Invoice/GetCustomerInvoiceInfo", c -> {
            JSONObject info = c.user().optJSONObject("InvoiceInfo");
            if (info == null) {
                info = new JSONObject();
                for (String key : INVOICE_INFO) {
                    info.put(key, "");
                }
            }
            return info;
        });

        Server.route("Invoice/AddInvoice", WalletApi::addInvoice);

        Server.route("Invoice/GetInvoices", c -> Store.page(mine("invoices", "CustomerId", c.user()), c));

        Server.route("Invoice/GetInvoiceById", c -> invoice(c));

        Server.route("Invoice/SendEmail", c -> {
            JSONObject invoice = invoice(c);
            if (invoice.getInt("DrawInvoiceStates") != 2) {
                throw new Server.Fail("开票未成功，不能发送邮件！");
            }
            File outbox = new File(Store.uploads().getParentFile(), "mail-outbox.txt");
            try (FileWriter w = new FileWriter(outbox, StandardCharsets.UTF_8, true)) {
                w.write(invoice.getString("Email") + " " + invoice.getInt("Id") + " "
                        + invoice.getString("InvoiceImgUrl") + "\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return null;
        });

        // The company issues a requested invoice: its picture is drawn into /upload/.
        Server.route("Test/IssueInvoice", c -> {
            JSONObject invoice = Store.find("invoices", "Id", c.arg(0));
            if (invoice == null) {
                throw new Server.Fail("发票不存在");
            }
            if (invoice.getInt("DrawInvoiceStates") != 0) {
                throw new Server.Fail("该发票已处理");
            }
            String name = "invoice-" + invoice.getInt("Id") + ".png";
            drawInvoice(invoice, new File(Store.uploads(), name));
            invoice.put("DrawInvoiceStates", 2).put("DrawInvoiceStatesShow", "已开票")
                    .put("DrawTime", Store.now()).put("InvoiceImgUrl", name);
            return invoice;
        });
    }

    private static final String[] INVOICE_INFO = {"Title", "DutyParagraph", "Email", "Address", "Phone",
            "BankName", "BankCard"};

    /** A requested invoice over the picked records, which are then marked invoiced. */
    private static Object addInvoice(Call c) throws Server.Fail {
        JSONObject u = c.user();
        String title = c.need("Title", "请输入发票抬头");
        String email = c.need("Email", "请输入接收邮箱");
        double amount = c.dbl("InvoiceAmount", 0);
        if (amount <= 0) {
            throw new Server.Fail("请输入正确的开票金额");
        }
        int invoiceType = c.num("InvoiceType", 1);
        String duty = invoiceType == 1 ? c.need("DutyParagraph", "请输入纳税人识别号") : "";
        int drawType = c.num("DrawInvoiceType", 0);
        List<JSONObject> records = drawType == 1 ? mine("payments", "UserId", u)
                : drawType == 3 ? mine("recharges", "CustomerId", u) : new ArrayList<>();
        JSONArray ids = c.body.optJSONArray("PayInfosIds");
        Set<String> picked = new LinkedHashSet<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            picked.add(ids.get(i).toString());
        }
        if (picked.isEmpty()) {
            throw new Server.Fail("请选择开票记录");
        }
        List<JSONObject> chosen = new ArrayList<>();
        double sum = 0;
        for (JSONObject r : records) {
            if (picked.contains(r.get("Id").toString())) {
                if (r.optBoolean("IsInvoiced") || (drawType == 3 && !r.getBoolean("IsSucess"))) {
                    throw new Server.Fail("所选记录不能开票");
                }
                chosen.add(r);
                sum += drawType == 1 ? r.getDouble("Money") : r.getDouble("ReChargeMoney");
            }
        }
        if (chosen.size() != picked.size()) {
            throw new Server.Fail("所选记录不能开票");
        }
        if (amount > Math.round(sum * 100) / 100.0) {
            throw new Server.Fail("开票金额不能超过所选记录的金额合计" + money(sum) + "元");
        }
        int id = Store.nextId();
        for (JSONObject r : chosen) {
            r.put("IsInvoiced", true).put("InvoiceId", id);
        }
        JSONObject invoice = new JSONObject()
                .put("Id", id)
                .put("CustomerId", u.getString("Id"))
                .put("CustomerName", u.optString("CustomerName"))
                .put("CustomerPhone", u.getString("MobilePhone"))
                .put("DrawInvoiceType", drawType)
                .put("DrawInvoiceTypeShow", drawType == 1 ? "按支付记录开票" : "按充值记录开票")
                .put("PayInfosIds", new JSONArray(picked))
                .put("Content", c.str("Content"))
                .put("InvoiceAmount", amount)
                .put("InvoiceType", invoiceType)
                .put("Title", title)
                .put("DutyParagraph", duty)
                .put("Email", email)
                .put("Remark", c.str("Remark"))
                .put("Address", c.str("Address"))
                .put("Phone", c.str("Phone"))
                .put("BankName", c.str("BankName"))
                .put("BankCard", c.str("BankCard"))
                .put("CreateTime", Store.now())
                .put("DrawInvoiceStates", 0)
                .put("DrawInvoiceStatesShow", "申请中")
                .put("DrawTime", "")
                .put("FailReason", "")
                .put("InvoiceUrl", "")
                .put("InvoiceImgUrl", "");
        Store.table("invoices").add(invoice);
        JSONObject info = new JSONObject();
        for (String key : INVOICE_INFO) {
            info.put(key, invoice.getString(key));
        }
        u.put("InvoiceInfo", info);
        return null;
    }

    /** The caller's invoice named by the path argument. */
    private static JSONObject invoice(Call c) throws Server.Fail {
        for (JSONObject invoice : mine("invoices", "CustomerId", c.user())) {
            if (String.valueOf(invoice.getInt("Id")).equals(c.arg(0))) {
                return invoice;
            }
        }
        throw new Server.Fail("发票不存在");
    }

    /**
     * Moves the customer's balance (logType 1, in yuan) or points (logType 2) by value and logs
     * it with the remark.
     */
    static void change(JSONObject u, int logType, double value, String remark) {
        if (logType == 1) {
            u.put("Balance", Math.round((u.optDouble("Balance", 0) + value) * 100) / 100.0);
        } else {
            int points = u.optInt("Points") + (int) value;
            u.put("Points", points).put("Record", points);
        }
        Store.table("accountLogs").add(new JSONObject()
                .put("Id", Store.nextId())
                .put("CustomerId", u.getString("Id"))
                .put("LogType", logType)
                .put("IsAdd", value > 0)
                .put("Values", logType == 1 ? money(Math.abs(value)) : String.valueOf((int) Math.abs(value)))
                .put("Remark", remark)
                .put("CreateTime", Store.now()));
    }

    /** The caller's account, with the invite rewards and the points for payments not counted yet credited. */
    private static JSONObject wallet(Call c) throws Server.Fail {
        JSONObject u = c.user();
        JSONObject rates = (JSONObject) Store.data("invite");
        for (JSONObject invitee : Store.users()) {
            if (u.getString("Id").equals(invitee.optString("InviterId")) && !invitee.optBoolean("InviteRewarded")) {
                invitee.put("InviteRewarded", true);
                change(u, 1, rates.getDouble("InvitMoney"), "邀请好友注册奖励");
            }
        }
        for (JSONObject p : mine("payments", "UserId", u)) {
            if (!p.optBoolean("PointsGiven")) {
                p.put("PointsGiven", true);
                int points = (int) Math.round(p.getDouble("Money") * rates.getDouble("RecordRate") / 100 * POINTS_PER_YUAN);
                if (points > 0) {
                    change(u, 2, points, "寄件返积分");
                }
            }
        }
        return u;
    }

    /** The customer's records of one kind, newest first. */
    private static List<JSONObject> mine(String table, String ownerField, JSONObject u) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : Store.table(table)) {
            if (u.getString("Id").equals(String.valueOf(r.opt(ownerField)))) {
                list.add(r);
            }
        }
        list.sort((a, b) -> Integer.compare(b.optInt("Id"), a.optInt("Id")));
        return list;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** A WeChat prepay order ("prepays"): the fields the app hands to the WeChat SDK. Nothing pays it here. */
    static JSONObject prepay(JSONObject u, double money, String body) {
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Store.table("prepays").add(new JSONObject().put("prepay_id", prepayId).put("UserId", u.getString("Id"))
                .put("Money", money).put("Body", body).put("Paid", false).put("CreateTime", Store.now()));
        String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + WX_MCH_ID + "&prepayid=" + prepayId + "&timestamp=" + time);
        return new JSONObject().put("appid", WX_APP_ID).put("mch_id", WX_MCH_ID)
                .put("prepay_id", prepayId).put("nonce_str", nonce).put("timeStamp", time).put("sign", sign);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The issued invoice's picture: its number, amount and date. */
    private static void drawInvoice(JSONObject invoice, File file) {
        BufferedImage image = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 480, 240);
        g.setColor(new Color(0x8B4513));
        g.drawRect(10, 10, 459, 219);
        g.drawString("E-INVOICE", 200, 45);
        g.setColor(Color.BLACK);
        g.drawString("No. " + invoice.getInt("Id"), 30, 90);
        g.drawString("Tax ID: " + invoice.getString("DutyParagraph"), 30, 120);
        g.drawString("Amount: " + money(invoice.getDouble("InvoiceAmount")), 30, 150);
        g.drawString("Issued: " + Store.now(), 30, 180);
        g.dispose();
        try {
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
