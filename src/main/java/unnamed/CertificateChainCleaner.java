package unnamed;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * The implementation is chosen by Platform.get() for the given trust manager. cleanCertificates
 * throws rather than returning when the chain cannot be verified.
 */
public abstract class CertificateChainCleaner {
  public static CertificateChainCleaner get(X509TrustManager trustManager) {
    return Platform.get().buildCertificateChainCleaner(trustManager);
  }

  /**
   * Cleans the given certificate chain for the given host.
   *
   * @throws SSLPeerUnverifiedException if the chain cannot be verified
   */
  public abstract List<Certificate> cleanCertificates(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
