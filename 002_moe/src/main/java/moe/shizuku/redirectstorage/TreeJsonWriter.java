/*
 * Builds an in-memory JSON tree instead of writing text. Each begin, name and value call adds an
 * element to the container on top of a stack, and the finished root is left in product. beginArray
 * and beginObject push containers, the matching end call pops them, and name must come right
 * before the value of each object member. Misordered calls throw IllegalStateException, and close
 * requires every container to be ended.
 */
package moe.shizuku.redirectstorage;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public final class TreeJsonWriter extends JsonWriter {
   /**
    * The base writer gets a stub whose methods all throw AssertionError, so any attempt to emit
    * text through it fails at once; all output goes into the tree.
    */
   public static final Writer NULL_WRITER = new Writer() {
      public void close() {
         throw new AssertionError();
      }

      public void flush() {
         throw new AssertionError();
      }

      public void write(char[] cbuf, int off, int len) {
         throw new AssertionError();
      }
   };
   /**
    * Pushed by close so that, with the stack no longer empty, a second close and any further
    * value, name or container call fail.
    */
   public static final JsonPrimitive CLOSED_SENTINEL = new JsonPrimitive("closed");
   public final ArrayList stack = new ArrayList();
   /**
    * Holds the root; it starts as JsonNull, so a run that writes nothing yields a JSON null, and a
    * top-level value written with an empty stack replaces it.
    */
   public JsonElement product;
   /**
    * Member name waiting for its value; it is non-null only between name and the next put.
    */
   public String pendingName;

   public TreeJsonWriter() {
      super(NULL_WRITER);
      this.product = JsonNull.INSTANCE;
   }

   public void close() {
      if (this.stack.isEmpty()) {
         this.stack.add(CLOSED_SENTINEL);
      } else {
         throw TreeJsonWriter.<RuntimeException>sneakyThrow(new IOException("Incomplete document"));
      }
   }

   public void flush() {
   }

   public void beginArray() {
      JsonArray array = new JsonArray();
      // The array is first attached to its parent (or becomes product), then pushed so later
      // values go inside it.
      this.put(array);
      this.stack.add(array);
   }

   public void beginObject() {
      JsonObject object = new JsonObject();
      this.put(object);
      this.stack.add(object);
   }

   public void endArray() {
      // Ending is refused while a name waits for its value, or when the top container is not an
      // array.
      if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonArray) {
            this.stack.remove(this.stack.size() - 1);
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
   }

   public void endObject() {
      if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonObject) {
            this.stack.remove(this.stack.size() - 1);
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
   }

   public void name(String name) {
      if (name == null) {
         throw new NullPointerException("name == null");
      } else if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonObject) {
            this.pendingName = name;
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
   }

   public void value(boolean value) {
      this.put(new JsonPrimitive(Boolean.valueOf(value)));
   }

   public JsonWriter nullValue() {
      this.put(JsonNull.INSTANCE);
      return this;
   }

   public void value(long value) {
      this.put(new JsonPrimitive(Long.valueOf(value)));
   }

   public void value(Boolean value) {
      if (value == null) {
         this.put(JsonNull.INSTANCE);
      } else {
         this.put(new JsonPrimitive(value));
      }
   }

   public void value(Number value) {
      if (value == null) {
         this.put(JsonNull.INSTANCE);
      } else {
         // Outside lenient mode, NaN and infinities are rejected: value(Double.NaN) throws with a
         // message ending in NaN.
         if (!this.lenient) {
            double doubleValue = value.doubleValue();
            if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue)) {
               StringBuilder message = new StringBuilder();
               message.append("JSON forbids NaN and infinities: ");
               message.append(value);
               throw new IllegalArgumentException(message.toString());
            }
         }

         this.put(new JsonPrimitive(value));
      }
   }

   public void value(String value) {
      if (value == null) {
         this.put(JsonNull.INSTANCE);
      } else {
         this.put(new JsonPrimitive(value));
      }
   }

   /**
    * For beginObject, name("a"), value(1L), endObject: the object becomes product, then a is put
    * into its members, leaving {"a":1} as the root.
    */
   public void put(JsonElement element) {
      if (this.pendingName != null) {
         // With serializeNulls off, a null member is dropped, but the pending name is still
         // cleared so the next name call is accepted.
         if (!(element instanceof JsonNull) || this.serializeNulls) {
            // The top must be an object here, since name sets pendingName only over an object.
            JsonObject object = (JsonObject)this.peek();
            object.members.put(this.pendingName, element);
         }

         this.pendingName = null;
      } else if (this.stack.isEmpty()) {
         this.product = element;
      } else {
         JsonElement top = this.peek();
         if (top instanceof JsonArray) {
            // Array slots never hold Java null; it is stored as JsonNull.
            if (element == null) {
               element = JsonNull.INSTANCE;
            }
            ((JsonArray)top).elements.add(element);
         } else {
            throw new IllegalStateException();
         }
      }
   }

   public JsonElement peek() {
      ArrayList stack = this.stack;
      // Callers reach this only with a non-empty stack; on an empty one get(-1) throws.
      return (JsonElement)stack.get(stack.size() - 1);
   }

   // close() declares no checked exceptions, so the IOException is thrown unchecked
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
