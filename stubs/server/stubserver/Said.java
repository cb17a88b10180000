// Stand-in for the shop's server, written for this project: a reply's data with a message the app shows
// (code 0 and a non-empty msg).
package stubserver;

public class Said {

    final Object data;
    final String msg;

    public Said(Object data, String msg) {
        this.data = data;
        this.msg = msg;
    }
}
