package app.filemanager.dialog;

import app.files.FileHelper;

import java.io.File;

/** File whose attributes are set from outside instead of being read from the file system. */
public class RootFile extends File
{

	public static final int DEFAULT_FLAGS = 0;
	public String canonicalPath;
	public boolean directory;
	public long modified, size;
	public String label;
	/** Unix permissions as three triads, for example "rwx r-x r--". */
	public String permissions;

	public RootFile(File parent, String child)
	{

		super(parent, child);
	}

	public File getCanonicalFile()
	{

		return new File(getCanonicalPath());
	}

	/**
	 * Falls back to the absolute path when no canonical path was set, so it never reads the file
	 * system.
	 */
	public String getCanonicalPath()
	{

		return this.canonicalPath == null ? this.getAbsolutePath() : this.canonicalPath;
	}

	public boolean isDirectory()
	{

		return this.directory;
	}

	public boolean isFile()
	{
		return !directory;
	}

	public boolean isHidden()
	{
		// A leading dot counts as hidden even when the platform check alone would not say so.
		return this.getName().startsWith(".") || super.isHidden();
	}

	public long lastModified()
	{
		return this.modified;
	}

	public long length()
	{
		return this.size;
	}

	public boolean exists()
	{
		return FileHelper.exists(this);
	}

} // Classe RootFile
