// Stand-in for TwinklingRefreshLayout (LoadingView footer), written for this project.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.widget.ProgressBar;

public class LoadingView extends ProgressBar {
    public LoadingView(Context context) {
        super(context);
    }
}
