/*
 * Finds, for a certificate, the trusted CA certificate that issued it, or returns null when none
 * does. BasicTrustRootIndex indexes a fixed set of CA certificates by subject name. It narrows
 * candidates by the certificate's issuer name, then returns the one whose public key verifies the
 * signature. AndroidTrustRootIndex hands the lookup to a reflected method of an X509TrustManager
 * and unwraps the TrustAnchor it returns. Both compare equal by their contents.
 */
package okhttp3.internal.tls;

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

public interface TrustRootIndex {
    X509Certificate findByIssuerAndSignature(X509Certificate x509Certificate);

    public static final class BasicTrustRootIndex implements TrustRootIndex {
        /**
         * The linked map and sets keep the order the certificates were passed in, so lookups try
         * candidates in that order. A certificate passed twice is kept once by the set.
         */
        private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts = new LinkedHashMap<>();

        public BasicTrustRootIndex(X509Certificate... caCerts) {
            for (X509Certificate caCert : caCerts) {
                X500Principal subject = caCert.getSubjectX500Principal();
                Set<X509Certificate> subjectCaCerts = this.subjectToCaCerts.get(subject);
                if (subjectCaCerts == null) {
                    subjectCaCerts = new LinkedHashSet<>(1);
                    this.subjectToCaCerts.put(subject, subjectCaCerts);
                }
                subjectCaCerts.add(caCert);
            }
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            // The issuer name only narrows the search, since several CAs may share a subject; the
            // signature check below decides which one actually signed.
            X500Principal issuer = cert.getIssuerX500Principal();
            Set<X509Certificate> subjectCaCerts = this.subjectToCaCerts.get(issuer);
            if (subjectCaCerts == null) {
                return null;
            }
            for (X509Certificate caCert : subjectCaCerts) {
                PublicKey publicKey = caCert.getPublicKey();
                try {
                    // verify throws when this key did not sign the certificate or cannot be used,
                    // and every such failure just moves on to the next candidate. The first key
                    // that verifies wins.
                    cert.verify(publicKey);
                    return caCert;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public boolean equals(Object other) {
            return other == this || ((other instanceof BasicTrustRootIndex) && ((BasicTrustRootIndex) other).subjectToCaCerts.equals(this.subjectToCaCerts));
        }

        @Override
        public int hashCode() {
            return this.subjectToCaCerts.hashCode();
        }
    }

    public static final class AndroidTrustRootIndex implements TrustRootIndex {
        private final Method findByIssuerAndSignatureMethod;
        private final X509TrustManager trustManager;

        AndroidTrustRootIndex(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
            this.findByIssuerAndSignatureMethod = findByIssuerAndSignatureMethod;
            this.trustManager = trustManager;
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            try {
                // The reflected method receives the trust manager as its target and the
                // certificate as its only argument; a null anchor means no match.
                TrustAnchor trustAnchor = (TrustAnchor) this.findByIssuerAndSignatureMethod.invoke(this.trustManager, cert);
                if (trustAnchor != null) {
                    return trustAnchor.getTrustedCert();
                }
                return null;
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            } catch (InvocationTargetException e2) {
                // An exception thrown inside the reflected method counts as no match, while an
                // access error ends in an AssertionError instead.
                return null;
            }
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof AndroidTrustRootIndex)) {
                return false;
            }
            AndroidTrustRootIndex that = (AndroidTrustRootIndex) other;
            return this.trustManager.equals(that.trustManager) && this.findByIssuerAndSignatureMethod.equals(that.findByIssuerAndSignatureMethod);
        }

        @Override
        public int hashCode() {
            return this.trustManager.hashCode() + (this.findByIssuerAndSignatureMethod.hashCode() * 31);
        }
    }
}
