/*
 * Empty Activity whose creation does nothing beyond the base Activity setup.
 */
package com.games.gp.sdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
