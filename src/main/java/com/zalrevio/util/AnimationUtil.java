/*
 * Builds a 200 ms scale animation that either grows a view from nothing to full size or shrinks it
 * to nothing, pivoting on the view's own centre.
 */
package com.zalrevio.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {

  public static Animation getScaleAnimation(View view, boolean isEnlarge) {
    float fromX;
    float fromY;
    float toX;
    float toY;
    if(isEnlarge){
      fromX = 0.0f;
      fromY = 0.0f;
      toX  = 1.0f;
      toY  = 1.0f;
    }else{
      fromX = 1.0f;
      fromY  = 1.0f;
      toX = 0.0f;
      toY = 0.0f;
    }
    Animation anim = new ScaleAnimation(fromX,toX,fromY,toY,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f);
    // Keeps the final scale after the animation ends, so a shrunk view stays invisible instead of
    // snapping back to full size.
    anim.setFillAfter(true);
    anim.setDuration(200);
    return anim;
  }

}
