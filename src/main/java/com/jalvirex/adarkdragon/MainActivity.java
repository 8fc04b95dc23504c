/*
 * Keeps the most recently created instance of this activity in a public static field.
 */
package com.jalvirex.adarkdragon;

import android.app.Activity;
import android.os.Bundle;

// The Unity game's activity; UnityNotificationManager reads it to reach the system services.
public class MainActivity extends Activity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, and each recreation overwrites the field with the newest
        // instance.
        activity = this;
    }
}
