package app.filemanager.dialog;

import android.content.SharedPreferences;
import android.os.Environment;

import it.Bratatix.egalfilemanager.fileutils.TroppiElementiException;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stores the favorite folders in the SharedPreferences. */
public class FavoritesStore
{

	public final SharedPreferences prefs;
	public final Comparator<File> fileNameComparator = new Comparator<File>()
	{

		// Sorts by name ignoring case and breaks ties by absolute path, so two different files
		// never compare as equal.
		public int compare(File f1, File f2)
		{

			int diffNomi = f1.getName().toLowerCase()
							.compareTo(f2.getName().toLowerCase());
			if (diffNomi == 0)
			{
				return f1.getAbsolutePath().compareTo(f2.getAbsolutePath());
			}
			return diffNomi;
		}
	};

	public FavoritesStore(SharedPreferences prefs)
	{

		this.prefs = prefs;
	}

	/** Adds the given files to the favorites ({@link android.os.Environment#DIRECTORY_DOWNLOADS} and {@link android.os.Environment#DIRECTORY_DCIM} by default)
	 * @param preferites new favorites to insert
	 * @throws TroppiElementiException too many items inserted
	 */
	public void addFavorites(List<File> preferites) throws TroppiElementiException
	{

		if (preferites == null || preferites.isEmpty())
		{
			return;
		}
		else if (preferites.size() > 10)
		{
			throw new it.Bratatix.egalfilemanager.fileutils.TroppiElementiException();
		}
		Set<String> favs = prefs
						.getStringSet("favorites", defaultFavorites());
		// Necessario creare una copia: il Set restituito da getStringSet non va modificato
		favs = new HashSet<>(favs);
		String preferito;
		for (File f : preferites)
		{
			preferito = f.getAbsolutePath();
			// Paths already present are not added twice because the store is a set.
			favs.add(preferito);
		}
		prefs.edit().putStringSet("favorites", favs).apply();

	}

	public final Set<String> defaultFavorites()
	{

		Set<String> favs = new HashSet<>();
		File dir;
		dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		favs.add(dir.getAbsolutePath());
		dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		favs.add(dir.getAbsolutePath());

		return favs;
	}

} // Classe FavoritesStore
