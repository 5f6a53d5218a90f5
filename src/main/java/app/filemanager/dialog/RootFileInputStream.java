/*
 * Streams a file's bytes from the standard output of a "su" process that runs cat on the file's
 * absolute path. The constructor sends the command and an exit to the shell's stdin and then
 * closes it. Every read method delegates to the process output, and close closes that stream and
 * destroys the process.
 */
package app.filemanager.dialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that reads a file through a root shell ("su" and "cat").
 */
public class RootFileInputStream extends InputStream
{

	public InputStream is;
	public Process process;

	public RootFileInputStream(File file) throws IOException
	{

		process = Runtime.getRuntime().exec("su");
		DataOutputStream os = new DataOutputStream(process.getOutputStream());
		is = process.getInputStream();
		// Single quotes keep the shell from interpreting the path
		os.write(("cat '" + file.getAbsolutePath().replace("'", "'\\''") + "'\n")
				.getBytes());
		os.flush();
		// Close the terminal
		os.writeBytes("exit\n");
		os.flush();
		// Closing stdin after exit marks the end of the shell's input, so it ends once cat
		// finishes.
		os.close();


	}

	@Override
	public int available() throws IOException
	{

		return this.is.available();
	}

	@Override
	public void close() throws IOException
	{
		this.is.close();
		// Ends the shell if it is still running, for example when the stream is closed before cat
		// has reached the end of the file.
		this.process.destroy();
	}

	@Override
	public synchronized void mark(int readlimit)
	{
		this.is.mark(readlimit);
	}

	@Override
	public boolean markSupported()
	{
		return this.is.markSupported();
	}

	@Override
	public int read() throws IOException
	{
		return this.is.read();
	}

	@Override
	public synchronized void reset() throws IOException
	{
		this.is.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		return this.is.skip(byteCount);
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return is.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		return is.read(buffer, offset, length);
	}

} ;
