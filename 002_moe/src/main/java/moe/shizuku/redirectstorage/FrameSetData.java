/*
 * Holds a named, numbered set of frames and converts it to and from JSON, with value equality over
 * its id, name and frame list.
 */
package moe.shizuku.redirectstorage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class FrameSetData implements JsonConvertible {
   public List<FrameData> frames;
   public long id;
   public String name;

   /**
    * Two sets are equal only when their ids match, their names are both null or equal, and their
    * frame lists are both null or equal by List.equals; objects of any other class are never
    * equal.
    */
   public boolean equals(Object other) {
      boolean result = true;
      if (this == other) {
         return true;
      } else if (other != null && FrameSetData.class == other.getClass()) {
         FrameSetData that = (FrameSetData)other;
         if (this.id != that.id) {
            return false;
         } else {
            String name = this.name;
            if (name != null) {
               if (!name.equals(that.name)) {
                  return false;
               }
            } else if (that.name != null) {
               return false;
            }

            List<FrameData> frames = this.frames;
            List<FrameData> otherFrames = that.frames;
            if (frames != null) {
               result = frames.equals(otherFrames);
            } else if (otherFrames != null) {
               result = false;
            }

            return result;
         }
      } else {
         return false;
      }
   }

   public int hashCode() {
      long id = this.id;
      // Folds the 64-bit id into an int by XOR of its halves, then mixes in name and frames with
      // factor 31, treating null as 0; for id 1 with no name or frames the result is (1*31+0)*31+0
      // = 961.
      int hash = (int)(id ^ id >>> 32);
      String name = this.name;
      int framesHash = 0;
      int nameHash;
      if (name != null) {
         nameHash = name.hashCode();
      } else {
         nameHash = 0;
      }

      hash = (hash * 31 + nameHash) * 31;
      List<FrameData> frames = this.frames;
      if (frames != null) {
         framesHash = frames.hashCode();
      }

      return hash + framesHash;
   }

   public void fromJson(JSONObject object) throws JSONException {
      // The id is required, and getLong throws JSONException when it is missing or not a number,
      // while a missing name leaves null.
      this.id = object.getLong("id");
      this.name = object.optString("name", (String)null);
      this.frames = JsonUtils.readArray(object, "frames", ModelFactories.frameFactory);
   }

   public void toJson(JSONStringer stringer) throws JSONException {
      // Writes the same three keys that fromJson reads.
      JsonUtils.writeLong(stringer, "id", this.id);
      JsonUtils.writeString(stringer, "name", this.name);
      JsonUtils.writeArray(stringer, "frames", this.frames);
   }
}
