/*
 * Runs one pay attempt for the session's current order. onCreate shows the order, lists only the
 * channels the intent names, and preselects the first of them. createOrder puts pay_channel into
 * the order's map and asks AccountApi for an order, and openPage then shows the returned pay page
 * through DialogController. pendingOrder holds the order id until a single query runs, started
 * either by the page's dismiss listener while this Activity is resumed or by onResume once the
 * page no longer shows. Back, a paid or unpaid answer, and a query failure each report to the pay
 * callback and finish the screen.
 */
package com.veldanix.yx.model.ui.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldanix.yx.a.d.webpay.WechatPayActivity;
import com.veldanix.yx.model.api.AccountApi;
import com.veldanix.yx.model.bean.Account;
import com.veldanix.yx.model.bean.OrderInfo;
import com.veldanix.yx.model.callback.VeldanixCallBackManager;
import com.veldanix.yx.model.centre.CentreManager;
import com.veldanix.yx.model.centre.DialogController;
import com.veldanix.yx.model.listener.ApiCallback;
import com.veldanix.yx.model.utils.LayoutUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The pay-channel picker (extra "payChannel": the channels to list) for the session's current order. Confirm makes
 * the order on the picked channel and opens its pay page; once the page is closed and this screen is in front, the
 * server tells whether the order is paid, which the pay callback reports. Leaving gives the pay failure. An order
 * already made (extras pay_url, referrer; no channels listed) has its pay page opened at once.
 */
public class PayActivity extends Activity implements View.OnClickListener {
    /** channel, its row, its check mark */
    private static final String[][] CHANNELS = {{"wechat", "yw_pay_wechat_rl", "yw_pay_wechat_check"},
            {"alipay", "yw_pay_ali_rl", "yw_pay_ali_check"}};
    /**
     * The session's order object itself, so putting pay_channel and order_id here changes the
     * session's order too.
     */
    private OrderInfo order;
    /**
     * Null until a listed channel is picked; createOrder refuses to run while it is null.
     */
    private String channel;
    /** The order whose pay page was opened, until the server is asked about it. */
    private String pendingOrder;
    private WechatPayActivity page;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutUtils.getLayout(this, "yw_activity_pay"));
        Account session = CentreManager.getInstance().getSessionData();
        order = session.currentOrder;
        ((TextView) findViewById(LayoutUtils.getId(this, "yw_pay_product"))).setText(order.getFields().get("product_name"));
        ((TextView) findViewById(LayoutUtils.getId(this, "yw_pay_price"))).setText(order.getPrice() + "元");
        ((TextView) findViewById(LayoutUtils.getId(this, "yw_pay_acc"))).setText(session.loginBean.getUsername());
        ArrayList<String> listed = getIntent().getStringArrayListExtra("payChannel");
        for (String[] row : CHANNELS) {
            View view = findViewById(LayoutUtils.getId(this, row[1]));
            view.setVisibility(listed.contains(row[0]) ? View.VISIBLE : View.GONE);
            view.setOnClickListener(this);
            // Only the first listed channel in CHANNELS order is preselected. For example, listed
            // [alipay, wechat] still preselects wechat, because wechat comes first in CHANNELS.
            if (channel == null && listed.contains(row[0])) {
                pick(row[0]);
            }
        }
        findViewById(LayoutUtils.getId(this, "yw_pay_confirm")).setOnClickListener(this);
        findViewById(LayoutUtils.getId(this, "yw_pay_back")).setOnClickListener(this);
        // An order made elsewhere: its id is taken from the order's map, so the map must hold
        // order_id before this screen opens.
        if (getIntent().hasExtra("pay_url")) {
            pendingOrder = order.getFields().get("order_id");
            openPage(getIntent().getStringExtra("pay_url"), getIntent().getStringExtra("referrer"));
        }
    }

    private void pick(String picked) {
        channel = picked;
        for (String[] row : CHANNELS) {
            ((ImageView) findViewById(LayoutUtils.getId(this, row[2]))).setImageResource(
                    LayoutUtils.getDrawableId(this, row[0].equals(picked) ? "yw_pay_selected" : "yw_pay_unselected"));
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its resource name so rows, back and confirm share one
        // listener; a channel row only changes the pick and sends nothing.
        String id = getResources().getResourceEntryName(v.getId());
        for (String[] row : CHANNELS) {
            if (row[1].equals(id)) {
                pick(row[0]);
            }
        }
        if (id.equals("yw_pay_back")) {
            onBackPressed();
        } else if (id.equals("yw_pay_confirm")) {
            createOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // Reports -4 and closes without querying any pending order.
        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), -4, "取消支付");
        finish();
    }

    private void createOrder() {
        if (channel == null) {
            Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        // Written into the order's map, so the create request carries the picked channel; a second
        // confirm overwrites it.
        order.getFields().put("pay_channel", channel);
        AccountApi.getInstance().createOrder(this, order, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject data) {
                // The reply arrives on a worker thread, so views, fields and the dialog are
                // touched only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pendingOrder = data.optString("order_id");
                        // Also stores the server's order id as order_id in the shared order map.
                        order.setOrderId(pendingOrder);
                        openPage(data.optString("pay_url"), data.optString("referrer"));
                    }
                });
            }

            @Override
            public void onFailure(int code, final String msg, String raw) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed create only shows the server's message; the screen stays open
                        // so the player can pick again and retry.
                        Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void openPage(String url, String referrer) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("referrer", referrer);
        page = new WechatPayActivity(this);
        page.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dismiss while paused, with the pay app in front, leaves the query to onResume,
                // which then sees the page no longer showing.
                if (resumed) {
                    checkOrder();
                }
            }
        });
        DialogController.getInstance().show(page, params);
    }

    /** Back from the pay app: asks about the order unless its page still shows. */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // page is null before any pay page opens, so a plain resume asks nothing; checkOrder's own
        // null check stops a second query.
        if (page != null && !page.isShowing()) {
            checkOrder();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void checkOrder() {
        // Taking and clearing pendingOrder first makes the query run once per opened page,
        // whichever of onResume or the dismiss listener comes first.
        final String orderId = pendingOrder;
        if (orderId == null) {
            return;
        }
        pendingOrder = null;
        AccountApi.getInstance().queryOrder(this, orderId, new ApiCallback<Boolean>() {
            @Override
            public void onSuccess(final Boolean paid) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (paid) {
                            CentreManager.getInstance().onPaySuccess(orderId);
                        } else {
                            CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), -4, "支付未完成");
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg, String raw) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CentreManager.getInstance().notifyFailure(VeldanixCallBackManager.getPayCallback(), code, msg);
                        finish();
                    }
                });
            }
        });
    }
}
