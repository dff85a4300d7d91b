/*
 * Lets the user pick one of the installed apps that can open a web link, then opens the URL given
 * through setUrl in that app. onCreate queries the package manager once for activities matching a
 * browsable VIEW intent with an http URI. That list is shared by the adapter, which shows each
 * app's icon and label, and by the OK handler. Tapping a row records its position in
 * selectedPosition and moves the selected state off the previous row. OK then starts an explicit
 * VIEW intent for the chosen activity. setUrl must be called before OK, or a toast is shown
 * instead.
 */
package com.obdara.app.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;

import java.util.List;

import app.util.NoopLogger;

public class BrowserListDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private BrowserAdapter adapter;

    private Button okButton, cancelButton;
    private PackageManager packageManager;
    private List<ResolveInfo> browsers;
    private LayoutInflater inflater;

    private String url;

    /**
     * -1 means no row has been chosen yet; onClick checks for it before indexing the browser list.
     */
    private int selectedPosition = -1;
    private List<ResolveInfo> queryBrowsers() {
        Intent intent =  new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        return packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Handles both buttons. Cancel falls through to dismiss. OK with a row and a non-empty URL
        // starts the chosen activity and then dismisses. OK missing either returns early, so the
        // dialog stays open.
        if (v.getId() == R.id.btnOk) {
            if (selectedPosition == -1 || TextUtils.isEmpty(this.url)) {
                Toast.makeText(getContext(), "请选择浏览器", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(this.url));
                String packageName = browsers.get(selectedPosition).activityInfo.packageName;
                // The activity started is the one the query found to take the link.
                String className = browsers.get(selectedPosition).activityInfo.name;
                NoopLogger.logDebug(className);
                // setClassName makes the intent explicit, so the chosen app opens directly instead
                // of the system chooser.
                intent.setClassName(packageName, className);
                getContext().startActivity(intent);
            }
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The package manager and browser list are fetched here, before onCreateView builds the
        // adapter that reads both while binding.
        packageManager = getContext().getPackageManager();
        browsers = queryBrowsers();
        inflater = LayoutInflater.from(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.browser_list_layout, container, false);
        recyclerView = root.findViewById(R.id.rvBrowerList);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        adapter = new BrowserAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        cancelButton = root.findViewById(R.id.btnCancel);
        okButton = root.findViewById(R.id.btnOk);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        return root;
    }

    class BrowserViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        public BrowserViewHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.ivAppIcon);
            appName = itemView.findViewById(R.id.tvAppName);
        }
    }

    class BrowserAdapter extends RecyclerView.Adapter<BrowserViewHolder> {

        @Override
        public void onBindViewHolder(BrowserViewHolder holder, int position) {
            Drawable drawable = browsers.get(position).activityInfo.loadIcon(packageManager);
            holder.appIcon.setImageDrawable(drawable);

            NoopLogger.logWarning(browsers.get(position).activityInfo.packageName);
            holder.appName.setText(packageManager.getApplicationLabel(browsers.get(position).activityInfo.applicationInfo).toString());
            // Restores the selected state on rebind, since a recycled view may still hold another
            // row's state.
            holder.itemView.setSelected(position == selectedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so it reflects the row's current
                    // place rather than the position it was bound at.
                    if (selectedPosition != holder.getLayoutPosition()) {
                        if (selectedPosition > -1) {
                            // 改变上一个选中颜色
                            View previous = layoutManager.findViewByPosition(selectedPosition);
                            // findViewByPosition returns null when the previous row is off screen.
                            // That row gets the right state from onBindViewHolder when it is bound
                            // again.
                            if (previous != null) {
                                previous.setSelected(false);
                            }
                        }
                        holder.itemView.setSelected(true);
                        selectedPosition = holder.getLayoutPosition();
                    }
                }
            });
        }

        @Override
        public BrowserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BrowserViewHolder(inflater.inflate(R.layout.browser_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // Zero rows until onCreate has run the query.
            return browsers == null? 0 : browsers.size();
        }
    }


}
