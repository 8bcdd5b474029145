// Stand-in for com.demon.js_pdf (ProgressListener), written for this project.
package com.demon.js_pdf.view;

public interface ProgressListener {
    void LoadProgress(int progress);
}
