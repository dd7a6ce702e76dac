/*
 * Builds maps from Pair lists or arrays, using each pair's first value as the key and its second
 * as the value.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtils extends AbiUtils {
   public static final Map toMap(ArrayList pairs) {
      switch (pairs.size()) {
         case 0:
            // Zero or one pair return a shared map or Collections.singletonMap, which is
            // immutable. Only two or more pairs produce a fresh LinkedHashMap.
            return EmptyMaps.EMPTY;
         case 1:
            Pair pair = (Pair)pairs.get(0);
            return Collections.singletonMap(pair.first, pair.second);
         default:
            int size = pairs.size();
            // The map is pre-sized from the pair count and keeps insertion order. A repeated key
            // takes the later pair's value but keeps its first position.
            LinkedHashMap map = new LinkedHashMap(AbiUtils.calculateHashMapCapacity(size));
            Iterator iterator = pairs.iterator();

            while(iterator.hasNext()) {
               Object item = iterator.next();
               map.put(((Pair)item).first, ((Pair)item).second);
            }

            return map;
      }
   }

   public static final void putPairs(HashMap map, Pair[] pairs) {
      Pair[] items = pairs;
      int count = pairs.length;

      // Writes into the caller's map and replaces any existing value for a key, so later pairs in
      // the array win.
      for(int i = 0; i < count; ++i) {
         Object item = items[i];
         Pair pair = (Pair)item;
         map.put(pair.first, pair.second);
      }
   }
}
