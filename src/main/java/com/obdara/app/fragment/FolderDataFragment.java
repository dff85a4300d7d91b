/*
 * Lists the FileInfo entries passed in the "file_data" argument and hands the tapped one back to
 * the host activity. onCreateView inflates the layout and finds the RecyclerView, and
 * onActivityCreated then fills it. A click sets result code 10137 with the chosen entry under
 * "file_data" and finishes the activity.
 */
package com.obdara.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.adapterhelper.FolderDataRecycleAdapter;
import com.obdara.app.ke.R;
import com.obdara.app.modes.FileInfo;

import java.util.ArrayList;

public class FolderDataFragment extends Fragment implements FolderDataRecycleAdapter.FileClickListener {

    private RecyclerView recyclerView;

    private void initData() {
        // The arguments must carry a parcelable list under "file_data". recyclerView is already
        // set, because onCreateView runs before onActivityCreated.
        ArrayList<FileInfo> fileInfos = this.getArguments().getParcelableArrayList("file_data");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // This fragment is passed as the click listener, so row taps arrive in onFileClick.
        FolderDataRecycleAdapter folderDataRecycleAdapter = new FolderDataRecycleAdapter(this.getActivity(), fileInfos, this);
        recyclerView.setAdapter(folderDataRecycleAdapter);
    }


    @Override
    public void onFileClick(FileInfo fileInfo) {

        Intent intent = new Intent();
        intent.putExtra("file_data", fileInfo);
        // The result is set before finish so it is delivered when the activity closes.
        getActivity().setResult(10137, intent);
        getActivity().finish();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc, container, false);
        recyclerView = view.findViewById(R.id.rv_doc);

        return view;
    }
}
