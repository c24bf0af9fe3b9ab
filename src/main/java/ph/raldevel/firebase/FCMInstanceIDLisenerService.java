/*
 * Passes a refreshed Firebase instance ID token to the app's server. Firebase calls onTokenRefresh
 * when the token changes; it reads the current token, logs it and hands it to
 * sendRegistrationToServer. That method sends the token with the device number from PhoneInfo on a
 * new background thread.
 */
package ph.raldevel.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.tj.modcom.util.TjLog;

import ph.raldevel.common.PhoneInfo;
import ph.raldevel.webcom.WebComManager;

public class FCMInstanceIDLisenerService extends FirebaseInstanceIdService {


    private static final String TAG = "FCMInstanceIDLisenerService";

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        TjLog.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {
        // The same registration as at start-up, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service instance serves as the Context for the device number, and the token
                // is read from the final parameter captured by the Runnable.
                WebComManager.getWebCom(0).registerationFCM("A", PhoneInfo.getInstance().getDeviceNumber(FCMInstanceIDLisenerService.this), token);
            }
        }).start();
    }
}
