/*
 * Checks the problem report screen and the FAQ screen that links to it. A logged-in user's phone
 * fills in the report. A sent report is acknowledged in the shared TipMessageDialog, whose OK
 * button closes the screen. Without a phone the report is refused. On the FAQ screen each section
 * opens on a tap. The feedback entry asks for a login until one exists, and then opens the report.
 */
package com.cn.bravarel.query.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bravarel.R;
import com.cn.bravarel.views.SelfDialog;
import com.cn.bravarel.views.TipMessageDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The problem report to customer service, and the FAQ page that leads to it. */
public class CustomerServiceTest extends QueryServerTest {

    @Test
    public void aProblemReportIsSentAndAcknowledged() throws Exception {
        String me = newPhone();
        loginAs(me, "secret1");
        CustomerService screen = Robolectric.buildActivity(CustomerService.class).setup().get();
        assertEquals(me, ((EditText) screen.findViewById(R.id.ed_mobile)).getText().toString());
        assertFalse(screen.findViewById(R.id.btn_commit).isEnabled());
        ((EditText) screen.findViewById(R.id.ed_content)).setText("快件外包装破损，请核实");
        screen.findViewById(R.id.btn_commit).performClick();
        // TipMessageDialog and SelfDialog are read through getInstance, so the test reaches their
        // dialog and buttons without any handle from the screen.
        waitFor("the acknowledgement", () -> TipMessageDialog.getInstance().dlg != null
                && TipMessageDialog.getInstance().dlg.isShowing());
        TextView title = (TextView) TipMessageDialog.getInstance().dlg.findViewById(R.id.dialog_message);
        assertEquals("提交成功！", title.getText().toString());
        // Pressing OK in the acknowledgement is what finishes the report screen.
        TipMessageDialog.getInstance().btn_ok.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutALoginOrAPhoneTheReportIsRefused() {
        CustomerService screen = Robolectric.buildActivity(CustomerService.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_content)).setText("请回电");
        ((EditText) screen.findViewById(R.id.ed_mobile)).setText("");
        screen.findViewById(R.id.btn_commit).performClick();
        waitFor("the refusal", () -> "请填写联系电话".equals(toast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theFaqPageOpensItsSectionsAndLeadsToTheReport() throws Exception {
        OnlineCustomerService faq = Robolectric.buildActivity(OnlineCustomerService.class).setup().get();
        // Each pair holds a section's header id and its content id; the content starts hidden and
        // shows after a tap on the header.
        for (int[] s : new int[][] {{R.id.ll_chaxun, R.id.ll_chaxun_content}, {R.id.ll_suopei, R.id.ll_suopei_content},
                {R.id.ll_tousu, R.id.ll_tousu_content}}) {
            assertEquals(View.GONE, faq.findViewById(s[1]).getVisibility());
            faq.findViewById(s[0]).performClick();
            assertEquals(View.VISIBLE, faq.findViewById(s[1]).getVisibility());
        }
        faq.findViewById(R.id.ll_feed_back).performClick();
        assertEquals("请先登录", ((TextView) SelfDialog.getInstance().dlg.findViewById(R.id.dialog_message))
                .getText().toString());
        // The shared dialog is dismissed so the tap below starts from a clean state.
        SelfDialog.getInstance().dismiss();

        // Logging in while the FAQ screen stays open is enough: the next tap opens the report
        // instead of the login prompt.
        loginAs(newPhone(), "secret1");
        faq.findViewById(R.id.ll_feed_back).performClick();
        Intent report = started();
        assertEquals(CustomerService.class.getName(), report.getComponent().getClassName());
    }
}
