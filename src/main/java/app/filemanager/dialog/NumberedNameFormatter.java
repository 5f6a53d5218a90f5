package app.filemanager.dialog;

import app.util.AppUtils;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class NumberedNameFormatter
{

	public final String baseName;
	public int index;
	public final int maxNumber;

	public NumberedNameFormatter(String baseName, int maxNumber)
	{

		this.baseName = baseName;
		this.maxNumber = maxNumber;

	}

	/** Restituisce una String formattata come: [NOME] ([NUMERO]) o [NOME] ([NUMERO]).[ESTENSIONE] @return La String formattata */
	public String formatName(String originalName, int num)
	{

		// Returns null for a null name or a num of zero or below. The padding width is the number
		// of decimal digits of maxNumber: maxNumber=150 gives width 3,
		// so num 7 becomes "007".
		if (originalName == null || num <= 0) return null;

		String name = AppUtils.removeExtension(originalName);
		String ext = AppUtils.getExtension(originalName);

		// English locale keeps the digits ASCII whatever the device language.
		final Locale locale = Locale.ENGLISH;
		final NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setGroupingUsed(false);
		String maxNumberStr = String.valueOf(this.maxNumber);
		int cifre = maxNumberStr.length();
		nf.setMinimumIntegerDigits(cifre);
		// A num with more digits than the width loses its high-order digits: width 3 turns 1234
		// into "234".
		nf.setMaximumIntegerDigits(cifre);
		String suffisso = nf.format(num);
		if (ext == null || ext.isEmpty())
		{
			return String.format(locale, "%s (%s)", name, suffisso);
		}
		else
		{
			return String.format(locale, "%s (%s).%s", name, suffisso, ext);
		}
	}

} // Classe NumberedNameFormatter
