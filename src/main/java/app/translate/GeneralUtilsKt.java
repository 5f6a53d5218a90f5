/*
 * Static helpers for reading system properties with range checks, for string prefix, suffix,
 * region and replace tests with optional case folding, for little-endian packing into byte arrays,
 * and for small numeric, HTTP-status and collection tasks. Several methods take an int mask; each
 * set bit replaces one parameter with a fixed default before the real work runs. For example, bit
 * 4 resets a minimum to 1. The property readers form a chain: getSystemPropertyInt and
 * getSystemPropertyLong$default call getSystemPropertyLong, which reads through getSystemProperty.
 * Case-insensitive startsWith and endsWith go through regionMatches, and no method keeps state
 * between calls.
 */
package app.translate;

import kotlin.ExceptionsKt;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GeneralUtilsKt {
   public static final String getSystemProperty(String key) {
      String result;
      try {
         // A SecurityException is turned into null, so a property the process may not read looks
         // the same as one that is unset.
         result = System.getProperty(key);
      } catch (SecurityException e) {
         result = null;
      }

      return result;
   }

   /**
    * Bit 4 of mask replaces minValue with 1 and bit 8 replaces maxValue with Integer.MAX_VALUE.
    * The default and both bounds are ints, so any value that passes the range check fits back into
    * int through the cast.
    */
   public static int getSystemPropertyInt(String key, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
      if ((mask & 4) != 0) {
         minValue = 1;
      }

      if ((mask & 8) != 0) {
         maxValue = Integer.MAX_VALUE;
      }

      return (int)getSystemPropertyLong(key, defaultValue, minValue, maxValue);
   }

   public static final long getSystemPropertyLong(String key, long defaultValue, long minValue, long maxValue) {
      String property = getSystemProperty(key);
      // An unset property returns defaultValue unchanged, and the default itself is never
      // range-checked. With bounds 1..10, "5" yields 5, "0" throws the range error and "abc"
      // throws the unrecognized-value error.
      if (property != null) {
         Long result = StringsKt.toLongOrNull(property);
         if (result == null) {
            String message = "System property '" + key + "' has unrecognized value '" + property + "'";
            throw new IllegalStateException(message);
         }

         long longValue = result.longValue();
         // Both bounds are inclusive.
         if (minValue <= longValue && maxValue >= longValue) {
            defaultValue = longValue;
         } else {
            String message = "System property '" + key + "' should be in range " + minValue + ".." + maxValue + ", but is '" + longValue + '\'';
            throw new IllegalStateException(message);
         }
      }

      return defaultValue;
   }

   /**
    * The mask bits mean the same as in getSystemPropertyInt, but the defaults here are 1L and
    * Long.MAX_VALUE.
    */
   public static long getSystemPropertyLong$default(String key, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
      if ((mask & 4) != 0) {
         minValue = 1L;
      }

      if ((mask & 8) != 0) {
         maxValue = Long.MAX_VALUE;
      }

      return getSystemPropertyLong(key, defaultValue, minValue, maxValue);
   }

   public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase, int mask) {
      // Bit 2 of mask forces a case-sensitive comparison.
      if ((mask & 2) != 0) {
         ignoreCase = false;
      }

      Intrinsics.checkNotNullParameter($this$startsWith, "$this$startsWith");
      Intrinsics.checkNotNullParameter(prefix, "prefix");
      if (!ignoreCase) {
         return $this$startsWith.startsWith(prefix);
      } else {
         // The prefix is compared at offset 0 of both strings over its full length. A prefix
         // longer than the string makes String.regionMatches return false rather than throw.
         return regionMatches($this$startsWith, 0, prefix, 0, prefix.length(), ignoreCase);
      }
   }

   public static boolean endsWith(String $this$endsWith, String suffix, boolean ignoreCase, int mask) {
      if ((mask & 2) != 0) {
         ignoreCase = false;
      }

      Intrinsics.checkNotNullParameter($this$endsWith, "$this$endsWith");
      Intrinsics.checkNotNullParameter(suffix, "suffix");
      if (!ignoreCase) {
         return $this$endsWith.endsWith(suffix);
      } else {
         // When the suffix is longer than the string, the start offset is negative and the
         // comparison gives false. Example: "photo.JPG" against ".jpg" compares from offset 9 - 4
         // = 5 and matches.
         return regionMatches($this$endsWith, $this$endsWith.length() - suffix.length(), suffix, 0, suffix.length(), true);
      }
   }

   public static final <T> void appendElement(Appendable $this$appendElement, T element, Function1<? super T, ? extends CharSequence> transform) {
      try {
         Intrinsics.checkNotNullParameter($this$appendElement, "$this$appendElement");
         // When a transform is given, it decides the text for every element. Otherwise a Character
         // is appended as one char and any other non-text object goes through String.valueOf. A
         // CharSequence or null is appended directly, and for null the Appendable contract writes
         // the four characters "null".
         if (transform != null) {
            $this$appendElement.append(transform.invoke(element));
         } else if (element != null && !(element instanceof CharSequence)) {
            if (element instanceof Character) {
               $this$appendElement.append(((Character)element).charValue());
            } else {
               $this$appendElement.append(String.valueOf(element));
            }
         } else {
            $this$appendElement.append((CharSequence)element);
         }
      } catch (Throwable thrown) {
         // Appendable.append declares IOException; rethrowing through sneakyThrow lets it leave
         // unchanged although this method declares no throws clause.
         throw sneakyThrow(thrown);
      }
   }

   public static final <T> int collectionSizeOrDefault(Iterable<? extends T> $this$collectionSizeOrDefault, int defaultValue) {
      Intrinsics.checkNotNullParameter($this$collectionSizeOrDefault, "$this$collectionSizeOrDefault");
      // A plain Iterable cannot report its size without being walked, so the caller's fallback is
      // returned instead.
      return $this$collectionSizeOrDefault instanceof Collection ? ((Collection)$this$collectionSizeOrDefault).size() : defaultValue;
   }

   public static final <T> List<T> listOfSingle(T element) {
      // Collections.singletonList is immutable, so the result always holds exactly this one
      // element.
      List<T> list = Collections.singletonList(element);
      Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
      return list;
   }

   public static final <T> List<T> toList(Sequence<? extends T> $this$toList) {
      Intrinsics.checkNotNullParameter($this$toList, "$this$toList");
      ArrayList<T> list = new ArrayList<>();
      Iterator<? extends T> iterator = $this$toList.iterator();

      while(iterator.hasNext()) {
         T element = iterator.next();
         list.add(element);
      }

      // The whole sequence is consumed here, keeping iteration order, so an endless sequence never
      // returns.
      return CollectionsKt.optimizeReadOnlyList(list);
   }

   public static final <T> List<T> asList(T[] $this$asList) {
      Intrinsics.checkNotNullParameter($this$asList, "$this$asList");
      // Arrays.asList gives a fixed-size view over the same array: set writes through to the
      // array, while add and remove throw UnsupportedOperationException.
      List<T> list = Arrays.asList($this$asList);
      Intrinsics.checkNotNullExpressionValue(list, "ArraysUtilJVM.asList(this)");
      return list;
   }

   @SuppressWarnings("unchecked")
   public static final <T> Sequence<T> asSequence(Iterator<? extends T> $this$asSequence) {
      Intrinsics.checkNotNullParameter($this$asSequence, "$this$asSequence");
      Sequence sequence = SequencesKt.asSequence($this$asSequence);
      Intrinsics.checkNotNullParameter(sequence, "$this$constrainOnce");
      // wraps the sequence so that it can be iterated only once
      return !(sequence instanceof ConstrainedOnceSequence) ? new ConstrainedOnceSequence<>(sequence) : sequence;
   }

   public static boolean isAsciiDigit(char c) {
      return c >= '0' && c <= '9';
   }

   public static boolean isInformationalCode(int code) {
      // The lower bound is inclusive and the upper exclusive, so this and the two checks below
      // cover the HTTP status classes 1xx, 3xx and 2xx.
      return 100 <= code && 200 > code;
   }

   public static boolean isRedirectCode(int code) {
      return 300 <= code && 400 > code;
   }

   public static boolean isSuccessfulCode(int code) {
      return 200 <= code && 300 > code;
   }

   /**
    * Sizes a hash map so expectedSize entries stay under a 0.75 load factor. For example, 12 gives
    * 12 / 0.75 + 1 = 17, and 2 gives 3. From 2^30 upward the result is Integer.MAX_VALUE, and
    * negative input is returned unchanged.
    */
   public static final int calculateHashMapCapacity(int expectedSize) {
      if (expectedSize < 0) {
         return expectedSize;
      } else if (expectedSize < 3) {
         return expectedSize + 1;
      } else {
         return expectedSize < 1073741824 ? (int)(expectedSize / 0.75F + 1.0F) : Integer.MAX_VALUE;
      }
   }

   public static final boolean charEqualsIgnoreCase(char first, char second, boolean ignoreCase) {
      if (!ignoreCase) {
         return first == second;
      } else {
         // Both case directions are checked because some characters fold in only one of them. For
         // example, U+0130 and 'i' have different upper cases but the same lower case.
         return first == second || Character.toUpperCase(first) == Character.toUpperCase(second) || Character.toLowerCase(first) == Character.toLowerCase(second);
      }
   }

   public static final String getClassSimpleName(Object $this$getClassSimpleName) {
      return $this$getClassSimpleName.getClass().getSimpleName();
   }

   public static final void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {
      Intrinsics.checkNotNullParameter($this$addSuppressed, "$this$addSuppressed");
      Intrinsics.checkNotNullParameter(exception, "exception");
      // Throwable.addSuppressed throws IllegalArgumentException when given the throwable itself,
      // so self-suppression is skipped instead.
      if ($this$addSuppressed != exception) {
         ExceptionsKt.addSuppressed($this$addSuppressed, exception);
      }

   }

   public static final String hexIdentityHash(Object $this$hexIdentityHash) {
      // The identity hash is used, so an overridden hashCode does not change the text.
      return Integer.toHexString(System.identityHashCode($this$hexIdentityHash));
   }

   public static final int checkRadix(int radix) {
      // The range 2..36 is inclusive and matches Character.MIN_RADIX..MAX_RADIX. For example, 16
      // is returned and 37 throws.
      if (2 <= radix && 36 >= radix) {
         return radix;
      } else {
         String message = "radix " + radix + " was not in valid range " + new IntRange(2, 36);
         throw new IllegalArgumentException(message);
      }
   }

   public static final Object createFailure(Throwable exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      return new Result.Failure(exception);
   }

   public static final int positiveMod(int $this$positiveMod, int b) {
      int r = $this$positiveMod % b;
      // Java's % keeps the sign of the dividend, so adding b moves a negative remainder into
      // 0..b-1 when b is positive. Example: -7 with b = 3 gives r = -1, and the result is 2. A b
      // of 0 throws ArithmeticException.
      return r < 0 ? r + b : r;
   }

   public static final int coerceIn(int $this$coerceIn, int minimumValue, int maximumValue) {
      // Invalid bounds throw even when the value already lies between them. With bounds 0..10, 15
      // becomes 10 and -3 becomes 0.
      if (minimumValue > maximumValue) {
         String message = "Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.';
         throw new IllegalArgumentException(message);
      } else {
         return $this$coerceIn < minimumValue ? minimumValue : ($this$coerceIn > maximumValue ? maximumValue : $this$coerceIn);
      }
   }

   public static final boolean regionMatches(String $this$regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
      Intrinsics.checkNotNullParameter($this$regionMatches, "$this$regionMatches");
      Intrinsics.checkNotNullParameter(other, "other");
      if (!ignoreCase) {
         // Both branches call String.regionMatches, which returns false rather than throwing when
         // an offset is negative or a region runs past the end.
         return $this$regionMatches.regionMatches(thisOffset, other, otherOffset, length);
      } else {
         return $this$regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
      }
   }

   public static final short readShortLe(byte[] $this$readShortLe, int offset) {
      // Each byte is masked with 255 to stop sign extension, and the byte at offset is the low
      // half. Example: bytes 0x34, 0x12 give 0x1234.
      return (short)(0 + (short)(($this$readShortLe[offset + 1] & 255) << 8) + ($this$readShortLe[offset] & 255));
   }

   public static final int readIntLe(byte[] $this$readIntLe, int offset) {
      // The byte at offset is the lowest and offset + 3 the highest, so all four indices must lie
      // inside the array. Example: 01 02 00 00 gives 0x0201 = 513.
      return ($this$readIntLe[offset + 3] & 255) << 24 | ($this$readIntLe[offset + 2] & 255) << 16 | ($this$readIntLe[offset + 1] & 255) << 8 | $this$readIntLe[offset] & 255;
   }

   public static final long readLongLe(byte[] $this$readLongLe, int offset) {
      return ((long)$this$readLongLe[offset + 3] & 255L) << 24 | ((long)$this$readLongLe[offset + 2] & 255L) << 16 | ((long)$this$readLongLe[offset + 1] & 255L) << 8 | (long)$this$readLongLe[offset] & 255L;
   }

   public static final void writeShortLe(byte[] $this$writeShortLe, int offset, short value) {
      // The short is promoted to int before the shift, and the byte cast keeps only the low 8
      // bits, so negative values are stored correctly too. Example: 0x1234 is stored as 34 12,
      // which readShortLe turns back into 0x1234.
      $this$writeShortLe[offset + 1] = (byte)(value >>> 8);
      $this$writeShortLe[offset] = (byte)(value & 255);
   }

   public static final void writeIntLe(byte[] $this$writeIntLe, int offset, int value) {
      // This mirrors readIntLe: writing 513 at offset 0 stores 01 02 00 00.
      $this$writeIntLe[offset + 3] = (byte)(value >>> 24);
      $this$writeIntLe[offset + 2] = (byte)(value >>> 16);
      $this$writeIntLe[offset + 1] = (byte)(value >>> 8);
      $this$writeIntLe[offset] = (byte)(value & 255);
   }

   public static String replace(String $this$replace, String oldValue, String newValue, boolean ignoreCase, int mask) {
      int startIndex = 0;
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }

      Intrinsics.checkNotNullParameter($this$replace, "$this$replace");
      Intrinsics.checkNotNullParameter(oldValue, "oldValue");
      Intrinsics.checkNotNullParameter(newValue, "newValue");
      int occurrenceIndex = StringsKt.indexOf($this$replace, oldValue, 0, ignoreCase);
      // With no match, the input string itself is returned and no builder is made.
      if (occurrenceIndex < 0) {
         return $this$replace;
      } else {
         int oldValueLength = oldValue.length();
         // an empty oldValue still has to move the search forward
         int searchStep = oldValueLength >= 1 ? oldValueLength : 1;
         // The capacity hint assumes one replacement, and the builder grows past it as needed. A
         // negative sum means the int addition overflowed, which is reported as OutOfMemoryError.
         int newLengthHint = newValue.length() + ($this$replace.length() - oldValueLength);
         if (newLengthHint < 0) {
            throw new OutOfMemoryError();
         }
         StringBuilder builder = new StringBuilder(newLengthHint);
         do {
            // Each pass copies the text since the previous match, then the new value. Example:
            // "aXbXc" with "X" replaced by "--" matches at 1 and 3, giving "a--b--", and the tail
            // "c" is added after the loop.
            builder.append($this$replace, startIndex, occurrenceIndex).append(newValue);
            startIndex = occurrenceIndex + oldValueLength;
            // An empty oldValue matches even at the string's end, so the loop stops there.
            // Example: "ab" with "" replaced by "-" becomes "-a-b-".
            if (occurrenceIndex >= $this$replace.length()) {
               break;
            }
            // Later searches start at index 1 or beyond, so any match found is positive and -1
            // ends the loop.
            occurrenceIndex = StringsKt.indexOf($this$replace, oldValue, occurrenceIndex + searchStep, ignoreCase);
         } while (occurrenceIndex > 0);
         String result = builder.append($this$replace, startIndex, $this$replace.length()).toString();
         Intrinsics.checkNotNullExpressionValue(result, "stringBuilder.append(this, i, length).toString()");
         return result;
      }
   }

   // rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased and unchecked, so the throwable propagates as it is. The
      // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
      throw (T) thrown;
   }
}
