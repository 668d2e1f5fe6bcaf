/*
 * A dialog base that asks for a title-less window, measures the default display once at
 * construction, and turns the shorter screen side into a scale factor and two integer resize
 * helpers. The constructor runs calc before startHomeWatcher, so width, height, dm and scale are
 * set before subclass code can use them. A HomeWatcher started in the constructor dismisses the
 * dialog on a home press when Constants.isNeedFrame is set, and dismiss stops that watcher again.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaseDialog extends Dialog {
    protected int width;
    protected int height;

    protected SDKDrawableUtil util = null;
    protected DisplayMetrics dm = null;
    /**
     * Set by calc from the shorter screen side: 1 at 1000 px or more, 0.7 from 720 to 999 px, 0.4
     * below 720 px.
     */
    protected float scale; // 分辨率比率

    protected Context context;
    private HomeWatcher mHomeWatcher = null;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        util = SDKDrawableUtil.getInstance(context);
        // Android requires requestFeature before any content is added to the window, so it must
        // stay ahead of any setContentView in subclasses.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        calc();
        startHomeWatcher();
    }

    private void calc() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The shorter side decides the band: width in portrait, height in landscape or on a square
        // screen. Example: 1080x1920 gives 1, 1280x720 gives 0.7, 480x800 gives 0.4.
        if ((width < height)){
            if(width >= 1000){
                scale = 1f;
            }else if(width >= 720 && width < 1000){
                scale = 0.7f;
            }else{
                scale = 0.4f;
            }
        }else{
            if(height >= 1000){
                scale = 1f;
            }else if(height >= 720 && height < 1000){
                scale = 0.7f;
            }else{
                scale = 0.4f;
            }
        }
    }

    private void startHomeWatcher() {
        // If creating or starting the watcher throws, the trace is printed and the dialog still
        // works without home-key handling.
        try {
            mHomeWatcher = new HomeWatcher(context);
            mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                @Override
                public void onHomePressed() {
                    // Without the flag, a home press leaves the dialog open.
                    if (Constants.isNeedFrame) {
                        dismiss();
                    }
                }

                @Override
                public void onHomeLongPressed() {
                }
            });
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same bands as scale but with integer math that truncates, and returns the input
     * unchanged at 1000 px and above. Example: 55 becomes 55*7/10 = 38 on a 720-999 px short side
     * and 55*4/10 = 22 below 720 px.
     */
    protected int adapterWidth(int oldWidth) {
        if ((width < height)) {
            if (width < 1000) {
                if (width >= 720 && width < 1000) {
                    oldWidth = oldWidth * 7 / 10;
                } else {
                    oldWidth = oldWidth * 4 / 10;
                }
            }
        } else {
            if (height < 1000) {
                if (height >= 720 && height < 1000) {
                    oldWidth = oldWidth * 7 / 10;
                } else {
                    oldWidth = oldWidth * 4 / 10;
                }
            }
        }
        return oldWidth;
    }

    @Override
    public void dismiss() {
        // The watcher is stopped only after the dialog is dismissed; a failure while stopping is
        // printed and not rethrown.
        super.dismiss();
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.stopWatch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same banding as adapterWidth but with factors 6/10 and 5/10, so the two helpers give
     * different sizes for the same input below 1000 px. Example: 40 becomes 24 on 720-999 px and
     * 20 below 720 px.
     */
    protected int getWidth(int oldWidth) {
        if ((width < height)) {
            if (width < 1000) {
                if (width >= 720 && width < 1000) {
                    oldWidth = oldWidth * 6 / 10;
                } else {
                    oldWidth = oldWidth * 5 / 10;
                }
            }
        } else {
            if (height < 1000) {
                if (height >= 720 && height < 1000) {
                    oldWidth = oldWidth * 6 / 10;
                } else {
                    oldWidth = oldWidth * 5 / 10;
                }
            }
        }
        return oldWidth;
    }

    /** A white vertical layout padded by getWidth(40), the root of the plain dialogs. */
    protected LinearLayout whitePanel() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // All four sides get the same padding: 40, 24 or 20 px depending on the band.
        int padding = getWidth(40);
        panel.setPadding(padding, padding, padding, padding);
        return panel;
    }

    /**
     * Short names for layout sizes used when subclasses build their views in code.
     */
    protected static final int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
    protected static final int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;

    protected static final int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
    protected static final int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
}
