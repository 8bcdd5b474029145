/*
 * Button whose alpha drops to 0.5 while it is pressed or disabled, each effect switched by its own
 * flag. Every change to the pressed state, the enabled state or either flag recomputes the alpha
 * in updateAlpha(), so the look follows the current state.
 */
package com.nortevex.ecgtoc.widget.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that turns half transparent while pressed or disabled.
 */
public class AlphaButton extends Button implements AlphaViewInf {
    /**
     * Both effects are on by default; setting a flag to false turns off that effect only.
     */
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;

    public AlphaButton(Context context) {
        super(context);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        updateAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateAlpha();
    }

    @Override
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        // The alpha is recomputed at once, so turning off an effect on a dimmed button restores
        // full opacity right away.
        this.changeAlphaWhenPress = changeAlphaWhenPress;
        updateAlpha();
    }

    @Override
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        updateAlpha();
    }

    private void updateAlpha() {
        // Example: an enabled button being pressed, with changeAlphaWhenPress true, gives dim true
        // and alpha 0.5; a disabled button with changeAlphaWhenDisable false that is not pressed
        // gives alpha 1.
        boolean dim = (changeAlphaWhenDisable && !isEnabled()) || (changeAlphaWhenPress && isPressed());
        setAlpha(dim ? 0.5f : 1f);
    }
}
