/*
 * Logs the Firebase instance ID token each time it is refreshed: onTokenRefresh reads the current
 * token and passes it to sendRegistrationToServer, which only writes it to the log.
 */
package com.games.gp.sdks.fcm;

import com.games.gp.sdks.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.e("Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {

        Logger.e("sendRegistrationToServer token = "+token);
    }
}
