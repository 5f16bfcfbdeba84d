/*
 * A dialog in the black full-screen no-title theme whose only content is the splash drawable.
 */
package com.alvador.ro;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

/**
 * The full-screen splash shown while the engine starts; JSBridge.hideSplash closes it.
 */
public class SplashDialog extends Dialog {

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        // CENTER_CROP keeps the image's aspect ratio and crops whatever overflows, so the screen
        // is always covered.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.splash);
        setContentView(image);
    }

    public void showSplash() {
        show();
    }
}
