/*
 * Lets the user pick a feedback category from a list built out of two parallel string arrays;
 * picking one opens a FeedbackFragment for attaching images. Images come from the system picker,
 * started with request code 1, and each result is inserted into the fragment's image list ahead of
 * its trailing add-image entry. Storage permission is requested before the picker opens; after a
 * permanent denial, the dialog's confirm sets pendingPicker so that onResume asks again. finish is
 * overridden so that every exit applies the closing transition.
 */
package com.belribex.ouo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.core.app.adapter.FeedbackTypeAdapter;
import com.core.app.fragment.FeedbackFragment;
import com.core.app.screen.BaseActivity;
import com.core.app.screen.FeedbackTypeClickListener;
import com.core.app.util.AppUtils;
import com.core.app.util.PrefsHelper;
import com.core.app.widget.ConfirmDialog;
import com.core.common.util.PermissionRequester;
import com.core.common.util.TransitionUtils;

import com.belribex.ouo.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public FeedbackFragment photoFragment;
    public FeedbackTypeAdapter feedbackAdapter;
    /**
     * Set only by the denied-permission dialog's confirm; cleared in onResume after the request is
     * issued.
     */
    public boolean pendingPicker = false;

    public FeedbackActivity() {
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
        TransitionUtils.applyTransition(activity, true);
    }

    public static void requestStoragePermissionOf(FeedbackActivity activity, boolean openAfterGrant) {
        activity.requestStoragePermission(openAfterGrant);
    }

    public static void showPermissionDeniedDialogOf(FeedbackActivity activity, List list) {
        activity.showPermissionDeniedDialog(list);
    }

    /**
     * Since onClick calls finish, the back button also gets the closing transition.
     */
    public void finish() {
        super.finish();
        TransitionUtils.applyTransition(this, false);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a4);
        this.setupStatusBar();
        this.setPaddingNotch(this.findViewById(R.id.is));
        this.findViewById(R.id.f3).setOnClickListener(this);
        this.recyclerView = this.findViewById(R.id.lp);
        // Orientation 1 is vertical, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        this.feedbackAdapter = new FeedbackTypeAdapter(this);
        // Entry i of array e is parsed as the int type and paired with entry i of array f, so f
        // must be at least as long as e; a non-numeric entry throws NumberFormatException.
        String[] typeStrings = this.getResources().getStringArray(R.array.e);
        String[] typeTitles = this.getResources().getStringArray(R.array.f);
        List<FeedbackTypeAdapter.Item> items = new ArrayList<FeedbackTypeAdapter.Item>();

        for (int i = 0; i < typeStrings.length; ++i) {
            int typeInt = Integer.parseInt(typeStrings[i]);
            String title = typeTitles[i];
            items.add(new FeedbackTypeAdapter.Item(typeInt, title));
        }

        this.feedbackAdapter.setData(items, false);
        this.recyclerView.setAdapter(this.feedbackAdapter);
        this.feedbackAdapter.onItemClickListener = new FeedbackTypeClickListener(this);
    }

    public void onResume() {
        super.onResume();
        // The retry passes false, so a grant here does not open the picker.
        if (this.pendingPicker) {
            requestStoragePermission(false);
            this.pendingPicker = false;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results (code 1) with RESULT_OK (-1) are handled; any other result is
        // ignored.
        if (requestCode == 1 && resultCode == -1) {
            Uri imageUri = data.getData();
            FeedbackFragment fragment = this.photoFragment;
            if (fragment != null) {
                // The last entry is kept as the add-image slot, so new images go before it
                List<Uri> uris = fragment.imageUris;
                // This needs at least the trailing entry to be in the list. Example: [a, b, slot]
                // plus c gives [a, b, c, slot]; the size is 4, so index 3, the slot, is removed,
                // leaving three images.
                uris.add(uris.size() - 1, imageUri);
                if (fragment.imageUris.size() == 4) {
                    fragment.imageUris.remove(3);
                }
                fragment.imageAdapter.setData(fragment.imageUris, true);
                fragment.onImagesChanged();
            }
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.f3) {
            this.finish();
        }
    }

    /**
     * The top padding becomes the status bar height only when hasNotch is true; the other sides
     * keep their padding.
     */
    public void setPaddingNotch(View view) {
        if (this.hasNotch()) {
            view.setPadding(
                view.getPaddingLeft(),
                AppUtils.getStatusBarHeight(this),
                view.getPaddingRight(),
                view.getPaddingBottom()
            );
        }
    }

    /**
     * Uses code 10002 for write and read storage; on grant the gallery opens only if
     * openAfterGrant is true, and a denial goes to the denied dialog.
     */
    public final void requestStoragePermission(final boolean openAfterGrant) {
        PermissionRequester requester = new PermissionRequester(this);
        requester.requestCode = 10002;
        requester.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        requester.request(new PermissionRequester.Callback() {
            @Override
            public void onGranted(List<String> granted) {
                if (openAfterGrant) {
                    openGallery();
                }
            }

            @Override
            public void onDenied(List<Pair<String, Boolean>> denied) {
                showPermissionDeniedDialog(denied);
            }
        });
    }

    public void openGallery() {
        // ACTION_PICK limited to external images; the chosen Uri comes back through
        // onActivityResult with code 1.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        this.startActivityForResult(intent, 1);
    }

    /**
     * Reuses a fragment found by its class-name tag or creates one, sets the chosen type and an
     * empty listener, then pushes it into container io with animations q and r; photoFragment is
     * the instance onActivityResult later fills.
     */
    public final void showPhotoPage(int feedbackType) {
        String tag = FeedbackFragment.class.getName();
        this.photoFragment = (FeedbackFragment) fragmentHelper.findFragment(tag);
        if (this.photoFragment == null) {
            FeedbackFragment fragment = new FeedbackFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            this.photoFragment = fragment;
        }

        this.photoFragment.feedbackType = feedbackType;
        this.photoFragment.listener = new FeedbackFragment.Listener() {
        };
        Bundle arguments = null;
        fragmentHelper.transaction().pushAnimation(R.anim.q).popAnimation(R.anim.r).pushFragment(this.photoFragment, R.id.io, arguments, false);
    }

    /**
     * Follows the same rule as the share screen: only pairs flagged true count, nothing happens if
     * there are none, and otherwise the refusal is stored and a dialog that cannot be cancelled
     * shows message g1, with a confirm that sets pendingPicker.
     */
    public final void showPermissionDeniedDialog(List<Pair<String, Boolean>> permissions) {
        List<String> noMoreAskPermission = new ArrayList<>();

        for (int i = 0, size = permissions.size(); i < size; ++i) {
            Pair<String, Boolean> appPermission = permissions.get(i);
            if (appPermission.second) {
                noMoreAskPermission.add(appPermission.first);
            }
        }

        if (!noMoreAskPermission.isEmpty()) {
            PrefsHelper.getInstance(this).setPermissionRefused(true);
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            dialog.messageView.setText(this.getString(R.string.g1));
            dialog.confirmButton.setText(this.getString(R.string.g6));
            dialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    FeedbackActivity.this.pendingPicker = true;
                }

                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        }

    }
}
