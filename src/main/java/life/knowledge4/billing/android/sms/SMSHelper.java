/*
 * Owns one incoming-SMS receiver: the constructor registers it on the given context through
 * Messaging.registerReceiver, with a listener that ignores messages, and dispose unregisters it
 * from that same context.
 */
package life.knowledge4.billing.android.sms;

import android.app.Activity;
import android.content.Context;
import android.telephony.SmsMessage;

import life.knowledge4.billing.android.listener.OnPurchaseListener;

public class SMSHelper {

    private final Context mContext;

    private final Messaging.Receiver mReceiver;

    public SMSHelper(Context context) {
        mContext = context;

        mReceiver = Messaging.registerReceiver(mContext, new Messaging.OnMessageReceivedListener() {

            @Override
            public void onMessageReceived(SmsMessage smsMessage) {
            }

        });
    }

    public void purchase(Activity activity, String sku, String itemType, OnPurchaseListener purchaseListener) {

    }

    /**
     * Android throws IllegalArgumentException if the receiver is already unregistered, so call
     * this only once.
     */
    public void dispose() {
        mContext.unregisterReceiver(mReceiver);
    }

}
