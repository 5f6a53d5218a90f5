package e.a.c.thumbnail.loader;

import java.io.File;

/**
 * Model per convertire un file audio (ad esempio .mp3) in una miniatura
 */
public class AudioModel {
    /**
     * The audio file whose embedded picture is used as the thumbnail.
     */
    public File file;

    public AudioModel(File file) {
        this.file = file;
    }
}
