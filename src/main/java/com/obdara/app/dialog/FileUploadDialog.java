/*
 * Bottom-sheet dialog that offers up to four upload sources (picture, video, camera, file) and
 * reports the tapped row's position to a listener. showForFragment is the entry point: it checks
 * that the fragment implements both listener interfaces, registers it as cancel and upload
 * listener, inflates the content with the fragment's context and shows the sheet. onCreate sizes
 * the window to the display height minus the status bar. An on-show listener forces the sheet
 * fully expanded. Each row stays hidden unless its label string is non-blank after trimming, so a
 * source is switched off by leaving its string empty.
 */
package com.obdara.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.util.AppUtils;

import statusbar.StatusBarUtils;

public class FileUploadDialog extends BottomSheetDialog {
    /**
     * Kept for onCreate and the adapter, which read strings, drawables and display size from it.
     */
    private Context context;
    private UploadDialogListener listener;
    public FileUploadDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must run before show(), since it sets the content view the sheet displays; showForFragment
     * calls it with the fragment's context.
     */
    private void setupContent(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        setContentView(view);
        setTitle(context.getString(R.string.upload_dialog_title));
        RecyclerView recyclerView = view.findViewById(R.id.dialog_layout);
        TextView titleTextView = view.findViewById(R.id.dialog_title);
        titleTextView.setText(context.getString(R.string.upload_dialog_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new UploadAdapter());

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                // Without this the sheet opens at its collapsed peek height; expanding on show
                // makes all rows visible at once.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public void setListener(UploadDialogListener uploadDialogListener) {
        this.listener = uploadDialogListener;
    }

    public void showForFragment(Fragment fragment) {
        // Both checks are needed because the fragment is registered as two different listeners
        // below.
        if (fragment instanceof UploadDialogListener && fragment instanceof OnCancelListener) {
            //setup listener
            WebFragment showFragment = (WebFragment) fragment;
            setOnCancelListener(showFragment);
            setListener(showFragment);

            //setup content
            setupContent(fragment.getContext());
            //Show
            show();
        } else {
            throw new IllegalArgumentException("Fragment must implements UploadDialogListener and OnCancelListener");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Example: a 2400 px display with a 100 px status bar gives a 2300 px window. When the
        // difference is 0, the height falls back to MATCH_PARENT.
        int height = AppUtils.getDisplayHeight(context) - StatusBarUtils.getStatusBarHeight(getContext());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height==0?ViewGroup.LayoutParams.MATCH_PARENT:height);
        // Clears the decor view's padding so the content can reach the window edges.
        getWindow().getDecorView().setPadding(0, 0,0,0);

        getWindow().setGravity(Gravity.BOTTOM);
    }


    class UploadAdapter extends RecyclerView.Adapter<UploadViewHolder> {

        @Override
        public void onBindViewHolder(UploadViewHolder holder, final int position) {
            // Every row starts hidden because a recycled holder may carry visibility from another
            // position. A branch below reveals the row only when its label is non-blank.
            holder.itemLayout.setVisibility(View.GONE);
            if (position == 0
                    && (!TextUtils.isEmpty(context.getString(R.string.upload_dialog_picture).trim()))) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.albm));
                holder.title.setText(context.getString(R.string.upload_dialog_picture));
            } else if (position == 1
                    && (!TextUtils.isEmpty(context.getString(R.string.upload_dialog_video).trim()))) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.video));
                holder.title.setText(context.getString(R.string.upload_dialog_video));
            } else if (position == 2
                    && (!TextUtils.isEmpty(context.getString(R.string.upload_dialog_camera).trim()))) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.camera));
                holder.title.setText(context.getString(R.string.upload_dialog_camera));
            } else if (position == 3
                    && (!TextUtils.isEmpty(context.getString(R.string.upload_dialog_file).trim()))) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.file));
                holder.title.setText(context.getString(R.string.upload_dialog_file));
            }
            // The index passed is the adapter position, 0 to 3, matching picture, video, camera
            // and file in that order. With no listener set, a tap neither reports nor dismisses.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onUploadClick(position);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_item, parent, false);
            return new UploadViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Fixed at four, one per source handled in onBindViewHolder.
            return 4;
        }
    }

    class UploadViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        LinearLayout itemLayout;
        public UploadViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.operator);
            itemLayout = itemView.findViewById(R.id.item_view);
        }
    }

    /**
     * Receives the tapped row index; the dialog dismisses itself right after the call.
     */
    public interface UploadDialogListener {
        void onUploadClick(int position);
    }
}
