package com.games.gp.sdks;

import android.content.Intent;

/**
 * One activity result as SDKMainActivity hands it to the registered result listeners.
 */
public class ActivityResultData {
    public int requestCode;
    public int resultCode;
    public Intent intent;
}
