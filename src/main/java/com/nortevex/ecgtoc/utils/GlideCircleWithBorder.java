package com.nortevex.ecgtoc.utils;

import android.content.Context;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * Circle crop with a ring of borderWidthDp dp in borderColor (glide-transformations' own
 * transformation, sized in dp).
 */
public class GlideCircleWithBorder extends CropCircleWithBorderTransformation {

    public GlideCircleWithBorder(Context context, int borderWidthDp, int borderColor) {
        super((int) DisplayUtil.dpToPx(context, borderWidthDp), borderColor);
    }
}
