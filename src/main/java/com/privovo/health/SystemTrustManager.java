/*
 * Wraps the first X509TrustManager returned by the default TrustManagerFactory and forwards client
 * and server checks to it. The lookup runs once, in the constructor. If it throws or finds no X509
 * manager, both checks throw CertificateException and getAcceptedIssuers returns an empty array.
 * SystemTrustSocketFactory installs it as the only trust manager of its SSLContext.
 */
package com.privovo.health;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificates against the platform's default trust store.
 */
class SystemTrustManager implements X509TrustManager
{
    final SystemTrustSocketFactory factory;
    private final X509TrustManager platformManager;

    SystemTrustManager(SystemTrustSocketFactory factory)
    {
        this.factory = factory;
        this.platformManager = findPlatformManager();
    }

    private static X509TrustManager findPlatformManager()
    {
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the platform's default CA store.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                {
                    return (X509TrustManager) trustManager;
                }
            }
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
        }
        // A failed lookup is logged to stderr and yields null, which each check below turns into
        // an exception.
        return null;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (platformManager == null)
        {
            throw new CertificateException("No default trust manager available");
        }
        platformManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        if (platformManager == null)
        {
            throw new CertificateException("No default trust manager available");
        }
        platformManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array rather than null when no platform manager was found.
        return platformManager == null ? new X509Certificate[0] : platformManager.getAcceptedIssuers();
    }
}
