/*
 * Adapts RapidPayPalActivity2's two purchase callbacks into one PaymentInfo callback by converting
 * each result through JSON, and routes the server step to sendToServer(). Subclasses implement
 * only the PaymentInfo overload.
 */
package com.brametor.android.Activities;

import com.brametor.android.model.RapidProCredit.CreditPaymentInfo;
import com.brametor.android.model.RapidProProduct.RapidproPaymentInfo;
import com.brametor.android.model.rapidPro.PaymentInfo;
import com.brametor.android.utilities.JsonUtil;

/**
 * RapidPayPalActivity2 for screens that take the purchase result as a rapidPro PaymentInfo
 * (RapidProActivity2). The PayPal flow, the server call and the price fields are those of
 * RapidPayPalActivity2; a confirmed PayPal payment is sent to the server with sendToServer(), and
 * the payment info the server answers is handed on as PaymentInfo.
 */
public abstract class RapidPayPalActivity extends RapidPayPalActivity2 {

    /**
     * Receives either kind of purchase result after conversion; info is null when the conversion
     * threw.
     */
    public abstract void onCompletedPurchase(PaymentInfo info);

    @Override
    public void serverProcess() {
        sendToServer();
    }

    @Override
    public void onCompletedPurchase(RapidproPaymentInfo info) {
        onCompletedPurchase(toPaymentInfo(info));
    }

    @Override
    public void onCompletedPurchase(CreditPaymentInfo info) {
        onCompletedPurchase(toPaymentInfo(info));
    }

    /**
     * Same JSON, read as PaymentInfo. An answer that cannot be read gives null.
     */
    private PaymentInfo toPaymentInfo(Object info) {
        try {
            return JsonUtil.toModel(JsonUtil.toJson(info), PaymentInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
