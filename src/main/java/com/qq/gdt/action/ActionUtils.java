/*
 * Wraps three fixed action types with their parameter objects and hands them to
 * GDTAction.logAction. Each call therefore produces an action record and a parameter event. On a
 * JSON error the error is logged and the action is dropped.
 */
package com.qq.gdt.action;

import com.qq.gdt.action.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common actions with their parameters.
 */
public class ActionUtils {

    public static void onUpdateLevel(int level) {
        try {
            GDTAction.logAction("UPDATE_LEVEL", new JSONObject().put("level", level));
        } catch (JSONException e) {
            LogUtil.logError("onUpdateLevel e ", e);
        }
    }

    public static void onCreateRole(String roleName) {
        try {
            // A null roleName makes put remove the key, so the action is logged with an empty
            // parameter object.
            GDTAction.logAction("CREATE_ROLE", new JSONObject().put("role_name", roleName));
        } catch (JSONException e) {
            LogUtil.logError("onCreateRole e ", e);
        }
    }

    public static void onCheckout(String itemPrice, String itemName, String itemCategory, int quantity,
                                  boolean isVirtualCurrency, String virtualCurrencyType, String currency, boolean isSuccess) {
        try {
            // itemPrice goes out as a string, not a number. Any null string argument is left out
            // of the object, as above.
            GDTAction.logAction("CHECKOUT", new JSONObject()
                    .put("item_price", itemPrice)
                    .put("item_name", itemName)
                    .put("item_category", itemCategory)
                    .put("quantity", quantity)
                    .put("is_virtual_currency", isVirtualCurrency)
                    .put("virtual_currency_type", virtualCurrencyType)
                    .put("currency", currency)
                    .put("is_success", isSuccess));
        } catch (JSONException e) {
            LogUtil.logError("onCheckout e ", e);
        }
    }
}
