/*
 * Indexes a fixed set of X.509 certificates by subject name so a TLS trust check can find the CA
 * that issued a given certificate. The constructor groups certificates into per-subject sets.
 * Lookup takes the certificate's issuer name, fetches the certificates whose subject equals it,
 * and returns the first one whose public key verifies the signature. Equality and hashing both
 * derive from the index map alone.
 */
package unnamed;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * A {@link TrustRootIndex} which holds a list of {@link X509Certificate}s and uses the subject name
 * to find trusted roots.
 */
public final class CertificateStore implements TrustRootIndex {

  /**
   * Insertion-ordered, so certificates sharing a subject are tried in constructor argument order;
   * a duplicate certificate collapses into the existing set entry.
   */
  public final Map<X500Principal, Set<X509Certificate>> certificatesBySubject
      = new LinkedHashMap<>();

  public CertificateStore(X509Certificate... certs) {
    for (X509Certificate cert : certs) {
      X500Principal subject = cert.getSubjectX500Principal();
      Set<X509Certificate> subjectCertificates = certificatesBySubject.get(subject);
      if (subjectCertificates == null) {
        subjectCertificates = new LinkedHashSet<>(1);
        certificatesBySubject.put(subject, subjectCertificates);
      }
      subjectCertificates.add(cert);
    }
  }

  @Override
  public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
    X500Principal issuer = cert.getIssuerX500Principal();
    Set<X509Certificate> subjectCertificates = certificatesBySubject.get(issuer);
    if (subjectCertificates == null) {
      return null;
    }

    // Several CAs can share one subject name, for example after a key renewal. A failed
    // verification of any kind moves on to the next candidate, and null means none matched.
    for (X509Certificate caCert : subjectCertificates) {
      PublicKey publicKey = caCert.getPublicKey();
      try {
        cert.verify(publicKey);
        return caCert;
      } catch (Exception ignored) {
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    return other instanceof CertificateStore
        && ((CertificateStore) other).certificatesBySubject.equals(this.certificatesBySubject);
  }

  @Override
  public int hashCode() {
    return certificatesBySubject.hashCode();
  }
}
