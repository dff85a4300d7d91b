/*
 * Lists files as RecyclerView rows that show a type glyph, a name, a formatted size and a time,
 * and reports row taps to a FileClickListener. The glyph comes from an icon font that the
 * constructor loads once from the app assets. getFileIcon maps the path's extension to a string
 * resource holding the glyph, and onBindViewHolder sets both the typeface and that text on the
 * icon TextView.
 */
package com.obdara.app.adapterhelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.ke.R;
import com.obdara.app.modes.FileInfo;

import java.util.List;

import app.util.FileDirs;

public class FolderDataRecycleAdapter extends RecyclerView.Adapter<FolderDataRecycleAdapter.ViewHolder> {


    private Context context;

    private List<FileInfo> files;

    /**
     * May be null, in which case taps are ignored.
     */
    private FileClickListener listener;

    private Typeface typeface;

    public FolderDataRecycleAdapter(Context context, List<FileInfo> files, FileClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
        // Loaded once per adapter; Typeface.createFromAsset throws if iconfont.ttf is not among
        // the assets.
        typeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
    }

    @Override
    public void onBindViewHolder(@NonNull FolderDataRecycleAdapter.ViewHolder holder, final int position) {

        // The glyph strings render as icons only in this font.
        holder.icon.setTypeface(typeface);
        holder.icon.setText(getFileIcon(files.get(position).getFilePath()));

        holder.title.setText(files.get(position).getFileName());
        holder.size.setText(FileDirs.formatFileSize(files.get(position).getFileSize()));

        holder.time.setText(files.get(position).getTime());

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) listener.onFileClick(files.get(position));
            }
        });
    }

    @NonNull
    @Override
    public FolderDataRecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.adapter_folder_data_rv_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // files must not be null, since size() is called on it directly.
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout root;

        TextView title;
        TextView size;
        TextView time;
        TextView icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.rl_main);

            title = itemView.findViewById(R.id.tv_content);
            size = itemView.findViewById(R.id.tv_size);
            time = itemView.findViewById(R.id.tv_time);

            icon = itemView.findViewById(R.id.tv_ttf);

        }
    }

    /**
     * Tests the extension groups in a fixed order (Word, PowerPoint, Excel, PDF, zip, text, APK)
     * and returns the glyph of the first group that FileDirs.matchesExtension accepts. Where a
     * format has both forms, such as doc and docx, both sit in the same group and share one icon.
     * A path whose extension is in no group yields an empty string, which leaves the icon text
     * blank.
     */
    private String getFileIcon(String filePath) {
        if (FileDirs.matchesExtension(filePath, new String[]{"doc", "docx"}))
            return context.getString(R.string.icon_word);
        else if (FileDirs.matchesExtension(filePath, new String[]{"ppt", "pptx"}))
            return context.getString(R.string.icon_ppt);
        else if (FileDirs.matchesExtension(filePath, new String[]{"xls", "xlsx"}))
            return context.getString(R.string.icon_xls);
        else if (FileDirs.matchesExtension(filePath, new String[]{"pdf"}))
            return context.getString(R.string.icon_pdf);
        else if (FileDirs.matchesExtension(filePath, new String[]{"zip"}))
            return context.getString(R.string.icon_zip);
        else if (FileDirs.matchesExtension(filePath, new String[]{"txt"}))
            return context.getString(R.string.icon_txt);
        else if (FileDirs.matchesExtension(filePath, new String[]{"apk"}))
            return context.getString(R.string.icon_apk);
        else
            return "";
    }

    /**
     * Receives the FileInfo of the tapped row.
     */
    public interface FileClickListener {
        void onFileClick(FileInfo file);
    }
}
