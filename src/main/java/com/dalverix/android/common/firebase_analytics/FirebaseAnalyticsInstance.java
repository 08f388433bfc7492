/*
 * Keeps one static FirebaseAnalytics handle that every logging method uses, so init must run
 * before any of them, or they fail on a null field. init gets the analytics instance, starts
 * FirebaseApp, sets the user id from UUIDUtils.getUniqueID() and requests a messaging token.
 * logEvent normalizes the event name before sending it. The login and logout helpers set a
 * login_status user property and then log a "click" event carrying the uid.
 */
package com.dalverix.android.common.firebase_analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dalverix.android.common.utils.UUIDUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseAnalyticsInstance {
    private static FirebaseAnalytics firebaseAnalytics;

  public static void init(Context context) {
    firebaseAnalytics= FirebaseAnalytics.getInstance(context);
    FirebaseApp.initializeApp(context);
    firebaseAnalytics.setUserId(UUIDUtils.getUniqueID());
    FirebaseMessaging.getInstance().getToken()
        .addOnCompleteListener(new OnCompleteListener<String>() {
          @Override
          public void onComplete(Task<String> task) {
            if (!task.isSuccessful()) {
              return;
            }
            String token = task.getResult();
          }
        });
  }
 /**
  * Normalizes the name by lowercasing it and turning spaces into underscores, so "News Banner" is
  * sent as "news_banner". A null bundle is passed to Firebase as is; only the debug log of the
  * parameters is skipped.
  */
 public static void logEvent(String content,Bundle bundle){
     Log.e("TAG", "logEvent: name:"+content );
     if(bundle!=null)
     Log.e("TAG", "logEvent: params:"+bundle.toString() );
     firebaseAnalytics.logEvent(content.toLowerCase().replace(" ", "_"),bundle);
  }

 /**
  * Puts the uid under the caller-chosen key, re-sets the user id to the device-unique id rather
  * than the uid, and marks login_status as logged_in before logging a "click" event.
  */
 public static void logLoginEvent(String string,String  uid){
     Bundle bundle=new Bundle();
     bundle.putString(string,uid);
        firebaseAnalytics.setUserId(UUIDUtils.getUniqueID());
        firebaseAnalytics.setUserProperty("login_status", "logged_in");
        logEvent("click",bundle);
 }

    /**
     * Mirrors logLoginEvent and differs only in setting login_status to not_logged_in.
     */
    public static void logLogOutEvent(String string,String uid){
        Bundle bundle=new Bundle();
        bundle.putString(string,uid);
        firebaseAnalytics.setUserId(UUIDUtils.getUniqueID());
        firebaseAnalytics.setUserProperty("login_status", "not_logged_in");
        logEvent("click",bundle);
    }


 public static void logEvent(String content){
     logEvent(content,null);
 }

}
