package com.cn.bravarel.fragment.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cn.bravarel.R;
import com.cn.bravarel.query.activity.QueryServerTest;
import com.cn.bravarel.query.activity.TransportDetailsNew;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The send record: the user's sent waybills, searched by number; a row opens the e-waybill. */
public class SendRecordTest extends QueryServerTest {

    @Test
    public void listsAndSearchesTheUsersSentWaybills() throws Exception {
        String me = newPhone();
        String token = loginAs(me, "secret1");
        send(token, me, 1, newPhone(), newPhone(), newPhone());
        send(loginAs(newPhone(), "secret1"), newPhone(), 1, me);
        token = loginAs(me, "secret1");
        JSONObject second = sent(token).getJSONObject(1);

        SendRecord screen = Robolectric.buildActivity(SendRecord.class).setup().get();
        ListView lv = rows(screen.findViewById(R.id.my_listview), 3);
        assertEquals("收件人" + second.getString("ReceivePhone").substring(7), text(lv, 1, R.id.tv_reciver_name));
        assertEquals("待取件", text(lv, 1, R.id.tv_order_state_show));

        ((EditText) screen.findViewById(R.id.ed_search)).setText(second.getString("DeliverNo"));
        screen.findViewById(R.id.img_cx).performClick();
        lv = rows(screen.findViewById(R.id.my_listview), 1);
        clickRow(lv, 0);
        Intent open = started();
        assertEquals(TransportDetailsNew.class.getName(), open.getComponent().getClassName());
        assertEquals(second.getString("DeliverId"), open.getStringExtra("DeliverId"));
    }
}
