/*
 * Stateless helpers for file names and paths, MIME types from extensions, File and path list
 * conversions, FileProvider URIs, orientation locking, custom toasts, spinner filling and running
 * shell commands through sh or su. The object has no fields, so each call works only on its
 * arguments and the given Context. Several helpers chain together: getFileExtension,
 * removeExtension and getMimeType build on getExtension. The popola extensions and clearSpinner
 * end in setSpinnerItems, and runRootCommands is runShellCommands with root.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.view.Display
import android.view.Gravity
import android.view.Surface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import it.Bratatix.egalfilemanager.R

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale

object AppUtils {

	/**
	 * Compares canonical paths, so links and ".." segments are resolved before the prefix test; a
	 * null file or an IOException gives false.
	 */
	@JvmStatic
	fun isInCacheDir( file: File?, context: Context ): Boolean {
		if ( file == null ) return false
		else return try {
			file.canonicalPath.startsWith( context.cacheDir.canonicalPath )
		} catch ( e: IOException ) {
			false
		}
	}

	/**
	 * Rejects null, names that are empty once spaces and control characters are trimmed, and names
	 * holding any of the nine characters below: "a:b" and "  " give false, "a b.txt" gives true.
	 */
	@JvmStatic
	fun isValidFileName( filename: String? ): Boolean {
		if ( filename == null || filename.trim { it <= ' ' }.isEmpty() ) return false

		val charsToCheck = arrayOf( "|", "\\", "?", "*", "<", ">", "\"", ":", "/" )

		for ( i in charsToCheck.indices )
			if ( filename.contains( charsToCheck[ i ] ) ) {
				return false
			}
		return true
	}

	@JvmStatic
	fun getFileExtension(file: File?): String? {
		if ( file == null ) return null
		return getExtension( file.name )
	}

	/**
	 * Returns the text after the last dot, never null for a non-null input: "a.tar.gz" gives "gz",
	 * while ".nomedia" and "README" give "" because a dot at index 0 does not count.
	 */
	@JvmStatic
	fun getExtension(filePath: String?): String? {
		if ( filePath == null ) return null
		val extensionStartAt = filePath.lastIndexOf('.')
		return if ( extensionStartAt > 0 ) filePath.substring(extensionStartAt + 1)
		else ""
	}

	@JvmStatic
	fun getFileBaseName(file: File?): String? {
		if ( file == null ) return null
		return removeExtension( file.name )
	}

	@JvmStatic
	fun removeExtension(filePath: String?): String? {
		if ( filePath == null ) return null
		// Cuts at the last "." + extension, so "a.tar.gz" gives "a.tar"; for a name with no
		// extension getExtension returns "" and the search for "." still finds the last dot, if
		// any, except a leading one: a dot-file such as ".nomedia" keeps its whole name.
		val indexOfLastDot: Int = filePath.lastIndexOf("." + getExtension(filePath))
		return if ( indexOfLastDot > 0 ) filePath.substring(0, indexOfLastDot)
		else filePath
	}

	@JvmStatic
	fun getMimeType(file: File?): String? {
		if ( file == null ) return null
		return getMimeType( file.name )
	}

	@JvmStatic
	fun getMimeType(filePath: String?): String {
		var mime = "*/*"

		if ( filePath != null && filePath.isNotEmpty() ) {
			val mimeExt = getExtension(filePath)!!.lowercase( Locale.getDefault() )
			// ogg and flv are fixed here before MimeTypeMap is asked, so its own answer for them
			// is never used.
			val detectedMime: String? = if (mimeExt.equals("ogg", ignoreCase = true))
				"audio/ogg"
			else if (mimeExt.equals("flv", ignoreCase = true))
				"video/x-flv"
			else
				MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeExt)

			// jar and zipx are used only when MimeTypeMap returns no type for them.
			if ( detectedMime == null ) {
				if ( "jar".equals( mimeExt, ignoreCase = true ) )
					mime = "application/java-archive"
				else if ( "zipx".equals( mimeExt, ignoreCase = true ) )
					mime = "application/zip"
			} else mime = detectedMime
		}

		return mime
	}

	@JvmStatic
	fun isTelevision( context: Context ): Boolean {
		val modeManager = context.getSystemService( Context.UI_MODE_SERVICE ) as UiModeManager
		return modeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
	}

	/**
	 * The parent is resolved first and the file rebuilt under it, so only a link in the last
	 * element makes canonical and absolute paths differ. A link /a/x pointing at /b/y gives true,
	 * while /l/x, where only the directory /l is a link, gives false. An IOException gives false.
	 */
	@JvmStatic
	fun isSymlink( file: File? ): Boolean {
		if ( file == null ) return false
		var f: File = file
		try {
			if( f.parent != null ) {
				val couldBeDir = f.parentFile.canonicalFile
				f = File( couldBeDir, f.name )
			}
			return f.canonicalFile != f.absoluteFile
		} catch ( e: IOException ) {
			return false
		}
	}


	/**
	 * Null entries are skipped, so the result can be shorter than the input; a null list gives a
	 * new empty list, as toFiles does.
	 */
	@JvmStatic
	fun toPaths(files: List<File>?): ArrayList<String?> {
		return if ( files != null ) {
			val paths = ArrayList<String?>( files.size )
			for ( f in files ) if ( f != null ) paths.add( f.absolutePath )
			paths.trimToSize()
			paths
		} else ArrayList()
	}

	@JvmStatic
	fun toFiles(paths: List<String?>?): List<File> {
		return if ( paths != null ) {
			val files = ArrayList<File>( paths.size )
			for ( path in paths ) if ( path != null ) files.add(File(path))
			files.trimToSize()
			files
		} else ArrayList()
	}

	/**
	 * The authority is the package name plus ".fileprovider" and must match a FileProvider
	 * declared for the app; FileProvider throws IllegalArgumentException for files outside its
	 * configured paths.
	 */
	@JvmStatic
	fun getUriForFile( context: Context, file: File? ): Uri? {
		if ( file == null ) return null
		val fileProviderAuthority = context.applicationContext.packageName + ".fileprovider"
		return FileProvider.getUriForFile( context, fileProviderAuthority, file )
	}


	/**
	 * Does nothing for a null or finishing activity; unlockOrientation releases the lock.
	 */
	@SuppressLint("WrongConstant")
	@JvmStatic
	fun lockOrientation( activity: Activity? ) {
		if ( activity == null || activity.isFinishing ) return
		// SCREEN_ORIENTATION_LOCKED is available from API 18; older versions derive a
		// fixed orientation from rotation and size below.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ) activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
		else {
			val display: Display = activity.windowManager.defaultDisplay
			val rotation: Int = display.rotation

			val displaySize = Point()
			display.getSize(displaySize)
			val requestedOrientation: Int

			// Rotation alone cannot tell portrait from landscape, so the size is checked too:
			// rotation 0 with 1080x1920 gives PORTRAIT, and rotation 0 with 1920x1080 gives
			// LANDSCAPE.
			if ( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) {
				requestedOrientation =
					if ( displaySize.x <= displaySize.y ) {
						if ( rotation == Surface.ROTATION_0 ) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					} else {
						if ( rotation != Surface.ROTATION_0 ) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					}
			} else { // rotation == 1 || rotation == 3
				// Rotation 90 with 1920x1080 gives LANDSCAPE, while rotation 90 with 1080x1920
				// gives REVERSE_PORTRAIT.
				requestedOrientation =
					if ( displaySize.x > displaySize.y ) {
						if ( rotation == Surface.ROTATION_90 ) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					} else {
						if ( rotation != Surface.ROTATION_90 ) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
					}
			}
			activity.requestedOrientation = requestedOrientation
		}
	}

	@JvmStatic
	fun unlockOrientation(activity: Activity?) {
		if ( activity == null || activity.isFinishing ) return
		activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
	}


	@JvmStatic
	fun makeColoredToastFromRes( context: Context, resID: Int, duration: Int ): Toast {
		return makeColoredToast( context, context.getString(resID), duration )
	}


	/**
	 * Inflates colored_toast, sets its text, hides its image and places it at the bottom with a
	 * 70-pixel offset. The context is cast to Activity to find the container, so any other context
	 * or a missing resource lands in the catch blocks and returns a plain Toast.makeText toast.
	 */
	@JvmStatic
	fun makeColoredToast(context: Context, message: String, duration: Int): Toast {
		val toast: Toast

		try {
			val toastBackgroundColor = ContextCompat.getColor(context, R.color.colored_toast_background)

			val layoutInflater = context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) as LayoutInflater
			val layout = layoutInflater.inflate(R.layout.colored_toast, ( (context as Activity).findViewById<View>(R.id.colored_toast_container) as ViewGroup? ) )

			val textView = layout.findViewById<TextView>( R.id.textView )
			textView.text = message
			layout.findViewById<ImageView>(R.id.imageView).setVisibility( View.GONE )

			toast = Toast( context )
			toast.setGravity( Gravity.BOTTOM, 0, 70 )

			toast.duration = duration
			toast.view = layout
		} catch (e: Resources.NotFoundException) {
			return Toast.makeText(context, message, duration)
		} catch (e: Exception) {
			return Toast.makeText(context, message, duration)
		}
		return toast
	}


	/**
	 * Each popola overload only builds a String array for setSpinnerItems with the myspinner
	 * layout, so a selection whose text is still present is kept.
	 */
	@JvmStatic
	fun Spinner.popola( values: List<String> ) {
		setSpinnerItems( this, values.toTypedArray(), R.layout.myspinner )
	}


	@JvmStatic
	fun Spinner.popola( vararg valuesIds: Int ) {
		val items = mutableListOf<String>()
		for ( resID in valuesIds ) {
			items.add( this.context.getString( resID ) )
		}
		setSpinnerItems( this, items.toTypedArray(), R.layout.myspinner )
	}


	@JvmStatic
	fun Spinner.popola( vararg values: String ) {
		setSpinnerItems( this, arrayOf( *values ), R.layout.myspinner )
	}


	/** Leaves the spinner with no items. */
	@JvmStatic
	fun clearSpinner( spinner: Spinner ) {
		setSpinnerItems( spinner, arrayOf(), R.layout.myspinner )
	}


	/**
	 * The selected text is read from the old adapter before it is replaced, and the first equal
	 * new item is reselected. With "B" selected and new items ["A", "B", "B"], position 1 is
	 * chosen; with no match, no selection is set here.
	 */
	@JvmStatic
	fun setSpinnerItems( spinner: Spinner, items: Array<String>, layout: Int ) {
		// Get previous selected index
		var previousPosition = -1
		if ( spinner.selectedItem != null ) {
			val previousSelectedItem = spinner.selectedItem.toString()

			for ( i in items.indices ) {
				if ( items[ i ] == previousSelectedItem ) {
					previousPosition = i
					break
				}
			}
		}

		val adapter = ArrayAdapter( spinner.context, layout, items )
		adapter.setDropDownViewResource( R.layout.myspinner_dropdown )
		spinner.adapter = adapter

		// Select same previous option
		if ( previousPosition >= 0 ) spinner.setSelection( previousPosition, true )
	}


	/**
	 * All commands go to one process, and stdout lines are collected. Stderr lines are appended
	 * after them only when isRoot is true. Any exception is printed and the lines gathered so far
	 * are returned, so an empty list can mean failure or no output.
	 */
	@JvmStatic
	fun runShellCommands( isRoot: Boolean, vararg commands: String ): List<String> {
		val output = mutableListOf<String>()
		var os: DataOutputStream? = null
		var reader: BufferedReader? = null
		var errorReader: BufferedReader? = null

		try {
			// Starts "su" only when isRoot asks for it, otherwise a plain "sh"; isRoot also decides
			// whether stderr lines are appended.
			val process = Runtime.getRuntime().exec( if ( isRoot ) "su" else "sh" )
			os = DataOutputStream( process.outputStream )
			reader = BufferedReader( InputStreamReader(process.inputStream, "UTF-8") )
			errorReader = BufferedReader( InputStreamReader(process.errorStream, "UTF-8") )

			for ( command in commands ) {
				os.write( "$command\n".toByteArray() )
				os.flush()
			}

			// Without this exit the shell would keep waiting for input and neither read loop would
			// reach end of stream.
			os.writeBytes("exit\n")
			os.flush()

			// Both pipes are read while the process runs (stderr on its own thread), so a command
			// producing more than a pipe buffer can hold does not stall it.
			val errors = mutableListOf<String>()
			val errorStream = errorReader
			val errorThread = Thread {
				try {
					while (true) {
						val line = errorStream.readLine() ?: break
						errors.add( line )
					}
				} catch ( e: IOException ) {}
			}
			errorThread.start()

			// Read the output of root process
			try {
				while (true) {
					val line = reader.readLine() ?: break
					output.add( line )
				}
			} catch ( e: IOException ) {}

			try {
				process.waitFor()
				// Joining the stderr thread before errors is used makes its lines complete and
				// visible here.
				errorThread.join()
			} catch ( e: InterruptedException ) { e.printStackTrace() }

			// Read the error of root process
			if ( isRoot ) output.addAll( errors )
		} catch ( e: Exception ) { e.printStackTrace() }
		finally {
			try { os?.close()          } catch ( e: Exception ) {}
			try { reader?.close()      } catch ( e: Exception ) {}
			try { errorReader?.close() } catch ( e: Exception ) {}
		}
		return output
	}


	@JvmStatic
	fun runRootCommands( vararg commands: String ): List<String> {
		return runShellCommands(true, *commands)
	}


	/**
	 * Removes both the ASCII colon and the full-width colon, so "Size:" becomes "Size".
	 */
	@JvmStatic
	fun String.togli2punti(): String {
		return this.replace(":", "").replace("：", "")
	}
}
