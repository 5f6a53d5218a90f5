/*
 * Lists playlist files by base name. The row at selectedPosition is drawn in the theme accent
 * color and every other row in the default text color. The constructor resolves both colors once:
 * the accent as a resource id from the colorAccent theme attribute, and the default from a
 * throwaway TextView's color state list. Each bind attaches a PlayFileListener that holds this
 * adapter and the row's file.
 */
package app.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.ui.util.LocaleUtils;

import it.Bratatix.egalfilemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter implements SwipeCallback.SwipeListener {
    @NonNull
    public final Context context;
    @NonNull public final PlaylistClickListener listener;
    /**
     * Holds a resource id, not a color. ContextCompat.getColor turns it into a color on each bind
     * of the selected row.
     */
    public final int accentColorRes;
    /**
     * An already resolved color, taken from a plain TextView's default state, so rows that are not
     * selected match ordinary text in this theme.
     */
    public final int defaultTextColor;
    /**
     * Starts as an empty list that callers replace or fill. getItemCount and onBindViewHolder read
     * it directly.
     */
    public List<File> files;
    /**
     * Defaults to 0, so the first row is highlighted until a caller sets another position. Rows
     * only change color when they are rebound after this value changes.
     */
    public int selectedPosition;

    public PlaylistAdapter(@NonNull Context context,
                           @NonNull PlaylistClickListener listener) {
        super();
        this.context = context;
        this.files = new ArrayList<>();
        this.listener = listener;

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        accentColorRes = typedValue.resourceId;

        TextView textView = new TextView(context);
        ColorStateList colorStateList = textView.getTextColors();
        defaultTextColor = colorStateList.getDefaultColor();
    }


    /**
     * Has no methods. PlayFileListener is given the adapter itself rather than this listener.
     */
    public interface PlaylistClickListener {

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView nameView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.nomeTextView);
        }
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

        File file = files.get(position);

        String name = AppUtils.getFileBaseName(file);
        viewHolder.nameView.setText(name);

        // Both branches set a color, so a recycled holder loses an earlier highlight.
        if (selectedPosition == position) {
            viewHolder.nameView.setTextColor(
                    ContextCompat.getColor(context, accentColorRes)
            );
        } else {
            viewHolder.nameView.setTextColor(defaultTextColor);
        }

        viewHolder.itemView.setOnClickListener(
                new PlayFileListener(this, file)
        );

        // Alignment is checked again on every bind, against the adapter's context rather than the
        // row's.
        if (LocaleUtils.isRtl(context)) {
            viewHolder.nameView.setGravity(Gravity.RIGHT);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context, the same one the colors were resolved from, rather
        // than the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View v = inflater.inflate(
                R.layout.riga_playlist_musicplayer,
                parent,
                false
        );
        return new PlaylistViewHolder(v);
    }

}
