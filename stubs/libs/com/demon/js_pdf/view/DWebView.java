// Stand-in for com.demon.js_pdf (DWebView), written for this project.
// A local PDF is drawn page by page with the platform PdfRenderer into a page of images; a remote
// address is loaded as is.
package com.demon.js_pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class DWebView extends WebView {
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ProgressListener listener) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                listener.LoadProgress(progress);
            }
        });
    }

    public void LoadPDF(String path) {
        if (path.startsWith("http")) {
            loadUrl(path);
            return;
        }
        StringBuilder html = new StringBuilder("<html><body style='margin:0'>");
        try (PdfRenderer pdf = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < pdf.getPageCount(); i++) {
                try (PdfRenderer.Page page = pdf.openPage(i)) {
                    Bitmap bm = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    bm.eraseColor(Color.WHITE);
                    page.render(bm, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 100, png);
                    html.append("<img style='width:100%' src='data:image/png;base64,")
                            .append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).append("'/>");
                }
            }
        } catch (IOException e) {
            html.append(e.getMessage());
        }
        loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "utf-8", null);
    }
}
