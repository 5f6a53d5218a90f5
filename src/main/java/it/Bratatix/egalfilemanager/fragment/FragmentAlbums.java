package it.Bratatix.egalfilemanager.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.filelist.CategoryAdapter;
import app.filemanager.permissions.RadioClickListener;
import app.filemanager.permissions.SortDialog;
import app.filemanager.permissions.SortPreferenceHolder;
import app.media.query.CategoryItem;
import app.media.query.FileSorter;
import app.media.query.MediaListTask;
import app.util.SearchController;

import it.Bratatix.egalfilemanager.R;
import it.Bratatix.egalfilemanager.activity.ActivityMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one kind of media, opened from the home screen (1 images, 2 videos, 3 audio, 4
 * documents): each row shows the album's name, folder, number of items and a preview, and a tap
 * opens the album's items. The list can be refreshed, sorted and filtered by name; audio is grouped
 * by folder or by album (preference "disposizione_files_audio", 0 = by folder).
 */
public class FragmentAlbums extends GeneralFragment implements MediaListTask.MediaListCallback,
        CategoryAdapter.CategoryClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_MEDIA_TYPE = "media_type";

    public ActivityMain activity;
    public int mediaType;
    public CategoryAdapter adapter;
    public FileSorter albumSorter;
    public SearchController searchController;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout recyclerSwipeLayout, emptySwipeLayout;
    public LinearLayout progressLayout, resultLayout;
    /**
     * The albums as the last MediaListTask gave them, before sorting.
     */
    public List<CategoryItem> albums = new ArrayList<>();

    /**
     * The grouping dialog's listener: RadioClickListener saves the choice and refreshes this
     * fragment through it.
     */
    public static class SortListener implements SortPreferenceHolder.SortChangeListener {
        public final FragmentAlbums fragment;

        public SortListener(FragmentAlbums fragment) {
            this.fragment = fragment;
        }
    }

    public static FragmentAlbums newInstance(int mediaType) {
        FragmentAlbums fragment = new FragmentAlbums();
        Bundle args = new Bundle();
        args.putInt(ARG_MEDIA_TYPE, mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaType = requireArguments().getInt(ARG_MEDIA_TYPE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        activity = (ActivityMain) getActivity();
        activity.initActionBar();
        int[] titles = {R.string.home_immagini, R.string.home_video, R.string.home_audio, R.string.home_altri_files};
        activity.setActionBarTitle(titles[mediaType - 1]);
        albumSorter = new FileSorter(getDefaultPreferences());

        View root = inflater.inflate(R.layout.fragment_files, container, false);
        // No path bar and no floating button on this list.
        root.findViewById(R.id.path_scrollview).setVisibility(View.GONE);
        root.findViewById(R.id.fab).setVisibility(View.GONE);
        recyclerSwipeLayout = root.findViewById(R.id.swipe_layout_recyclerview);
        recyclerSwipeLayout.setOnRefreshListener(this);
        recyclerSwipeLayout.setColorSchemeResources(R.color.colorAccent);
        emptySwipeLayout = root.findViewById(R.id.swipe_layout_emptyview);
        emptySwipeLayout.setOnRefreshListener(this);
        emptySwipeLayout.setColorSchemeResources(R.color.colorAccent);
        progressLayout = root.findViewById(R.id.progress_layout);
        resultLayout = root.findViewById(R.id.result_layout);

        adapter = new CategoryAdapter(getContext(), new ArrayList<>(), this);
        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Follows the sort settings until onStop, as the file lists do.
        albumSorter.start();
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchController != null) searchController.collapseSearch();
        albumSorter.stop();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_albums, menu);
        menu.findItem(R.id.disposizione).setVisible(mediaType == 3);
        searchController = new SearchController((SearchView) menu.findItem(R.id.filtro).getActionView());
        searchController.setCallbacks(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.filtro:
                return true;
            case R.id.aggiorna:
                refresh();
                return true;
            case R.id.ordina:
                // The dialog changes the sorter in place; its OK sorts the albums again.
                new SortDialog(getContext(), albumSorter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showAlbums();
                    }
                }).createDialog().show();
                return true;
            case R.id.disposizione:
                showGroupingDialog();
                return true;
            default:
                return getActivity().onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        refresh();
        recyclerSwipeLayout.setRefreshing(false);
        emptySwipeLayout.setRefreshing(false);
    }

    /**
     * Lists the albums again in the background; onListReady shows them.
     */
    public void refresh() {
        progressLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        MediaListTask task = new MediaListTask(getActivity(), mediaType, this);
        task.mergeAlbums = getDefaultPreferences().getInt("disposizione_files_audio", 0) == 0;
        task.execute();
    }

    @Override
    public void onListReady(List<CategoryItem> list) {
        albums = list;
        showAlbums();
    }

    /**
     * Shows the albums sorted, unfiltered; the empty view when there are none.
     */
    public void showAlbums() {
        if (searchController != null) searchController.collapseSearch();
        adapter.setFiltering(false);
        adapter.items = albumSorter.sortAlbums(albums);
        adapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        recyclerSwipeLayout.setVisibility(albums.isEmpty() ? View.GONE : View.VISIBLE);
        emptySwipeLayout.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Audio by folder (first button) or by album (second); OK saves a changed choice and lists again.
     */
    public void showGroupingDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_disposizione_audio, null);
        RadioButton byFolder = view.findViewById(R.id.radio_per_cartella);
        RadioButton byAlbum = view.findViewById(R.id.radio_per_album);
        SharedPreferences preferences = getDefaultPreferences();
        int current = preferences.getInt("disposizione_files_audio", 0);
        (current == 0 ? byFolder : byAlbum).setChecked(true);
        SortPreferenceHolder holder = new SortPreferenceHolder(getContext(), current, new SortListener(this));
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.disposizione_files_audio)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new RadioClickListener(holder, byFolder, byAlbum))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Opens the album's items. The album is looked up again by its id in a list of this fragment's
     * media type.
     */
    @Override
    public void onCategoryClick(CategoryItem item) {
        FragmentElementiAlbum fragment = new FragmentElementiAlbum();
        Bundle args = new Bundle();
        args.putLong("id_album", item.id);
        args.putInt("media_type", mediaType);
        args.putString("nome_album", item.getName());
        fragment.setArguments(args);
        activity.replaceFragment(fragment);
    }
}
