/*
 * Shows a PDF from a URL inside a fragment and lets the user share it. After the caller supplies
 * the URL with setData, view creation checks that it ends in ".pdf" and hands it to MyPdfView.
 * MyPdfView calls onLoadFinish with the local file, which is then rendered. The fields mPdfFile,
 * fileName and isLoadFinish, filled by that callback, decide whether sharing sends the file itself
 * or only the URL. The progress dialog is dismissed on load, on render error and on a bad URL.
 */
package gwy.lorratix.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.utils.SDCardUtils;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.lorratix.baselib.base.BaseFragment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.MyPdfView;
import gwy.lorratix.app.window.PDFSharePopwindow;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The annotation silences the lint check that flags the extra constructor taking an Activity.
 */
@SuppressLint("ValidFragment")
public class PDFFragment extends BaseFragment implements MyPdfView.OnLoadListener {
    private MyPdfView pdfView;
    private RelativeLayout rl_handsout_close;
    private RelativeLayout rl_handsout_share;
    private ProgressDialog progressDialog;
    /**
     * Only onLoadFinish sets this to true, and sharePdf does nothing until it is set.
     */
    private AtomicBoolean isLoadFinish = new AtomicBoolean(false);
    private File mPdfFile;
    private String fileUrl;
    private String fileName;
    private String pdfName;
    private String SDPath;

    private Activity activity;

    public PDFFragment() {
        // The path is the first entry returned by SDCardUtils followed by "download/pdf"; an empty
        // list from getPaths would make get(0) throw and the fragment could not be built.
        SDPath = SDCardUtils.getPaths(MyApplication.getContext()).get(0) + "download/pdf";
    }

    public PDFFragment(Activity activity) {
        this.activity = activity;
        SDPath = SDCardUtils.getPaths(MyApplication.getContext()).get(0) + "download/pdf";
    }

    @Override
    public View getRootView() {
        view = ViewUtils.inflate(R.layout.dialog_handsout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // If the activity is missing or finishing, no dialog, views or listeners are set up, so
        // nothing loads.
        if (getActivity() != null && !getActivity().isFinishing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("加载中，请稍候");
            initViews();
            initWidget();
            initListener();
        }
    }

    /**
     * Must be called before the view is created, because initViews reads fileUrl once; a later
     * call loads nothing.
     */
    public void setData(String fileUrl, String pdfName) {
        this.fileUrl = fileUrl;
        this.pdfName = pdfName;
    }

    @Override
    public void initViews() {
        super.initViews();
        rl_handsout_close = (RelativeLayout) view.findViewById(R.id.rl_handsout_close);
        rl_handsout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        rl_handsout_share = (RelativeLayout) view.findViewById(R.id.rl_handsout_share);
        rl_handsout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back stack is popped first, but sharePdf still reads this fragment's fields,
                // which the pop does not clear.
                getFragmentManager().popBackStack();
                sharePdf(view);
            }
        });

        // With an empty or null URL, neither the PDF view nor the download is started.
        if (!TextUtils.isEmpty(fileUrl)) {
            // The check is case-sensitive and looks at the whole string, so "a.PDF" or "a.pdf?v=1"
            // are rejected with a toast.
            if (!fileUrl.endsWith(".pdf")) {
                progressDialog.dismiss();
                CustomToast.showToast("PDF格式错误，请联系客服！");
            } else {
                pdfView = (MyPdfView) view.findViewById(R.id.pdfView);
                // Passes this fragment as the load listener, so the downloaded file arrives in
                // onLoadFinish.
                pdfView.fromUrl(fileUrl, this);
            }
        }
    }

    private void sharePdf(View v) {
        // Sharing is silently ignored until a file has been loaded and named.
        if (mPdfFile == null || TextUtils.isEmpty(fileName) || !isLoadFinish.get()) {
            return;
        }
        // Files up to 10 MB are shared directly, larger ones by URL
        if (mPdfFile.exists()) {
            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a file of 10,485,761 bytes goes
            // out by URL.
            if (mPdfFile.length() <= 10 * 1024 * 1024) {
                showShareView(mPdfFile, v);
            } else {
                showShareView(fileUrl, v);
            }
        } else {
            // A file deleted after loading falls back to the URL.
            showShareView(fileUrl, v);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pdfView != null) {
            pdfView.destory();
        }
    }

    /**
     * Prefers pdfName from setData over the file name, and shares by URL with an empty local path.
     */
    private void showShareView(String fileUrl, View v) {
        String shareName = fileName;
        if (!TextUtils.isEmpty(pdfName)) {
            shareName = pdfName;
        }
        PDFSharePopwindow pdfSharePopwindow = new PDFSharePopwindow(getActivity());
        pdfSharePopwindow.setShareContent(shareName, "", fileUrl);
        pdfSharePopwindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shares by absolute local path with an empty URL; the display name is chosen as in the URL
     * variant.
     */
    private void showShareView(File file, View v) {
        String shareName = fileName;
        if (!TextUtils.isEmpty(pdfName)) {
            shareName = pdfName;
        }
        PDFSharePopwindow pdfSharePopwindow = new PDFSharePopwindow(getActivity());
        pdfSharePopwindow.setShareContent(shareName, file.getAbsolutePath(), "");
        pdfSharePopwindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }


    @Override
    public void onLoading(long total, long pro) {

    }

    @Override
    public void onLoadFinish(final File file) {
        // pdfView is only assigned when the URL passed the ".pdf" check, so this also drops
        // callbacks for rejected URLs.
        if (getActivity() != null && !getActivity().isFinishing() && pdfView != null) {
            // The flag and file are stored before rendering, so sharing works even if rendering
            // then fails.
            isLoadFinish.set(true);
            mPdfFile = file;
            fileName = file.getName();
            dismisDialog();
            // Renders from the first page with vertical swiping; render errors only dismiss the
            // dialog and show a toast.
            pdfView.fromFile(file).defaultPage(0).
                    enableSwipe(true).
                    swipeHorizontal(false).
                    onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                dismisDialog();
                                CustomToast.showToast("加载PDF失败");
                            }
                        }
                    }).load();
        }
    }

    @Override
    public void onLoadFaild(String msg) {

    }

    /**
     * Checks isShowing first, so repeated calls from the load and error paths do no harm.
     */
    public void dismisDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
