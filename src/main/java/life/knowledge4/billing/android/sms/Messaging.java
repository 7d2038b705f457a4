/*
 * Sends SMS through the default SmsManager and listens for incoming SMS broadcasts.
 * registerReceiver registers a Receiver for SMS_RECEIVED that hands the decoded first PDU to a
 * listener, and returns the receiver so the caller can unregister it later. One sendTextMessage
 * overload sends without status reports; the other attaches sent and delivered PendingIntents and
 * chains one-shot receivers, so the listener learns the send outcome and, after a successful send,
 * the delivery.
 */
package life.knowledge4.billing.android.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class Messaging {

    private final static String TAG = Messaging.class.getSimpleName();

    public static class Receiver extends BroadcastReceiver {

        private OnMessageReceivedListener mListener;

        Receiver(OnMessageReceivedListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only SMS_RECEIVED broadcasts are handled; any other action is ignored.
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                Bundle pdusBundle = intent.getExtras();
                // The pdus extra holds one byte array per PDU, and the format extra tells
                // createFromPdu how to decode them.
                Object[] pdus = (Object[]) pdusBundle.get("pdus");
                String format = pdusBundle.getString("format");

                // Only the first PDU becomes a message, so for a multipart text the listener sees
                // just its first part.
                if (pdus.length > 0) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0], format);
                    mListener.onMessageReceived(message);
                }
            }
        }

    }

    public interface OnMessageReceivedListener {

        void onMessageReceived(SmsMessage smsMessage);
    }

    public interface OnMessageSentListener {

        void onMessageSent();

        void onMessageDelivered();

        void onFailure(int errorCode);

    }

    /**
     * The receiver is registered on the given context; the caller must keep it and unregister it
     * from that same context, as SMSHelper.dispose does.
     */
    public static Receiver registerReceiver(Context context, OnMessageReceivedListener listener) {
        Receiver receiver = new Receiver(listener);

        context.registerReceiver(receiver,
                new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        return receiver;
    }

    /**
     * No sent or delivered intents are passed, so nothing reports the outcome.
     */
    public static void sendTextMessage(final String msisdn, final String message) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(msisdn, null, message, null, null);
    }

    public static void sendTextMessage(
            final String msisdn,
            final String message,
            final Context context,
            final OnMessageSentListener listener
    ) {
        SmsManager smsManager = SmsManager.getDefault();

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same
        // action instead of creating another.
        PendingIntent sentPI = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                0,
                new Intent("sms-sent"),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        PendingIntent deliverPI = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                0,
                new Intent("sms-delivered"),
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Reports the send result and, on success, waits for the delivery report.
        BroadcastReceiver sentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String result = "";

                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        result = "Transmission successful";
                        // Registered only after a successful send; it removes itself after the
                        // first delivery report, then notifies the listener.
                        BroadcastReceiver deliveredReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                Log.d(TAG, "Message delivered!");
                                context.unregisterReceiver(this);
                                listener.onMessageDelivered();
                            }
                        };
                        context.registerReceiver(
                                deliveredReceiver, new IntentFilter("sms-delivered"));
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        result = "Transmission failed";
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        result = "Radio off";
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        result = "No PDU defined";
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        result = "No service";
                        break;

                    // Other codes leave the logged result blank, but the raw code still reaches
                    // onFailure below.
                    default:
                        break;
                }

                Log.d(TAG, result);

                // Unregistering here makes this receiver handle only one sent report.
                context.unregisterReceiver(this);

                // RESULT_OK means the message was sent; every other code, including codes not
                // listed above, goes to onFailure.
                if (getResultCode() == Activity.RESULT_OK) {
                    listener.onMessageSent();
                } else {
                    listener.onFailure(getResultCode());
                }
            }
        };

        // Registered before sending, so a receiver is already listening when the sent broadcast
        // arrives.
        context.registerReceiver(sentReceiver, new IntentFilter("sms-sent"));

        smsManager.sendTextMessage(msisdn, null, message, sentPI, deliverPI);
    }

}
