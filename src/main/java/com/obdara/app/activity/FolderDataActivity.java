/*
 * Scans external storage for document files on first creation and passes them as a parcelable list
 * to FolderDataFragment, which fills the whole content area. After a recreation the fragment
 * manager restores the fragment with its arguments, so no second scan runs.
 */
package com.obdara.app.activity;

import android.os.Bundle;
import android.os.Environment;

import com.obdara.app.fragment.FolderDataFragment;
import com.obdara.app.modes.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.util.FileDirs;

/**
 * The upload's "file" row: lists the document files on the storage in FolderDataFragment, which
 * returns the tapped one with result code 10137 and extra "file_data".
 */
public class FolderDataActivity extends BaseActivity {
    /** The types FolderDataRecycleAdapter has a glyph for. */
    private static final String[] DOCUMENTS = {"doc", "docx", "ppt", "pptx", "xls", "xlsx", "pdf", "zip", "txt", "apk"};
    /**
     * Formats each file's last-modified time to the minute; Locale.US keeps the digits Latin.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<FileInfo> files = new ArrayList<>();
            findDocuments(Environment.getExternalStorageDirectory(), files);
            Bundle args = new Bundle();
            args.putParcelableArrayList("file_data", files);
            FolderDataFragment fragment = new FolderDataFragment();
            fragment.setArguments(args);
            // android.R.id.content is the activity's root view, so no layout needs to be set.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private void findDocuments(File dir, ArrayList<FileInfo> found) {
        File[] files = dir.listFiles();
        // listFiles gives null for directories that can't be read, and those are skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Depth-first: files in subfolders join the list in the order they are reached.
                findDocuments(file, found);
            } else if (FileDirs.matchesExtension(file.getName(), DOCUMENTS)) {
                found.add(new FileInfo(file.getName(), file.getPath(), file.length(), format.format(new Date(file.lastModified()))));
            }
        }
    }
}
