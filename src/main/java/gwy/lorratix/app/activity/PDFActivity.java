/*
 * Shows a PDF downloaded from the "fileUrl" intent extra and lets the user share it. onCreate
 * shows a progress dialog, then initView checks the URL suffix and asks MyPdfView to fetch the
 * file, with this activity as the load listener. onLoadFinish stores the downloaded file, marks
 * loading as done, dismisses the dialog and renders the file with vertical swiping. Share clicks
 * rely on that stored state to choose between sharing the local file and sharing the URL. A failed
 * download and a render error both dismiss the dialog and show a toast.
 */
package gwy.lorratix.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import gwy.lorratix.app.R;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.MyPdfView;
import gwy.lorratix.app.window.PDFSharePopwindow;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * pdf展示页面
 */

public class PDFActivity extends AppCompatActivity implements View.OnClickListener, MyPdfView.OnLoadListener {
    /**
     * Downloads and renders the document; created in initView and released in onDestroy.
     */
    private MyPdfView pdfView;
    /**
     * Optional display name from the intent; when non-empty it is used as the share title instead
     * of fileName.
     */
    private String pdfName;
    private ProgressDialog progressDialog;
    private RelativeLayout rl_pdf_share;
    private File mPdfFile;
    /**
     * Set to true only in onLoadFinish; until then sharePdf ignores clicks.
     */
    private AtomicBoolean isLoadFinish = new AtomicBoolean(false);
    private String fileUrl;
    /**
     * Name of the downloaded file, set in onLoadFinish; it is the share title when pdfName is
     * empty.
     */
    private String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        pdfName = getIntent().getStringExtra("pdfName");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载请稍候");
        // Shown before initView starts the download, so it covers the whole fetch; the non-pdf
        // branch, onLoadFinish, onLoadFaild and the render error listener are what dismiss it.
        progressDialog.show();
        initView();
    }

    private void initView() {
        if (getIntent().getStringExtra("title") != null) {
            ViewUtils.titleInit(this, getIntent().getStringExtra("title"));
        }
        pdfView = (MyPdfView) findViewById(R.id.pdfView);
        fileUrl = getIntent().getStringExtra("fileUrl");
        if (!TextUtils.isEmpty(fileUrl)) {
            // A plain case-sensitive suffix test, so a URL ending in ".PDF" takes this branch and
            // closes the screen.
            if (!fileUrl.endsWith(".pdf")) {//非pdf文件
                progressDialog.dismiss();
                CustomToast.showToast("PDF格式错误，请联系客服！");
                finish();
            } else {
                pdfView.fromUrl(fileUrl, this);
                // The share button gets its listener only here, so no share click is handled when
                // the URL was rejected or empty.
                rl_pdf_share = (RelativeLayout) findViewById(R.id.rl_pdf_share);
                rl_pdf_share.setOnClickListener(this);

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pdf_share:

                sharePdf(v);
                break;
        }
    }


    private void sharePdf(View v) {
        // All three must hold, which means the download has finished; otherwise the click does
        // nothing and gives no feedback.
        if (!TextUtils.isEmpty(fileName) && isLoadFinish.get() && mPdfFile != null) {
            if (mPdfFile.exists()) {
                // The limit is 10,485,760 bytes: a 3 MB file is shared as a local file, a 12 MB
                // file is shared by URL instead.
                if (mPdfFile.length() <= 1024 * 1024 * 10) {
                    showShareView(mPdfFile, v);
                } else {
                    showShareView(fileUrl, v);
                }
            } else {
                // The file object exists but is gone from disk, so the URL is shared instead.
                showShareView(fileUrl, v);
            }

        }
    }

    /**
     * URL variant: passes an empty string as the second argument and the URL as the third, the
     * reverse of the File variant below.
     */
    private void showShareView(String fileUrl, View v) {
        String name = TextUtils.isEmpty(pdfName) ? fileName : pdfName;
        PDFSharePopwindow pdfSharePopwindow = new PDFSharePopwindow(PDFActivity.this);
        pdfSharePopwindow.setShareContent(name, "", fileUrl);
        pdfSharePopwindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * File variant: passes the absolute path as the second argument and leaves the URL argument
     * empty.
     */
    private void showShareView(File file, View v) {
        String name = TextUtils.isEmpty(pdfName) ? fileName : pdfName;
        PDFSharePopwindow pdfSharePopwindow = new PDFSharePopwindow(PDFActivity.this);
        pdfSharePopwindow.setShareContent(name, file.getAbsolutePath(), "");
        pdfSharePopwindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onLoading(long total, long pro) {

    }

    @Override
    public void onLoadFinish(File file) {
        // The download may finish after the screen has closed; returning here skips touching its
        // views.
        if (isFinishing() || pdfView == null) {
            return;
        }
        // Share state is stored before rendering, so sharing still works if rendering then fails.
        isLoadFinish.set(true);
        mPdfFile = file;
        fileName = file.getName();
        dismisDialog();
        pdfView.fromFile(file)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        if (!isFinishing()) {
                            dismisDialog();
                            CustomToast.showToast("加载PDF失败");
                        }
                    }
                })
                .load();
    }


    public void dismisDialog() {
        // The null and showing checks let several paths call this in any order without error.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onLoadFaild(String s) {
        // A failure reported after the screen started closing is dropped without a toast.
        if (isFinishing()) {
            return;
        }
        dismisDialog();
        CustomToast.showToast(s);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            // pdfView is null only if onCreate never reached initView.
            pdfView.destory();
        }
    }
}
