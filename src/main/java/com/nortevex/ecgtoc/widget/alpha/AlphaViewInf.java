/*
 * Contract for views that can change their alpha when pressed or disabled.
 */
package com.nortevex.ecgtoc.widget.alpha;

public interface AlphaViewInf {

    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

}
