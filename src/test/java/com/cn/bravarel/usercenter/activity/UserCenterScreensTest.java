/*
 * Exercises the remaining user-centre screens: profile editing, real-name authentication and its
 * review, password change, feedback and about, the agent application, referrals and membership,
 * the message centre and push handling. Each test logs a new customer in, drives screens through
 * Robolectric and checks the outcome on screen and through api calls, reusing AddressBookTest's
 * next, pickRegion, type and list helpers. Dialogs are answered through confirm and photo pickers
 * through pickFromGallery. Several tests pause and resume an ActivityController so a screen
 * reloads as on returning to the foreground, and endpoints under Test/ act as the reviewer.
 */
package com.cn.bravarel.usercenter.activity;

import static com.cn.bravarel.usercenter.activity.AddressBookTest.next;
import static com.cn.bravarel.usercenter.activity.AddressBookTest.pickRegion;
import static com.cn.bravarel.usercenter.activity.AddressBookTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.ServerTest;
import com.cn.bravarel.application.CustomerClientApplication;
import com.cn.bravarel.fragment.Main;
import com.cn.bravarel.fragment.MainTest;
import com.cn.bravarel.homepage.HomePageForLeft;
import com.cn.bravarel.jpush.MyReceiver;
import com.cn.bravarel.login.activity.Login;
import com.cn.bravarel.order.activity.OrderDetails;
import com.cn.bravarel.views.CircleDialog;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.SelfListDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Profile, real-name authentication, password, feedback, agent form, referrals and messages. */
public class UserCenterScreensTest extends ServerTest {

    static JSONObject profile(String token) {
        // Returns null when the reply carries no Result object.
        return api("CustomerInfo/GetCustomerInfo", null, token).optJSONObject("Result");
    }

    static JSONArray messages(String token) throws Exception {
        // A page of 100 holds every message these tests create, so length() is the full count.
        return api("message/QueryMessageInfoByParam", new JSONObject().put("PageSize", 100).put("CurrentPage", 1),
                token).getJSONArray("Result");
    }

    /** Confirms the latest dialog (SelfDialog or SelfEditDialog), after typing into its field if given. */
    static void confirm(String typed) {
        // Takes whichever dialog opened last, so call it right after the action that opened the
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pass null for a dialog without the edit field.
        if (typed != null) {
            ((EditText) dialog.findViewById(R.id.edit)).setText(typed);
        }
        dialog.findViewById(R.id.dialog_ok).performClick();
    }

    /** Chooses 相册 in the photo popup and returns a picture from the gallery. */
    static void pickFromGallery(Activity screen) throws Exception {
        // Item 1 of the photo popup is the gallery; the screen must then start an ACTION_PICK
        // intent.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 80 by 60 PNG is written so the screen has an image it can decode.
        File png = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivered against the pick intent so the request code matches.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    @Test
    public void profileChangesAreSavedAndShownAgain() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        // A company customer, who stays one through these edits.
        api("CustomerInfo/EditCustomerInfo", new JSONObject().put("CustomerName", phone).put("CustomerType", 1)
                .put("CompanyName", "某某科技有限公司").put("BusinessLicense", "91110000123456789X"), token);
        // The controller is kept to pause and resume this same screen later.
        ActivityController<UserInfoNew> controller = Robolectric.buildActivity(UserInfoNew.class).setup();
        UserInfoNew info = controller.get();
        waitFor("the profile", () -> phone.equals(text(info, R.id.tv_mobile_phone)));
        info.findViewById(R.id.tv_my_name).performClick();
        // Each field opens an edit dialog; confirming saves it, as the profile read back shows.
        confirm("小明");
        waitFor("the nickname", () -> "小明".equals(profile(token).optString("CustomerName")));
        info.findViewById(R.id.tv_email).performClick();
        confirm("xm@example.com");
        waitFor("the email", () -> "xm@example.com".equals(profile(token).optString("Email")));
        info.findViewById(R.id.tv_my_birth_day).performClick();
        View picker = info.findViewById(R.id.select_date);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        // updateDate takes a zero-based month, so (1990, 4, 17) is 17 May and the profile stores
        // "1990-05-17".
        picker.findViewById(R.id.btn_date_ok).performClick();
        waitFor("the birthday", () -> "1990-05-17".equals(profile(token).optString("BirthDay")));
        waitFor("the picker to close", () -> picker.getVisibility() == View.GONE);

        // The avatar is uploaded although the screen reloads the profile as it comes back from the gallery.
        info.findViewById(R.id.img_header).performClick();
        // Pausing before the gallery result and resuming after it repeats what happens when the
        // gallery covers this screen.
        controller.pause();
        pickFromGallery(info);
        controller.resume();
        waitFor("the avatar", () -> !profile(token).optString("HeaderPic").isEmpty());
        // The reload during the avatar upload must not reset the company fields set at the start.
        assertEquals(1, profile(token).getInt("CustomerType"));
        assertEquals("某某科技有限公司", profile(token).getString("CompanyName"));
        // Torn down so the next screen reads everything afresh.
        controller.pause().stop().destroy();

        UserInfoNew again = Robolectric.buildActivity(UserInfoNew.class).setup().get();
        waitFor("the saved profile", () -> "小明".equals(text(again, R.id.tv_my_name)));
        assertEquals("xm@example.com", text(again, R.id.tv_email));
        assertEquals("1990-05-17", text(again, R.id.tv_my_birth_day));
        HomePageForLeft home = Robolectric.buildActivity(HomePageForLeft.class).setup().get();
        home.findViewById(R.id.rl_user_center).performClick();
        // Idling the main looper runs what the click posted, which fills the menu's name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", text(home, R.id.tv_name));
    }

    @Test
    public void realNameAuthenticationGoesPendingCanBeCancelledAndIsReviewed() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        ActivityController<UserInfoNew> controller = Robolectric.buildActivity(UserInfoNew.class).setup();
        UserInfoNew info = controller.get();
        waitFor("the profile", () -> "未认证".equals(text(info, R.id.tv_auth_status)));
        info.findViewById(R.id.ll_auth).performClick();
        Auth auth = next(info, Auth.class);
        type(auth, R.id.ed_name, "王小二");
        // Both ID-card sides are picked and uploaded in turn, each upload behind CircleDialog.
        for (int side : new int[] {R.id.img_take_idcardface, R.id.img_take_idcardcon}) {
            auth.findViewById(side).performClick();
            pickFromGallery(auth);
            waitFor("the upload", () -> !CircleDialog.getInstance().dlg.isShowing());
        }
        // The 14-character number is refused at once with a toast; the 18-character one below
        // passes.
        type(auth, R.id.ed_id_card, "11010519491231");
        auth.findViewById(R.id.btn_submit).performClick();
        assertEquals("身份证格式不对", toast());
        type(auth, R.id.ed_id_card, "11010519491231002X");
        auth.findViewById(R.id.btn_submit).performClick();
        // Submitting asks for confirmation first.
        confirm(null);
        waitFor("the submission", auth::isFinishing);
        next(auth, AuthWaite.class);
        JSONObject sent = profile(token);
        assertEquals(1, sent.getInt("AuthState"));
        assertEquals("11010519491231002X", sent.getString("IdCarde"));
        // Two separate uploads give two different picture paths.
        assertFalse(sent.getString("IdCardPicFace").equals(sent.getString("IdCardPicCon")));

        controller.pause().resume();
        waitFor("the pending state", () -> "审核中".equals(text(info, R.id.tv_auth_status)));
        info.findViewById(R.id.ll_auth).performClick();
        AuthWaite waiting = next(info, AuthWaite.class);
        // On the pending screen the submit button cancels the request.
        waiting.findViewById(R.id.btn_submit).performClick();
        waitFor("the cancellation", waiting::isFinishing);
        controller.pause().resume();
        waitFor("the unverified state", () -> "未认证".equals(text(info, R.id.tv_auth_status)));
        assertEquals(0, profile(token).getInt("AuthState"));

        // The company's reviewer rejects a submission, then approves the next one.
        JSONObject again = new JSONObject().put("RealName", "王小二").put("IdCarde", "11010519491231002X")
                .put("IdCardPicFace", sent.getString("IdCardPicFace")).put("IdCardPicCon", sent.getString("IdCardPicCon"));
        // Resubmitted through the api with the stored pictures, so the review below has a pending
        // request.
        api("CustomerInfo/AddAuthInfo", again, token);
        String phone = CustomerClientApplication.u.MobilePhone;
        // The review endpoint is keyed by phone number and takes no token.
        assertTrue(api("Test/ReviewAuth/" + phone, new JSONObject().put("Approve", false).put("Reason", "照片模糊"), null)
                .getBoolean("IsSuccess"));
        controller.pause().resume();
        waitFor("the rejected profile", () -> !CircleDialog.getInstance().dlg.isShowing());
        info.findViewById(R.id.ll_auth).performClick();
        Auth resubmit = next(info, Auth.class);
        // A rejected request reopens the form with the reason and the earlier name.
        assertEquals("照片模糊", text(resubmit, R.id.tv_fail_reason));
        assertEquals("王小二", text(resubmit, R.id.ed_name));

        api("CustomerInfo/AddAuthInfo", again, token);
        api("Test/ReviewAuth/" + phone, new JSONObject().put("Approve", true), null);
        controller.pause().resume();
        waitFor("the verified state", () -> "已认证".equals(text(info, R.id.tv_auth_status)));
        info.findViewById(R.id.ll_auth).performClick();
        AuthSucess verified = next(info, AuthSucess.class);
        // The number is masked to its first four and last four characters with ten stars between.
        assertEquals("1101**********002X", text(verified, R.id.tv_id_card));
        // Six messages by now; the newest, first in the list, reports the approval.
        assertEquals("实名认证已通过", text(AddressBookTest.row(AddressBookTest.rows(
                Robolectric.buildActivity(MessageCenter.class).setup().get(), R.id.my_listview, 6), 0), R.id.tv_title));
    }

    @Test
    public void changePasswordChecksTheOldOneAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        loginAs(phone, "secret1");
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // A wrong old password is refused and the screen stays open.
        type(screen, R.id.ed_old_password, "wrong11");
        type(screen, R.id.ed_password, "secret2");
        type(screen, R.id.ed_config_password, "secret2");
        screen.findViewById(R.id.btn_commit).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        type(screen, R.id.ed_old_password, "secret1");
        screen.findViewById(R.id.btn_commit).performClick();
        waitFor("the change", screen::isFinishing);
        assertEquals("修改密码成功", toast());
        next(screen, Login.class);
        // put replaces Password on the same object, so each call tries exactly one password.
        JSONObject login = new JSONObject().put("LoginName", phone);
        assertTrue(api("CustomerInfo/Login", login.put("Password", "secret2"), null).getBoolean("IsSuccess"));
        assertFalse(api("CustomerInfo/Login", login.put("Password", "secret1"), null).getBoolean("IsSuccess"));
    }

    @Test
    public void feedbackIsStoredAndAboutShows() throws Exception {
        String phone = newPhone();
        String token = loginAs(phone, "secret1");
        FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).setup().get();
        assertEquals(phone, text(feedBack, R.id.ed_mobile));
        // feedBack is called directly with a null view, as its click handler would be; empty
        // content is refused.
        feedBack.feedBack(null);
        assertEquals("请输入反馈意见", toast());
        type(feedBack, R.id.ed_content, "希望增加夜间取件");
        feedBack.feedBack(null);
        waitFor("the feedback", feedBack::isFinishing);
        assertEquals("意见提交成功！", toast());
        // Feedback is answered with a message, found first in the list.
        assertEquals("意见反馈已收到", messages(token).getJSONObject(0).getString("Title"));

        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        assertTrue(text(about, R.id.tv1).contains("默认地址、一键下单"));
    }

    @Test
    public void agentApplicationIsSentWithItsAreas() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        JoinSmFirst first = Robolectric.buildActivity(JoinSmFirst.class).setup().get();
        // next(null) on each intro screen starts the following one, as its button would.
        first.next(null);
        JoinSmTwo two = next(first, JoinSmTwo.class);
        two.next(null);
        JoinSmThree form = next(two, JoinSmThree.class);
        type(form, R.id.ed_name, "周七");
        type(form, R.id.ed_mobile, "13600136000");
        type(form, R.id.ed_address, "杭州市西湖区");
        type(form, R.id.ed_time, "3年");
        form.findViewById(R.id.tv_is_express).performClick();
        // SelfListDialog exposes its list statically; position 0 picks the first option.
        SelfListDialog.listView.performItemClick(null, 0, 0);
        // btn_add adds an area block, so ll_other holds the two blocks filled below.
        form.findViewById(R.id.btn_add).performClick();
        LinearLayout blocks = (LinearLayout) form.findViewById(R.id.ll_other);
        String[][] areas = {{"浙江省", "杭州市", "西湖区"}, {"四川省", "成都市", "武侯区"}};
        for (int i = 0; i < 2; i++) {
            View block = blocks.getChildAt(i);
            block.findViewById(R.id.tv_want_area).performClick();
            // The form started the picker, so pickRegion gets the form as caller.
            pickRegion(form, false, areas[i]);
            block.findViewById(R.id.tv_has_customer).performClick();
            SelfListDialog.listView.performItemClick(null, 0, 0);
            ((EditText) block.findViewById(R.id.ed_customer_num)).setText("30");
        }
        form.findViewById(R.id.btn_commit).performClick();
        waitFor("the application", form::isFinishing);
        next(form, JoinSmTip.class);
        assertTrue(messages(token).getJSONObject(0).getString("Content")
                .contains("意向地区：浙江省杭州市西湖区、四川省成都市武侯区；快递从业经验：有"));
    }

    @Test
    public void referralsListInvitedUsersAndMembershipShowsTheContributionValue() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        // The customer number serves as the invite code the friend registers with.
        String code = CustomerClientApplication.u.CustomerNumber;
        String friend = newPhone();
        register(friend, "secret1", code);
        MyShareUser share = Robolectric.buildActivity(MyShareUser.class).setup().get();
        assertEquals(code, text(share, R.id.tv_my_share_code));
        LinearLayout rows = (LinearLayout) share.findViewById(R.id.ll_my_share_user);
        waitFor("the invited user", () -> rows.getChildCount() == 1);
        assertEquals(friend, text(rows.getChildAt(0), R.id.tv_mobile_phone));

        VipMain vip = Robolectric.buildActivity(VipMain.class).setup().get();
        // Read from the api first, so the screen must show exactly this text.
        String record = api("CustomerInfo/GetCustomerBalance", null, token).getJSONObject("Result").optString("Record");
        waitFor("the contribution value", () -> record.equals(text(vip, R.id.tv_gongxianzhi)));
    }

    @Test
    public void messageCentrePagesDeletesOneAndClearsAll() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        // One uploaded picture is reused for every request below.
        String picture = api("Common/UploadIdCardImageForBase64", new JSONObject().put("BaseImg", "aGVsbG8="), token)
                .getString("Result");
        // Eleven submit-and-cancel rounds; the list shows 20 rows on its first page and 22 after a
        // load-more, so each round leaves two messages.
        for (int i = 0; i < 11; i++) {
            api("CustomerInfo/AddAuthInfo", new JSONObject().put("RealName", "王小二").put("IdCarde", "11010519491231002X")
                    .put("IdCardPicFace", picture).put("IdCardPicCon", picture), token);
            api("CustomerInfo/CancleAuth", null, token);
        }
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView lv = AddressBookTest.rows(center, R.id.my_listview, 20);
        assertEquals("实名认证已撤销", text(AddressBookTest.row(lv, 0), R.id.tv_title));
        // Scrolling to the last row and letting the looper run 100 ms puts the list at its end, so
        // the drag asks for the next page.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AddressBookTest.pullUp(center.findViewById(R.id.my_listview));
        AddressBookTest.rows(center, R.id.my_listview, 22);
        // A retry after a failed load-more reloads from the first page.
        AddressBookTest.pullUpFailing(center.findViewById(R.id.my_listview), "GET_MESSAGE_CENTER");
        // The failed load-more left the retry dialog up; OK on it starts the retry.
        SelfDialog.getInstance().dlg.findViewById(R.id.dialog_ok).performClick();
        AddressBookTest.rows(center, R.id.my_listview, 20);

        // A long press asks to delete the message and is not taken as a tap as well.
        assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1));
        confirm(null);
        waitFor("the deletion", () -> "删除成功！".equals(toast()));
        AddressBookTest.rows(center, R.id.my_listview, 20);
        // 22 less the deleted one.
        assertEquals(21, messages(token).length());
        assertFalse(center.isFinishing());

        // rightBtn clears every message once confirmed.
        center.rightBtn.performClick();
        confirm(null);
        waitFor("the clearing", () -> "清除成功！".equals(toast()));
        waitFor("the empty list", () -> center.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, messages(token).length());
    }

    @Test
    public void aCourierMovingAnOrderSendsANoticeThatOpensTheOrder() throws Exception {
        String token = loginAs(newPhone(), "secret1");
        String orderId = MainTest.send(token, "李四").getString("OrderId");
        // Moving the order on sends the customer a notice naming it.
        api("Courier/Advance", new JSONObject().put("OrderId", orderId), null);
        MessageCenter center = Robolectric.buildActivity(MessageCenter.class).setup().get();
        ListView lv = AddressBookTest.rows(center, R.id.my_listview, 1);
        assertEquals("您的订单" + orderId + "：已受理", text(AddressBookTest.row(lv, 0), R.id.tv_content));
        // Tapping the notice opens the order it names.
        lv.performItemClick(AddressBookTest.row(lv, 0), 1, 1);
        Intent opened = shadowOf(center).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals(orderId, opened.getStringExtra("Id"));
    }

    @Test
    public void aPushTellsTheHomePageAndItsNotificationOpensTheOrder() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The msg value is itself JSON, written as a string inside the extra.
        String extra = new JSONObject().put("msg", new JSONObject().put("MessageType", 2).put("OrderId", "2001")
                .toString()).toString();
        // A received message is rebroadcast to both the home page and Main.
        new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        List<String> sent = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent.add(i.getAction());
        }
        assertTrue(sent.contains(HomePageForLeft.MESSAGE_RECEIVED_ACTION) && sent.contains(Main.MESSAGE_RECEIVED_ACTION));

        // An opened notification starts OrderDetails for the OrderId inside msg.
        new MyReceiver().onReceive(app, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), opened.getComponent().getClassName());
        assertEquals("2001", opened.getStringExtra("Id"));
    }
}
