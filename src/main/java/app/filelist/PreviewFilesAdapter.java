/*
 * Shows local files as large preview cards built from the view_anteprima_files layout. Each card
 * pairs a big preview image with a small type badge. FilesAdapter supplies the data, filtering and
 * selection. PreviewFileViewHolder picks the badge from the file type code, and it loads a
 * thumbnail into the preview image when previews are enabled.
 */
package app.filelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.device.FileUtils;
import app.ui.StringUtils;
import app.ui.util.FormatUtil;

import it.Bratatix.egalfilemanager.R;

import java.io.File;

public class PreviewFilesAdapter extends FilesAdapter {

    public PreviewFilesAdapter(
        Context context,
        FileListener listener) {
        super(context, listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = StringUtils.inflate(parent, R.layout.view_anteprima_files, parent, false);
        return new PreviewFileViewHolder(view);
    }

    public final class PreviewFileViewHolder extends LocalFileViewHolder {

        public final View rootView;
        public final TextView nameView;
        public final ImageView previewImage;
        public final ImageView shortcutBadge;
        public final ImageView typeIcon;

        public PreviewFileViewHolder(View itemView) {
            super(itemView, R.id.checkbox_selezionato);

            rootView = itemView;

            nameView = itemView.findViewById(R.id.text_view_nome_file);
            previewImage = itemView.findViewById(R.id.image_view_anteprima);
            typeIcon = itemView.findViewById(R.id.image_view_miniatura);
            shortcutBadge = itemView.findViewById(R.id.collegamentoImageView);
        }

        @Override
        public void bind(int position) {
            File file = displayedFiles.get(position);
            nameView.setText(file.getName());

            // The scale type is reset on every bind; CENTER shows the drawable unscaled in the
            // middle of the view.
            previewImage.setScaleType(ImageView.ScaleType.CENTER);

            if (file.isDirectory()) {
                // Folders get the folder image and the folder badge, and no thumbnail is requested
                // for them.
                previewImage.setImageResource(R.drawable.ico_cartella);
                typeIcon.setImageResource(R.drawable.miniatura_cartella);
            } else {
                previewImage.setImageResource(FileUtils.getIconResource(file));
                // Each type code from FileUtils.getFileType selects its own badge drawable. Any
                // code outside 1 to 9 falls back to the generic file badge.
                int estensione = FileUtils.getFileType(file);
                int miniatura;
                switch (estensione) {
                    case 1:
                        miniatura = R.drawable.miniatura_file_testo;
                        break;
                    case 2:
                        miniatura = R.drawable.miniatura_file_audio;
                        break;
                    case 3:
                        miniatura = R.drawable.miniatura_file_video;
                        break;
                    case 4:
                        miniatura = R.drawable.miniatura_file_immagine;
                        break;
                    case 5:
                        miniatura = R.drawable.miniatura_file_pdf;
                        break;
                    case 6:
                        miniatura = R.drawable.miniatura_file_zip;
                        break;
                    case 7:
                        miniatura = R.drawable.miniatura_file_word;
                        break;
                    case 8:
                        miniatura = R.drawable.miniatura_file_excel;
                        break;
                    case 9:
                        miniatura = R.drawable.miniatura_file_apk;
                        break;
                    default:
                        miniatura = R.drawable.miniatura_file;
                }
                typeIcon.setImageResource(miniatura);
                if (showPreviews) {
                    // The thumbnail is requested at 200 by 120 dp, converted to pixels for this
                    // view's context, so it is wider than tall, unlike the square list requests.
                    FileUtils.loadThumbnail(file, previewImage,
                        (int) FormatUtil.dpToPx(previewImage.getContext(), 200.0F),
                        (int) FormatUtil.dpToPx(previewImage.getContext(), 120.0F));
                }
            }

            // Only the preview image and the name are dimmed for hidden files; the type badge
            // keeps full opacity.
            applyHiddenStyle(PreviewFilesAdapter.this, file, previewImage,
                nameView);
            updateBadgeVisibility(file, shortcutBadge);
            setupListeners(file, PreviewFilesAdapter.this);
        }
    }
}
