/*
 * Lists the audio albums so one can be picked for a playlist. onCreateView starts a MediaListTask,
 * onListReady fills the adapter, and a tap on an album returns that album's paths to the calling
 * activity as its result and closes it.
 */
package it.Bratatix.egalfilemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filelist.CategoryAdapter;
import app.filemanager.dialog.FileList;
import app.media.query.CategoryItem;
import app.media.query.MediaListTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio albums (grouped as the album list groups them, preference "disposizione_files_audio");
 * a tap on one returns its files to the player, as a FileList under "elementi_da_riprodurre", and
 * closes ActivityAggiungiFileAPlaylist.
 */
public class FragmentAggiungiAPlaylistAlbum extends GeneralFragment implements MediaListTask.MediaListCallback,
        CategoryAdapter.CategoryClickListener {
    public CategoryAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The whole view is a bare RecyclerView built in code, with no empty view or progress
        // indicator, so it stays blank until the task answers.
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CategoryAdapter(getContext(), new ArrayList<>(), this);
        recyclerView.setAdapter(adapter);
        MediaListTask task = new MediaListTask(getActivity(), 3, this);
        // This uses the same grouping as FragmentAlbums.refresh: preference 0 (by folder) sets
        // mergeAlbums, and any other value leaves it false.
        task.mergeAlbums = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("disposizione_files_audio", 0) == 0;
        task.execute();
        return recyclerView;
    }

    @Override
    public void onListReady(List<CategoryItem> list) {
        // The task's list replaces the items outright, without sorting or filtering.
        adapter.items = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCategoryClick(CategoryItem item) {
        Intent data = new Intent();
        data.putExtra("elementi_da_riprodurre", FileList.fromPaths(item.paths));
        // The result is set before finish so that the calling activity receives it.
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }
}
