// Stand-in for the shop's server, written for this project: one endpoint /api/<name>.
package stubserver;

import java.util.Map;

public interface Api {

    /** Returns the reply's data (serialized by Gson); throws Refused for a code 1 reply. */
    Object handle(Map<String, String> p, Store s) throws Refused;
}
