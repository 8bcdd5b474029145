/*
 * Plays and stops one shared loading animation on image views through a lazily created singleton.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nortevex.ecgtoc.R;

public class AnimaUtils {
    private static AnimaUtils instance;


    public static AnimaUtils getInstance(){
        if (instance == null) {
            instance =new AnimaUtils();
        }
        return instance;
    }

    private Animation animation;

    public void startAnimation(Context context,ImageView img) {
        // The animation is loaded once from the first context passed in, and every later call
        // reuses that same cached instance.
        if (animation == null) {
            animation = AnimationUtils
                    .loadAnimation(context, R.anim.dialog_load_animation);
        }
        img.startAnimation(animation);
    }

    public void stopAnimation(ImageView img) {
        // The view's animation is cleared first; the shared animation is then cancelled only if it
        // has started.
        img.clearAnimation();
        if (animation!=null) {
            if (animation.hasStarted()) {
                animation.cancel();
            }
        }
    }
}
