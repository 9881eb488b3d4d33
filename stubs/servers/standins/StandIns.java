// Starts all stand-in servers, wires them together and points the app at them with system properties.
package standins;

import java.io.IOException;
import java.io.UncheckedIOException;

public class StandIns {

    public final CloudApiStandIn cloud = new CloudApiStandIn();
    public final ControlServerStandIn control = new ControlServerStandIn();
    public final AccessPointStandIn accessPoint = new AccessPointStandIn();
    public final LookupStandIn lookup = new LookupStandIn();

    private StandIns() {
    }

    public static StandIns start() {
        StandIns s = new StandIns();
        try {
            s.cloud.start();
            s.control.start();
            s.accessPoint.start();
            s.lookup.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Online: the device behind the access point has joined a router, or the cloud already has it.
        s.cloud.setOnlineCheck(gid -> (s.accessPoint.joined() && gid.equals(s.accessPoint.productId()))
                || s.cloud.hasDevice(gid));
        s.control.setKnownDevice(gid -> s.cloud.hasDevice(gid) || gid.equals(s.accessPoint.productId()));
        s.control.setErrorListener(s.cloud::recordError);
        System.setProperty("navilink.api.url", s.cloud.baseUrl());
        System.setProperty("navilink.tcp.host", "127.0.0.1");
        System.setProperty("navilink.tcp.port", String.valueOf(s.control.port()));
        System.setProperty("navilink.ap.url", s.accessPoint.url());
        System.setProperty("navilink.zip.url", s.lookup.zipUrl());
        System.setProperty("navilink.timezone.url", s.lookup.timeZoneUrl());
        return s;
    }

    /** The properties stay set: a stopped stand-in refuses connections instead of the app reaching the real addresses. */
    public void stop() {
        cloud.stop();
        control.stop();
        accessPoint.stop();
        lookup.stop();
    }
}
