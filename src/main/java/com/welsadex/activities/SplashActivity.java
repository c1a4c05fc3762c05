/*
 * Shows the splash layout, saves the Firebase device token, then after a delay opens the next
 * screen from the user stored in Prefs. A missing user, or one with id 0, goes to the tutorial. A
 * customer role goes to HomeActivity and any other role goes to RunnerMapActivity.
 */
package com.welsadex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.welsadex.R;
import com.welsadex.RUR;
import com.welsadex.customer.activities.HomeActivity;
import com.welsadex.model.User;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.util.CommonMethods;
import com.welsadex.util.Prefs;

public class SplashActivity extends AppCompatActivity {

    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        gson = new Gson();

        // The token is saved under "device_token" in Prefs and on the application object as
        // returned, with no null check.
        String device_token = FirebaseInstanceId.getInstance().getToken();
        Prefs.putString(SplashActivity.this, "device_token", device_token);
        CommonMethods.logDebug("device_token","=="+device_token);
        ((RUR) this.getApplication()).setDeviceToken(device_token);

        // The delay is 2 * 1000 = 2000 ms before the routing below runs.
        new Handler().postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {

                // The splash was left (back) or replaced during the delay: no next screen opens.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // With no saved user the default "" is passed to Gson, which yields null for empty
                // input, so that case takes the tutorial branch.
                String user = Prefs.getString(SplashActivity.this, "user", "");
                User objUser = gson.fromJson(user,User.class);
                if(objUser != null){

                    // A stored user whose id is 0 is treated like no user.
                    if(objUser.getUserId() == 0){

                        startActivity(new Intent(SplashActivity.this,TutorialActivity.class));
                    } else {

                        if(objUser.getRole().equals(getResources().getString(R.string.customer))){
                            startActivity(new Intent(SplashActivity.this,HomeActivity.class));
                        } else{
                            startActivity(new Intent(SplashActivity.this,RunnerMapActivity.class));
                        }
                    }
                } else{
                    startActivity(new Intent(SplashActivity.this,TutorialActivity.class));
                }

                // Finishing the splash keeps Back on the next screen from returning here.
                finish();
            }
        },2*1000);
    }
}
