// Stand-in for TwinklingRefreshLayout (SinaRefreshView header), written for this project.
// The stand-in layout shows the platform spinner, so the header's arrow and texts are accepted
// only.
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.widget.FrameLayout;

public class SinaRefreshView extends FrameLayout {
    public SinaRefreshView(Context context) {
        super(context);
    }

    public void setArrowResource(int resId) {
    }

    public void setPullDownStr(String s) {
    }

    public void setReleaseRefreshStr(String s) {
    }

    public void setRefreshingStr(String s) {
    }
}
