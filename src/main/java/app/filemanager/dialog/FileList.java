/*
 * Holds a list of absolute path strings and persists them with Java serialization in the app's
 * private files directory. fromFiles and fromPaths build instances and skip null entries. load
 * reads back the ArrayList that save writes, and falls back to an empty list on any failure, so it
 * never returns null. asFiles and iterator convert the stored paths to File objects through
 * AppUtils.toFiles on each call.
 */
package app.filemanager.dialog;

import android.content.Context;

import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lista serializzabile di percorsi di file, salvabile nella cartella privata dell'applicazione.
 */
@SuppressWarnings("serial")
public class FileList implements Serializable, Iterable<File>
{
	/**
	 * This list is the whole persisted state: save serializes it directly, and load casts what it
	 * reads back to List<String>.
	 */
	public final ArrayList<String> paths;

	public FileList()
	{
		this.paths = new ArrayList<>();
	}

	public FileList(int initCapacity)
	{
		this.paths = new ArrayList<>(initCapacity);
	}

	public static FileList fromFiles(List<File> files)
	{
		if (files != null)
		{
			FileList fl = new FileList(files.size());
			for (File f : files) fl.add(f);
			// Drops spare capacity left when null files were skipped: 5 files with 2 nulls gives
			// size 3 but capacity 5.
			fl.paths.trimToSize();
			return fl;
		}
		else
		{
			return new FileList();
		}
	}


	public static FileList fromPaths(List<String> paths)
	{
		if (paths != null)
		{
			FileList fl = new FileList(paths.size());
			for (String p : paths)
			{
				if (p != null) fl.paths.add(p);
			}
			fl.paths.trimToSize();
			return fl;
		}
		else
		{
			return new FileList();
		}
	}

	public static FileList load(Context context, String filename)
	{
		File f = new File(context.getFilesDir(), filename);
		FileInputStream fis = null;
		ObjectInputStream inFile = null;
		FileList outFileList = null;
		try
		{
			fis = new FileInputStream(f);
			inFile = new ObjectInputStream(fis);

			@SuppressWarnings("unchecked")
			List<String> paths = (List<String>)inFile.readObject();
			outFileList = FileList.fromPaths(paths);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// inFile or fis stays null when opening fails; the resulting NullPointerException on
			// close is caught and ignored.
			try
			{
				inFile.close();
			}
			catch (Exception ignore)
			{}
			try
			{
				fis.close();
			}
			catch (Exception ignore)
			{}
		}
		// A missing file, a read error or an unexpected object type all leave outFileList null,
		// which becomes an empty list here.
		return outFileList == null ? new FileList() : outFileList;
	}

	public boolean add(File item)
	{
		if (item != null)
		{
			String path = item.getAbsolutePath();
			boolean added = path != null && paths.add(path);
			return added;
		}
		return false;
	}

	public boolean save(Context context, String filename)
	{
		if (context == null) return false;

		File out = new File(context.getFilesDir(), filename);
		FileOutputStream fos = null;
		ObjectOutputStream outFile = null;

		boolean saved = false;
		try
		{
			fos = new FileOutputStream(out);
			outFile = new ObjectOutputStream(fos);
			outFile.writeObject(paths);
			// The last buffered bytes are written here, where a failure still counts.
			outFile.flush();
			// Reached only after writeObject and flush both succeed.
			saved = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				outFile.close();
			}
			catch (Exception ignore)
			{}
			try
			{
				fos.close();
			}
			catch (Exception ignore)
			{}
		}
		return saved;
	}

	public List<File> asFiles()
	{
		return AppUtils.toFiles(paths);
	}

	@Override
	public Iterator<File> iterator()
	{
		return asFiles().iterator();
	}

	public int size()
	{
		return paths.size();
	}

} // classe FileList
