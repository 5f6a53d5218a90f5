/*
 * Checks the numeric type code that FileUtils.getFileType returns for eleven names, each paired by
 * index with its expected code.
 */
package app.device;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileTypeTest {

    @Test
    public void eachKindOfFileGetsItsCode() {
        String[] names = {"notes.txt", "song.mp3", "clip.mp4", "Photo.JPG", "manual.pdf",
                "pack.zip", "letter.docx", "sheet.xlsx", "app.apk", "data.xyz", "README"};
        // Photo.JPG giving 4 shows that upper case still matches; an unknown extension and a name
        // without one both give 0.
        int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 0};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], codes[i], FileUtils.getFileType(new File("/sdcard/" + names[i])));
        }
    }
}
