// Stand-in for the shop's server, written for this project: a successful reply that carries a message for the app to show.
package stubserver;

public class Reply {

    final String msg;
    final Object data;

    public Reply(String msg, Object data) {
        this.msg = msg;
        this.data = data;
    }
}
