// Routing for tests and runs (not part of the app): sends the app's fixed https URLs on hosts
// ending in ".example" to the stand-in server at http://<system property standin.address>.
// Installed JVM-wide as a JUnit RunListener (surefire "listener"), before any URL object exists.
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

@RunListener.ThreadSafe
public class HttpsRouting extends RunListener {
    /** System property set once the factory is installed (its value names the installer). */
    public static final String INSTALLED = "standin.routing.installed";
    /** System property holding host:port of the stand-in server, read on every connection. */
    public static final String ADDRESS = "standin.address";

    @Override
    public void testRunStarted(Description description) {
        install("listener");
    }

    public static void install() {
        install("install()");
    }

    // setURLStreamHandlerFactory works once per JVM; Robolectric may load this class in several
    // class loaders, so the guard is a system property, not a static field.
    private static void install(String by) {
        synchronized (System.class) {
            if (System.getProperty(INSTALLED) != null) {
                return;
            }
            try {
                // A URL made before the factory keeps the JDK's https handler; new URL(context, spec)
                // reuses the context's handler, which reaches that handler without sun.* access.
                final URL jdkHttps = new URL("https://jdk-default.invalid/");
                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                    @Override
                    public URLStreamHandler createURLStreamHandler(String protocol) {
                        return "https".equals(protocol) ? new Handler(jdkHttps) : null;
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(INSTALLED, by);
        }
    }

    private static class Handler extends URLStreamHandler {
        private final URL jdkHttps;

        Handler(URL jdkHttps) {
            this.jdkHttps = jdkHttps;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return target(u).openConnection();
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
            return target(u).openConnection(p);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }

        private URL target(URL u) throws IOException {
            String host = u.getHost() == null ? "" : u.getHost().toLowerCase();
            if (!host.endsWith(".example")) {
                return new URL(jdkHttps, u.toExternalForm());
            }
            String address = System.getProperty(ADDRESS);
            if (address == null || address.isEmpty()) {
                throw new IOException("System property " + ADDRESS + " is not set; cannot route " + u);
            }
            return new URL("http://" + address + u.getFile());
        }
    }
}
