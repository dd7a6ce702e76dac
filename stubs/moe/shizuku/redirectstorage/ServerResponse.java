// Stand-in for the upload response of Google's datatransport library (Google's Maven only): reads
// nextRequestWaitMillis from the JSON body.
package moe.shizuku.redirectstorage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;

public final class ServerResponse {

    public final long nextRequestMillis;

    public ServerResponse(long nextRequestMillis) {
        this.nextRequestMillis = nextRequestMillis;
    }

    public static ServerResponse parse(Reader reader) throws IOException {
        JsonElement element = JsonParser.parseReader(reader);
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("nextRequestWaitMillis")) {
                return new ServerResponse(object.get("nextRequestWaitMillis").getAsLong());
            }
        }
        return new ServerResponse(0L);
    }
}
