// Stands in for Instagram's and RevenueCat's servers, which can't be had here: sends the https connections the app
// opens to their hosts to the local StubServer; every other host keeps the JDK's own https handler.
package stubserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Set;

public final class HostRedirect {
    static final String PORT = "stubserver.port";
    private static final String INSTALLED = "stubserver.redirect.installed";
    private static final Set<String> HOSTS = Set.of("i.instagram.com", "www.instagram.com", "instagram.com",
            "scontent.cdninstagram.com", "api.revenuecat.com");

    private HostRedirect() {
    }

    // Once per JVM: Robolectric loads this class again in each sandbox, so the guard is a System property.
    public static void install() {
        synchronized (System.getProperties()) {
            if (System.getProperty(INSTALLED) != null) {
                return;
            }
            URL probe;
            try {
                probe = new URL("https://localhost/");
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Handler(probe) : null);
            System.setProperty(INSTALLED, "true");
        }
    }

    public static void setPort(int port) {
        System.setProperty(PORT, String.valueOf(port));
    }

    private static final class Handler extends URLStreamHandler {
        private final URL probe;

        Handler(URL probe) {
            this.probe = probe;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (!HOSTS.contains(u.getHost())) {
                return new URL(probe, u.toString()).openConnection();
            }
            String port = System.getProperty(PORT);
            if (port == null) {
                throw new IOException("stub server not running");
            }
            return new URL("http", "127.0.0.1", Integer.parseInt(port), u.getFile()).openConnection();
        }
    }
}
