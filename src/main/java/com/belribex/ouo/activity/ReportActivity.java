/*
 * Collects a report from the user and posts it with the ReportBean handed over by launch. The user
 * picks a report type from a list, may type a description (counted against 200) and may add up to
 * three images. onCreate fills both lists and attaches listener classes that are built with this
 * activity, and refreshViews keeps the two counters and the submit button's state in step. On
 * submit, the picked images are decoded, saved again into the image cache directory and handed to
 * AppHelper.uploadImages; if there are no images, submitReport is called directly. Storage
 * permission is requested before the picker opens, and confirming the denial dialog arms a retry
 * that runs on the next onResume.
 */
package com.belribex.ouo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.common.util.NetworkUtils;
import com.core.common.util.PermissionRequester;
import com.core.common.util.TransitionUtils;
import com.core.common.media.BackgroundBuilder;
import com.app.main.adapter.ReportImageAdapter;
import com.app.main.adapter.ReportTypeAdapter;
import com.core.app.net.ApiClient;
import com.core.app.net.JsonCallback;
import com.core.app.model.BaseResponse;
import com.app.main.model.ReportBean;
import com.app.main.model.ReportMsg;
import com.core.app.screen.BaseActivity;
import com.app.main.ui.ReportImageClickListener;
import com.app.main.ui.ReportTextWatcher;
import com.app.main.ui.ReportTypeSelectListener;
import com.app.main.ui.ReportUploadCallback;
import com.core.app.util.PrefsHelper;
import com.core.app.util.AppUtils;
import com.app.main.util.ClickUtils;
import com.core.app.util.ErrorHandler;
import com.app.main.util.LifecycleHelper;
import com.core.app.widget.ConfirmDialog;
import com.app.main.widget.MessageDialog;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.shared.toolkit.common.helper.AppHelper;
import com.belribex.ouo.R;
import com.belribex.ouo.view.topsnackbar.TopSnackbar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * activity 举报
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Report to submit, read from the "extra_1" extra that launch writes; if the intent lacks it
     * this stays null and submitReport posts nothing.
     */
    public ReportBean report;

    public RecyclerView typeRecyclerView;
    public ReportTypeAdapter typeAdapter;

    public RecyclerView imageRecyclerView;
    public ReportImageAdapter imageAdapter;
    /**
     * Picked image Uris in display order; a null entry is the add-image placeholder kept at the
     * end, so a fresh list is [null] and the image counter subtracts it.
     */
    public List<Uri> selectedImages;

    public EditText contentEdit;
    public TextView textCountText;
    public TextView imageCountText;
    public TextView submitButton;//提交按钮
    public LifecycleHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra was stored as a ReportBean, which is what launch does.
            report = (ReportBean) intent.getSerializableExtra("extra_1");
        }
        setupStatusBar();
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // activity's life.
        helper = new LifecycleHelper(this);
        helper.register();
        //views
        typeRecyclerView = findViewById(R.id.lz);
        imageRecyclerView = findViewById(R.id.lw);
        contentEdit = findViewById(R.id.cp);
        submitButton = findViewById(R.id.sm);
        textCountText = findViewById(R.id.q7);
        imageCountText = findViewById(R.id.rj);

        submitButton.setOnClickListener(this);
        findViewById(R.id.er).setOnClickListener(this);

        imageRecyclerView.setNestedScrollingEnabled(false);
        typeRecyclerView.setNestedScrollingEnabled(false);

        // 输入框
        BackgroundBuilder inputBgDrawable = AppHelper.newDrawableBuilder();
        inputBgDrawable.setColor(0xfff5f7fa);
        inputBgDrawable.setCornerRadius(this, 6);
        //apply background drawable
        inputBgDrawable.applyTo(contentEdit);
        //reports
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        typeAdapter = new ReportTypeAdapter(this);
        // The two arrays are read in parallel: every entry of g must parse as an int (otherwise
        // Integer.parseInt throws NumberFormatException), and h needs at least as many entries as
        // g because descriptions[i] is read for each index of types.
        String[] types = getResources().getStringArray(R.array.g);
        String[] descriptions = getResources().getStringArray(R.array.h);

        List<ReportTypeAdapter.ReportType> reports = new ArrayList<ReportTypeAdapter.ReportType>();
        for (int i = 0; i < types.length; i++) {
            int type = Integer.parseInt(types[i]);
            ReportTypeAdapter.ReportType reportType = new ReportTypeAdapter.ReportType();
            reportType.type = type;
            reportType.description = descriptions[i];
            reports.add(reportType);
        }

        typeAdapter.setData(reports, false);
        typeRecyclerView.setAdapter(typeAdapter);
        typeAdapter.onItemSelectListener = new ReportTypeSelectListener(this);

        //images
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new ReportImageAdapter(this);
        selectedImages = new ArrayList<Uri>();
        // Seed the list with the null placeholder so the adapter has an add slot; onActivityResult
        // inserts each pick just before it.
        selectedImages.add(null);
        imageAdapter.setData(selectedImages, true);
        imageAdapter.setOnItemClickListener(new ReportImageClickListener(this));
        imageRecyclerView.setAdapter(imageAdapter);

        contentEdit.addTextChangedListener(new ReportTextWatcher(this));
        // Run once so the counters read 0/200 and 0/3 and the submit button starts in its disabled
        // look before any listener fires.
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //隐藏键盘
        AppUtils.hideKeyboard(this, this.contentEdit);
        helper.unregister();
    }

    /**
     * Only on devices with a notch, replaces the top padding with the status bar height and keeps
     * the left, right and bottom paddings as they are.
     */
    public void setPaddingNotch(View contentView) {
        if (hasNotch()) {
            int padding = AppUtils.getStatusBarHeight(this);
            contentView.setPadding(contentView.getPaddingLeft(), padding, contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    // 请求存储权限
    public final void requestStoragePermission(final boolean openPicker) {
        // Asks for both external-storage permissions under request code 10002. On grant the picker
        // opens only when openPicker is true, so the retry from onResume just re-requests without
        // opening it; any denial goes to showPermissionDeniedDialog.
        PermissionRequester request = new PermissionRequester(this);
        request.requestCode = 10002;
        request.permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        request.request(new PermissionRequester.Callback() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                //所有的权限都开启
                if (openPicker) {
                    ReportActivity.this.openImagePicker();
                }
            }

            @Override
            public void onDenied(List<Pair<String, Boolean>> deniedPermissions) {
                ReportActivity.this.showPermissionDeniedDialog(deniedPermissions);
            }
        });
    }

    /**
     * Returns the type value of the selected row, or -1 when selectedPosition is -1 or the item at
     * that position is null; -1 is the "no type" value that refreshViews and submitReport test
     * for.
     */
    public final int getSelectedReportType() {
        //选择了举报类型
        int position = typeAdapter.selectedPosition;
        ReportTypeAdapter.ReportType selectedReport = position == -1
                ? null : (ReportTypeAdapter.ReportType) typeAdapter.getItem(position);
        return selectedReport == null ? -1 : selectedReport.type;
    }

    public final void refreshViews() {
        // 输入信息
        String content = contentEdit.getText().toString();
        // For example, 15 typed characters show "15/200"; this method only displays the 200 and
        // does not enforce it.
        textCountText.setText(String.valueOf(content.length()).concat("/200"));

        //新加照片
        int size = selectedImages.size();
        // Leave the placeholder out of the count: [u1, null] shows 1/3, while a full list [u1, u2,
        // u3] has no null left and shows 3/3.
        if (selectedImages.contains(null)) {
            size -= 1;
        }
        imageCountText.setText(String.valueOf(size).concat("/3"));

        boolean clickable = getSelectedReportType() != -1;
        // Clickability depends only on whether a type is selected; the enabled and disabled looks
        // use the same background and text colors with alpha 0xff versus 0x80.
        submitButton.setClickable(clickable);
        if (clickable) {
            BackgroundBuilder submitBgDrawable = AppHelper.newDrawableBuilder();//new drawable
            submitBgDrawable.setColor(0xffffdc40);
            submitBgDrawable.setCornerRadius(this, 26);
            submitBgDrawable.applyTo(submitButton);
            submitButton.setTextColor(0xff2b2b29);
        } else {
            BackgroundBuilder submitBgDrawable = AppHelper.newDrawableBuilder();
            submitBgDrawable.setColor(0x80ffdc40);
            submitBgDrawable.setCornerRadius(this, 26);
            submitBgDrawable.applyTo(submitButton);
            submitButton.setTextColor(0x802b2b29);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.er:
                finish();
                break;
            case R.id.sm:
                // 提交举报
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    TopSnackbar.make(submitButton, getString(R.string.fd), -1).show();
                    return;
                }
                // Loading stays on screen until a later step hides it: the image-read failure
                // below hides it itself, and submitReport's callbacks hide it when the request
                // returns.
                showLoading(false);
                //举报 并且 有图片
                if (selectedImages != null && selectedImages.size() > 0) {
                    // Empties the image cache directory first, so it holds only the files written
                    // for this submission.
                    File cacheDir = AppUtils.getImageCacheDir(this);
                    File[] files = cacheDir.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                    List<String> files_path = new ArrayList<String>();
                    for (int i = 0; i < selectedImages.size(); i++) {
                        Uri uri = selectedImages.get(i);
                        if (uri == null) {
                            continue;
                        }
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // inSampleSize is computed from the image behind the Uri against a 1000
                        // target, so a large photo is decoded downsampled before it is saved.
                        opts.inSampleSize = AppHelper.calculateInSampleSize(this, uri, null, 1000f);

                        try {
                            ContentResolver cr = getContentResolver();
                            Bitmap bm;
                            // try-with-resources closes the stream even when decoding throws.
                            try (InputStream in = cr.openInputStream(uri)) {
                                bm = BitmapFactory.decodeStream(in, null, opts);
                            }
                            // Each image is written as a PNG named after the current time in
                            // milliseconds, and its path is collected for upload.
                            File f = new File(cacheDir, System.currentTimeMillis() + ".png");

                            AppHelper.saveBitmap(bm, f.getPath(), Bitmap.CompressFormat.PNG);
                            files_path.add(f.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // 图片读取失败：告知用户，不提交
                            hideLoading();
                            TopSnackbar.make(submitButton, getString(R.string.report_image_failed), -1).show();
                            return;
                        }
                    }
                    // Only non-null Uris produce paths, so a list holding just the placeholder
                    // falls through to submitReport(null).
                    if (files_path.size() > 0) {
                        //图片上传
                        AppHelper.uploadImages(this, files_path, "report/", new ReportUploadCallback(this));
                    } else {
                        //不上传照片
                        submitReport(null);
                    }
                } else {//没有上传照片
                    submitReport(null);
                }
                break;
        }
    }

    //网络请求
    public final void submitReport(List<String> url_list) {
        if (report == null) {
            return;
        }

        //1、详细原因
        String content = contentEdit.getText().toString();

        //2、设置类型
        if (getSelectedReportType() != -1) {
            // Fields are set only when a value exists: the type when it is not -1, the remark when
            // the text is non-empty, and ext when at least one URL was passed in. Otherwise the
            // values already in the bean from the launching screen are kept.
            report.setReportType(getSelectedReportType());
        }
        //详细原因
        if (!TextUtils.isEmpty(content)) {//情况描述
            report.setReportRemark(content);
        }
        //上传的图片地址
        if (url_list != null && url_list.size() > 0) {
            report.setExt(url_list);
        }

        // 网络请求提交
        String url_string = "/report";

        // Reports whose getSourceType() is 2 are serialized with the Gson from
        // ReportMsg.getReportMsgGson(); all other reports use a default Gson.
        Gson gson = 2 == report.getSourceType() ? ReportMsg.getReportMsgGson() : new Gson();

        // The JSON body is posted to "/report", and the OkGo request is tagged with this activity.
        ApiClient.post(this, url_string, gson.toJson(report))
                .tag(this)
                .execute(new JsonCallback(BaseResponse.class) {
                    @Override
                    public void onResult(Object result) {
                        BaseResponse response = (BaseResponse) result;
                        ReportActivity.this.hideLoading();
                        //请求成功
                        if ("0".equals(response.getCode())) {
                            showSuccessDialog();
                        }
                    }

                    @Override
                    public void onError(Response e) {
                        ReportActivity.this.hideLoading();
                        // On a failed request, loading is hidden before the response goes to
                        // ErrorHandler.
                        ErrorHandler.handle(ReportActivity.this, e);
                    }
                });
    }

    /**
     * Shows a dialog that cannot be cancelled; its confirm button dismisses it and finishes the
     * activity, so after a successful report the user leaves through that button.
     */
    public final void showSuccessDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setCancelable(false);
        dialog.titleView.setText(getString(R.string.ic));
        dialog.setMessage(getString(R.string.id));
        dialog.confirmButton.setText(getString(R.string.dn));
        dialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void finish() {
        // Runs the closing transition after super.finish(), to match the opening transition that
        // launch applies.
        super.finish();
        TransitionUtils.applyTransition(this, false);
    }

    /**
     * Set when the user confirms the permission-denied dialog; onResume then re-requests storage
     * permission once and clears the flag.
     */
    public boolean pendingPermissionRequest = false;

    @Override
    public void onResume() {
        super.onResume();
        //pending 挂起
        if (pendingPermissionRequest) {
            requestStoragePermission(false);
            pendingPermissionRequest = false;
        }
    }

    /**
     * Keeps only the denied entries whose Boolean is true. If none remain, no dialog is shown and
     * nothing is saved; otherwise the refusal is stored in PrefsHelper and a dialog that cannot be
     * cancelled appears, whose confirm sets pendingPermissionRequest.
     */
    public final void showPermissionDeniedDialog(List<Pair<String, Boolean>> deniedPermissions) {
        List<String> finalDeniedPermissions = new ArrayList<String>();
        for (Pair<String, Boolean> pair : deniedPermissions) {
            if (pair.second) {
                finalDeniedPermissions.add(pair.first);
            }
        }

        if (!finalDeniedPermissions.isEmpty()) {
            PrefsHelper.getInstance(this).setPermissionRefused(true);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            String content = getString(R.string.g1);
            dialog.titleView.setText(content);

            content = getString(R.string.g6);
            dialog.messageView.setText(content);

            dialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    pendingPermissionRequest = true;
                }
            });
            dialog.show();
        }
    }

    // 选择图片
    public void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 1 is the value onActivityResult matches on.
        startActivityForResult(pickIntent, 1);
    }

    // 选图片页面返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            Uri uri = data.getData();
            // Inserts the pick just before the last element: [null] becomes [u1, null], then [u1,
            // u2, null], then [u1, u2, u3, null]. At size 4, index 3 (the placeholder) is removed,
            // leaving three images and no add slot.
            selectedImages.add(selectedImages.size() - 1, uri);
            if (selectedImages.size() == 4) {
                selectedImages.remove(3);
            }
            // The same list is handed to the adapter again, and the counters and button are
            // refreshed.
            imageAdapter.setData(selectedImages, true);
            refreshViews();
        }
    }

    /**
     * Starts the screen with the report under "extra_1", the key onCreate reads, and applies the
     * opening transition on the calling activity.
     */
    public static void launch(Activity from, ReportBean report) {
        Intent intent = new Intent(from, ReportActivity.class);
        intent.putExtra("extra_1", report);
        from.startActivity(intent);
        TransitionUtils.applyTransition(from, true);
    }
}
