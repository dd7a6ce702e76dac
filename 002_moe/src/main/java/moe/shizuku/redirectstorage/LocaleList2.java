/*
 * Describes an indexed list of locales, with size, emptiness, a language-tag form and access to
 * the raw wrapped value.
 */
package moe.shizuku.redirectstorage;

import java.util.Locale;

public interface LocaleList2 {
   Object getRaw();

   Locale get(int index);

   boolean isEmpty();

   int size();

   String toLanguageTag();
}
