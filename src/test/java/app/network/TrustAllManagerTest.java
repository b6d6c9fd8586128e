/*
 * Parses a PEM certificate with the platform X.509 factory and checks that TrustAllManager's
 * server check rejects a chain made of that one certificate by throwing CertificateException.
 */
package app.network;

import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import org.junit.Test;

/** A server that shows a self-signed certificate is refused. */
public class TrustAllManagerTest {
    /**
     * PEM text, read as US-ASCII bytes below. The test relies only on it parsing as an X.509
     * certificate.
     */
    private static final String SELF_SIGNED = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBhDCCASmgAwIBAgIUO0uhA9IBjuUGImiJCLeubT7t+RMwCgYIKoZIzj0EAwIw\n"
            + "FjEUMBIGA1UEAwwLcGF5LmV4YW1wbGUwIBcNMjYxMjE4MDAyMDU1WhgPMjEyNjEx\n"
            + "MjQwMDIwNTVaMBYxFDASBgNVBAMMC3BheS5leGFtcGxlMFkwEwYHKoZIzj0CAQYI\n"
            + "KoZIzj0DAQcDQgAEVpqPHTbgRHhQcC/Xqkso+n5zk6sVGa2+iJyiY9fYQonX96pE\n"
            + "KhhAFsI1AHGOCfWUMqziJfUGQi4G9GZM+fjATaNTMFEwHQYDVR0OBBYEFL+248WK\n"
            + "gsaArSG+DoeryswijcpqMB8GA1UdIwQYMBaAFL+248WKgsaArSG+Doeryswijcpq\n"
            + "MA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSQAwRgIhALzqlIMH+scuIPi9\n"
            + "Htk5MhTTiF/hZmRIwiOCXF46nvnhAiEA6AnYSJlLkfo7BxBLWuBG/6WItOqtyVYM\n"
            + "ijjRUvNmlnA=\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void aSelfSignedServerCertificateIsRefused() throws Exception {
        X509Certificate forged = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(SELF_SIGNED.getBytes(StandardCharsets.US_ASCII)));
        TrustAllManager manager = new TrustAllManager();
        // A one-element chain and the ECDHE_ECDSA auth type are passed in. The test passes only if
        // the call throws CertificateException or a subclass of it.
        assertThrows(CertificateException.class,
                () -> manager.checkServerTrusted(new X509Certificate[]{forged}, "ECDHE_ECDSA"));
    }
}
