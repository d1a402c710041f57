// Stand-in for the card-payment page (a billing service that can't be had). It takes the order
// by Intent extras and at once answers RESULT_OK with the fields CheckoutFragment hands on to
// the order confirmation. It always answers unpaid (no card, no transaction ids), unless a test
// has called answerPaidForTests(true).
package com.cardpayment.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class CardPaymentActivity extends Activity {

    // Extras in
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_AMOUNT = "amount";

    // Result fields, named as RequestModel.getConfirmOrderRequest names them
    public static final String CARD_NUMBER = "card_number";
    public static final String AUTHORIZATION_TRANSACTION_ID = "authorization_transaction_id";
    public static final String CAPTURE_TRANSACTION_ID = "capture_transaction_id";

    private static boolean answerPaid;

    /** Only tests call this. */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    public static Intent newIntent(Context context, int orderId, float amount) {
        return new Intent(context, CardPaymentActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId)
                .putExtra(EXTRA_AMOUNT, amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        float amount = getIntent().getFloatExtra(EXTRA_AMOUNT, 0);

        TextView textView = new TextView(this);
        textView.setText("Card payment for order " + orderId + ", amount " + amount
                + (answerPaid ? ": paid" : ": not paid"));
        setContentView(textView);

        // Unpaid: no card was charged, so all three fields stay null.
        Intent result = new Intent();
        if (answerPaid) {
            result.putExtra(CARD_NUMBER, "************0000");
            result.putExtra(AUTHORIZATION_TRANSACTION_ID, "auth-" + orderId);
            result.putExtra(CAPTURE_TRANSACTION_ID, "capture-" + orderId);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
