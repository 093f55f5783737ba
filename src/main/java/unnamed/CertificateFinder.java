/*
 * Looks up which trusted certificate issued a given X.509 certificate, behind one abstract
 * findTrustedCertificate method with two strategies. fromTrustManager first tries to reach the
 * trust manager's own declared findTrustAnchorByIssuerAndSignature method through reflection and
 * wraps it. If the class declares no such method, it falls back to an index built from the
 * manager's accepted issuers. That index matches candidates by issuer name and then confirms each
 * by verifying the signature against the candidate's public key. Both implementations define value
 * equality over their state.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

/**
 * Finds the trusted certificate that signed a given certificate.
 */
public abstract class CertificateFinder {
  public static CertificateFinder fromTrustManager(X509TrustManager trustManager) {
    try {
      // getDeclaredMethod searches only the concrete class, not its superclasses, so a manager
      // that merely inherits the method takes the index path instead.
      Method findByIssuerAndSignatureMethod = trustManager.getClass()
          .getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
      // The method may be non-public; making it accessible lets invoke call it later.
      findByIssuerAndSignatureMethod.setAccessible(true);
      return new ReflectiveCertificateFinder(trustManager, findByIssuerAndSignatureMethod);
    } catch (NoSuchMethodException ignored) {
    }

    // Fallback when reflection finds nothing: index the issuers the manager reports as accepted.
    return fromCertificates(trustManager.getAcceptedIssuers());
  }

  public static CertificateFinder fromCertificates(X509Certificate... trustedCertificates) {
    return new CertificateIndex(trustedCertificates);
  }

  /**
   * Implementations return the trusted certificate that signed the argument, or null when none
   * matches.
   */
  public abstract X509Certificate findTrustedCertificate(X509Certificate certificate);

  /** Calls the trust manager's hidden lookup method via reflection to find trusted certs. */
  public static final class ReflectiveCertificateFinder extends CertificateFinder {
    public final X509TrustManager trustManager;
    public final Method findByIssuerAndSignatureMethod;

    public ReflectiveCertificateFinder(
        X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
      this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
      this.trustManager = trustManager;
    }

    @Override public X509Certificate findTrustedCertificate(X509Certificate cert)  {
      try {
        TrustAnchor trustAnchor =
                (TrustAnchor) findByIssuerAndSignatureMethod.invoke(trustManager, cert);
        return trustAnchor != null ? trustAnchor.getTrustedCert() : null;
      } catch (IllegalAccessException e) {
        // fromTrustManager makes the method accessible before constructing this finder, so an
        // access failure is treated as unreachable.
        throw new AssertionError();
      } catch (InvocationTargetException e) {
        // An exception thrown inside the looked-up method is reported as no match.
        return null;
      }
    }

    @Override public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof ReflectiveCertificateFinder)) return false;
      ReflectiveCertificateFinder that = (ReflectiveCertificateFinder) other;
      return trustManager.equals(that.trustManager)
              && findByIssuerAndSignatureMethod.equals(that.findByIssuerAndSignatureMethod);
    }

    @Override public int hashCode() {
      // Combines both fields so that finders equal under equals hash alike.
      return trustManager.hashCode() + 31 * findByIssuerAndSignatureMethod.hashCode();
    }
  }

  /** Index certificates by subject so they can be queried for the issuer of a certificate. */
  public static final class CertificateIndex extends CertificateFinder {
      /**
       * Each subject maps to every trusted certificate carrying it, kept in insertion order; the
       * set drops exact duplicates.
       */
      public final Map<X500Principal, Set<X509Certificate>> certificatesBySubject =
              new LinkedHashMap<>();

    public CertificateIndex(X509Certificate... trustedCertificates) {
      for (X509Certificate certificate : trustedCertificates) {
        X500Principal subject = certificate.getSubjectX500Principal();
        Set<X509Certificate> selected = certificatesBySubject.get(subject);
        if (selected == null) {
          // Sized for a single certificate; the set grows if more certificates share the subject.
          selected = new LinkedHashSet<>(1);
          certificatesBySubject.put(subject, selected);
        }
        selected.add(certificate);
      }
    }

    @Override public X509Certificate findTrustedCertificate(X509Certificate caSignedCert) {
      X500Principal issuer = caSignedCert.getIssuerX500Principal();
      Set<X509Certificate> certificates = certificatesBySubject.get(issuer);
      // No trusted certificate has this issuer as its subject.
      if (certificates == null) return null;

      for (X509Certificate trusted : certificates) {
        PublicKey publicKey = trusted.getPublicKey();
        try {
          // verify throws when the signature does not match this key. The first candidate that
          // verifies is returned, and any failure moves on to the next candidate.
          caSignedCert.verify(publicKey);
          return trusted;
        } catch (Exception ignored) {
        }
      }

      return null;
    }

    @Override public boolean equals(Object other) {
      if (other == this) return true;
      // Two indexes are equal when they map the same subjects to equal certificate sets.
      return other instanceof CertificateIndex
              && ((CertificateIndex) other).certificatesBySubject.equals(certificatesBySubject);
    }

    @Override public int hashCode() {
      return certificatesBySubject.hashCode();
    }
  }
}
