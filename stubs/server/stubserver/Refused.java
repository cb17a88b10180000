// Stand-in for the shop's server, written for this project: a refusal of a request (reply code 1 with this message).
package stubserver;

public class Refused extends Exception {

    public Refused(String msg) {
        super(msg);
    }
}
