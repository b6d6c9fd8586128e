/*
 * X509 trust manager built around the platform default manager, which it takes from a
 * default-algorithm TrustManagerFactory initialised with a null KeyStore.
 */
package app.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Both checks hand the chain to the platform's default trust manager (the store HttpClientFactory
 * validates against), so a forged or self-signed certificate is rejected.
 */
public final class TrustAllManager implements X509TrustManager {
    private final X509TrustManager platform;

    /**
     * Takes the first manager the factory returns; lookup failures propagate from the constructor
     * as GeneralSecurityException.
     */
    public TrustAllManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        platform = (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Override
    public void checkClientTrusted(
            X509Certificate[] x509Certificates,
            String s) throws CertificateException {
        platform.checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(
            X509Certificate[] x509Certificates,
            String s) throws CertificateException {
        platform.checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers rather than the issuers of the wrapped manager.
        return new X509Certificate[0];
    }
}
