/*
 * Holds a managed error report: an exception description plus a list of per-thread frame data, on
 * top of the fields handled by BasePayload. fromJson and toJson each run the superclass step first
 * and then handle "exception" and "threads". equals and hashCode likewise combine the superclass
 * result with these two fields.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class ThreadedManagedError extends BasePayload {

  public ExceptionInfo exception;
  public List<FrameSetData> threads;

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }

    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    if (!super.equals(other)) {
      return false;
    }

    ThreadedManagedError that = (ThreadedManagedError) other;
    // Two null exceptions count as equal; otherwise equality is delegated to ExceptionInfo.
    if (exception != null ? !exception.equals(that.exception) : that.exception != null) {
      return false;
    }
    return threads != null ? threads.equals(that.threads) : that.threads == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (exception != null ? exception.hashCode() : 0);
    result = 31 * result + (threads != null ? threads.hashCode() : 0);
    return result;
  }

  @Override
  public void fromJson(JSONObject source) throws JSONException {
    super.fromJson(source);
    // Without an "exception" key the field is left as it was rather than cleared, so a reused
    // instance keeps an earlier exception.
    if (source.has("exception")) {
      JSONObject jsonException = source.getJSONObject("exception");
      ExceptionInfo exception = new ExceptionInfo();
      exception.fromJson(jsonException);
      this.exception = exception;
    }
    // A missing or non-array "threads" value leaves threads null. Any element that is not an
    // object makes getJSONObject throw JSONException.
    JSONArray jsonThreads = source.optJSONArray("threads");
    List<FrameSetData> threads;
    if (jsonThreads == null) {
      threads = null;
    } else {
      threads = new ArrayList<>(jsonThreads.length());
      for (int i = 0; i < jsonThreads.length(); i++) {
        JSONObject jsonThread = jsonThreads.getJSONObject(i);
        FrameSetData thread = new FrameSetData();
        thread.fromJson(jsonThread);
        threads.add(thread);
      }
    }
    this.threads = threads;
  }

  @Override
  public void toJson(JSONStringer writer) throws JSONException {
    super.toJson(writer);
    // A null exception writes no "exception" key at all.
    if (exception != null) {
      writer.key("exception").object();
      exception.toJson(writer);
      writer.endObject();
    }
    JsonUtils.putList(writer, "threads", threads);
  }

  @Override
  public String getTypeName() {
    return "managedError";
  }
}
