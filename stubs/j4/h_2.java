// Stand-in for the connected Play-services client (j4)
package j4;

public class h_2 {
    private final r_2 service;

    public h_2(r_2 service) {
        this.service = service;
    }

    public Object getService() {
        if (service == null) throw new IllegalStateException("Not connected");
        return service;
    }
}
