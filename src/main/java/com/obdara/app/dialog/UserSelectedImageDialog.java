/*
 * Bottom-sheet grid of device images, newest first, from which the user picks one or asks to
 * change photo permission. onCreate sizes the window to three quarters of the screen, locks the
 * sheet expanded and non-draggable, builds the grid over the shared images list and starts
 * observing the activity-scoped view model. onStart, and a live-data signal of 1, reload the list
 * on a background thread, which posts RefreshRunnable to clear the loading flag and refresh the
 * adapter; other signals close the dialog. The listener hears about permission, close and image
 * choices. The context passed in must be a MainActivity.
 */
package com.obdara.app.dialog;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.adapterhelper.ImageGridAdapter;
import com.obdara.app.eventbus.ImageViewModel;
import com.obdara.app.ke.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import app.util.MainThreadPoster;

// 用户选择照片权限相关权限界面
public class UserSelectedImageDialog extends BottomSheetDialog {
    /**
     * Package-private, like loading, so RefreshRunnable can refresh it and clear the flag on the
     * main thread.
     */
    ImageGridAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so loadImages fills it in place and
     * notifyDataSetChanged shows the new contents.
     */
    private List<Uri> images = new ArrayList<>();
    private RecyclerView recyclerView;
    private UserSelectedImageListener listener;
    private ImageViewModel viewModel;
    private long lastEventTime = 0; // 上次事件时间戳（毫秒）
    private LifecycleOwner lifecycleOwner;
    /**
     * Held in a field so onStop removes the same observer instance that onCreate added.
     */
    private final Observer<Integer> imageListObserver = this::onImageListChanged;

    boolean loading = false;

    public UserSelectedImageDialog(@NonNull Context context, LifecycleOwner lifecycleOwner) {
        super(context);
        this.lifecycleOwner = lifecycleOwner;
        // Scoping to the activity shares the view model with other users of that activity; the
        // cast throws ClassCastException for any other context.
        viewModel = new ViewModelProvider( ((MainActivity)context)).get(ImageViewModel.class);
    }

    private void setupBehavior() {
        // Looked up after setContentView in onCreate; if the sheet view is absent, the behavior is
        // left unchanged.
        View bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            // 设置为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // 禁止拖动收起
            behavior.setDraggable(false);
            // 禁止半展开状态
            behavior.setSkipCollapsed(true);
        }
    }


    private void loadImagesAsync() {
        // Set here on the main thread, and true until RefreshRunnable runs on it: onStart and a
        // live-data change start no second load meanwhile, not even before the thread runs.
        loading = true;
        new Thread(this::loadImages).start();
    }

    private void setupViews() {
        View btnManage = findViewById(R.id.btn_manage);
        btnManage.setOnClickListener(this::onManageClick);
        recyclerView = findViewById(R.id.recycler_view);

        // 关闭按钮
        findViewById(R.id.btn_close).setOnClickListener(this::onCloseClick);
        // RecyclerView配置
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Clicks report the adapter position, which onImageClick uses to index images.
        adapter = new ImageGridAdapter(getContext(), images, pos -> {
            onImageClick(pos);
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadImages() {
        // Clearing first makes each load replace the previous results rather than append to them.
        images.clear();

        String[] projection = new String[] { MediaStore.Images.Media._ID };

        // Only the _ID column is read. Sorting by DATE_ADDED descending puts the newest image at
        // index 0.
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,  // 使用 String[] 类型
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // Builds one content URI per row; for example, id 42 becomes the images collection
                // URI with /42 appended.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                images.add(uri); // 这里add的必须是id标识的uri
            }
            cursor.close();
        }
        // Posted even when the cursor is null, so loading is cleared in that case too.
        MainThreadPoster.getInstance().post(new RefreshRunnable(this));
    }

    private void onManageClick(View v) {
        if (listener != null) {
            listener.onManagePermission();
        }
    }

    private void onCloseClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
        dismiss();
    }

    private void onImageClick(int position) {
        if (listener != null) {
            listener.onImageSelected(position, images.get(position));
        }
        dismiss();
    }

    /**
     * A signal within 1000 ms of the last accepted one is dropped; with signals at 0, 500 and 1200
     * ms, the first and third are accepted. An accepted 1 reloads when no load is running. Any
     * other value, or a 1 during a load, closes the dialog.
     */
    private void onImageListChanged(Integer signal) {
        long now = System.currentTimeMillis();
        boolean tooSoon = now - lastEventTime < 1000;

        // 如果距离上次有效事件不足1秒，直接忽略
        if (tooSoon) {
            return;
        }
        // 更新有效事件时间
        lastEventTime = now;
        if (signal == 1 && !loading) {
            loadImagesAsync();
        } else {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_selected_image_dialog);

        int screenHeight = AppUtils.getScreenHeight(getContext());

        // 高度为屏幕的四分之三
        Window window = getWindow();
        // Integer division runs first: a 2400 px screen gives 600 * 3 = 1800 px.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight/4 * 3
        );
        window.setGravity(Gravity.BOTTOM);

        setupBehavior();
        setupViews();

        setCancelable(false); // 阻止用户手动关闭
        // Observed with the owner passed in, so that owner's lifecycle also gates delivery; onStop
        // removes the observer.
        viewModel.getImageListLiveData().observe(lifecycleOwner, imageListObserver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips starting a second load while one is still running.
        if (!loading) {
            loadImagesAsync();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed dialog no longer follows the live data.
        viewModel.getImageListLiveData().removeObserver(imageListObserver);
    }

    // 事件回调接口
    public interface UserSelectedImageListener {
        void onManagePermission(); // 重新授权
        void onClose(); // 关闭
        void onImageSelected(int position, Uri imageUri); // 选定照片
    }

    /**
     * Optional. Close and image clicks still dismiss without a listener; the manage button then
     * does nothing.
     */
    public void setListener(UserSelectedImageListener listener) {
        this.listener = listener;
    }
}
