/*
 * Cleans a peer certificate chain into a path from the first certificate toward a trusted root.
 * The chain is copied into a queue, and the loop grows the result one issuer at a time. Each step
 * first asks trustRootIndex for a trusted issuer of the current tail, and otherwise searches the
 * queue for a certificate that signed it. verifySignedBy checks the issuer and subject names and
 * then the signature. Equality and hashing depend only on trustRootIndex.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class CertificateChainCleaner2 extends CertChainCleaner {
  public final CertificateFinder trustRootIndex;

  public CertificateChainCleaner2(CertificateFinder trustRootIndex) {
    this.trustRootIndex = trustRootIndex;
  }

  @Override public List<Certificate> cleanCertificates(
      List<Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
    // The queue owns the certificates still unused, and an empty chain makes removeFirst throw
    // NoSuchElementException.
    Deque<Certificate> queue = new ArrayDeque<>(chain);
    List<Certificate> result = new ArrayList<>();
    result.add(queue.removeFirst());
    boolean foundTrustedCertificate = false;

    followIssuerChain:
    for (int c = 0; c < 9; c++) {
      X509Certificate toVerify = (X509Certificate) result.get(result.size() - 1);

      X509Certificate trustedCert = trustRootIndex.findTrustedCertificate(toVerify);
      if (trustedCert != null) {
        // We've encountered a trusted signing cert. This makes for a complete and valid chain.
        if (result.size() > 1 || !toVerify.equals(trustedCert)) {
          result.add(trustedCert);
        }
        // A trusted certificate that verifies against its own key is a root and ends the walk; an
        // intermediate instead continues from the appended certificate.
        if (verifySignedBy(trustedCert, trustedCert)) {
          return result; // The self-signed cert is a root CA. We're done.
        }
        foundTrustedCertificate = true;
        continue;
      }

      // Search for the certificate in the chain that signed this certificate.
      for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
        X509Certificate signingCert = (X509Certificate) i.next();
        if (verifySignedBy(toVerify, signingCert)) {
          // Removing the signer from the queue means no certificate is used twice in the result.
          i.remove();
          result.add(signingCert);
          continue followIssuerChain;
        }
      }

      // We've reached the end of the chain we were given. Fail unless there was a trusted cert.
      if (foundTrustedCertificate) {
        return result;
      }
      throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
    }

    throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
  }

  public final boolean verifySignedBy(X509Certificate toVerify, X509Certificate signingCert) {
    if (!toVerify.getIssuerDN().equals(signingCert.getSubjectDN())) {
      return false;
    }
    try {
      toVerify.verify(signingCert.getPublicKey());
      return true;
    } catch (GeneralSecurityException verifyFailed) {
      return false;
    }
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    return other instanceof CertificateChainCleaner2
        && ((CertificateChainCleaner2) other).trustRootIndex.equals(trustRootIndex);
  }

  @Override public int hashCode() {
    return trustRootIndex.hashCode();
  }
}
