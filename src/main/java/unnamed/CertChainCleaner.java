/*
 * Rebuilds a presented certificate chain into a verified path. Starting from the first
 * certificate, each step asks the trust root index for a trusted issuer, or else searches the
 * remaining presented certificates for one that signed the current tail. The path ends when a
 * self-signed trusted certificate is appended, or when no further signer exists after some trusted
 * certificate was reached; any other outcome throws SSLPeerUnverifiedException.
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
import okhttp3.internal.tls.CertificateChainCleaner;
import okhttp3.internal.tls.TrustRootIndex;

public final class CertChainCleaner extends CertificateChainCleaner {
  /**
   * Each loop step appends at most one certificate, so a path holds at most ten entries before the
   * length error.
   */
  private static final int MAX_SIGNERS = 9;

  public final TrustRootIndex trustRootIndex;

  public CertChainCleaner(TrustRootIndex trustRootIndex) {
    this.trustRootIndex = trustRootIndex;
  }

  @Override
  public List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException {
    Deque<Certificate> queue = new ArrayDeque<>(chain); // Modifiable copy of the chain.
    List<Certificate> resultChain = new ArrayList<>();
    // The leaf is taken first; an empty chain makes removeFirst throw NoSuchElementException.
    resultChain.add(queue.removeFirst());
    boolean foundTrustedCertificate = false;
    followIssuerChain:
    for (int c = 0; c < MAX_SIGNERS; c++) {
      X509Certificate toVerify = (X509Certificate) resultChain.get(resultChain.size() - 1);
      X509Certificate trustedCert = trustRootIndex.findByIssuerAndSignature(toVerify);
      if (trustedCert != null) {
        // A leaf that is itself the trusted root is not added a second time.
        if (resultChain.size() > 1 || !toVerify.equals(trustedCert)) {
          resultChain.add(trustedCert); // Append trusted certificate as an end-point.
        }
        if (verifySignedBy(trustedCert, trustedCert)) {
          return resultChain; // The self-signed cert signed itself. We're done.
        }
        // A trusted certificate that is not self-signed stays the tail, so the next step looks for
        // its own issuer.
        foundTrustedCertificate = true;
        continue;
      }
      for (Iterator<Certificate> i = queue.iterator(); i.hasNext(); ) {
        X509Certificate signingCert = (X509Certificate) i.next();
        if (verifySignedBy(toVerify, signingCert)) {
          i.remove();
          resultChain.add(signingCert); // Intermediate signer.
          continue followIssuerChain;
        }
      }
      if (foundTrustedCertificate) {
        return resultChain;
      }

      throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
    }
    throw new SSLPeerUnverifiedException("Certificate chain too long: " + resultChain);
  }

  @Override
  public boolean equals(Object other) {
    return other == this
        || (other instanceof CertChainCleaner && ((CertChainCleaner) other).trustRootIndex.equals(trustRootIndex));
  }

  @Override
  public int hashCode() {
    return trustRootIndex.hashCode();
  }

  public final boolean verifySignedBy(X509Certificate subject, X509Certificate signingCert) {
    // Comparing names first skips the signature check for certificates that cannot be the issuer.
    if (!subject.getIssuerDN().equals(signingCert.getSubjectDN())) return false;
    try {
      subject.verify(signingCert.getPublicKey());
      return true;
    } catch (GeneralSecurityException verifyFailed) {
      return false;
    }
  }
}
