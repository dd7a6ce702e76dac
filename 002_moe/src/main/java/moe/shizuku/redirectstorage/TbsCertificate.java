/*
 * An immutable value holding the to-be-signed part of an X.509 certificate: version, serial
 * number, signature algorithm, issuer and subject names, validity, subject public key, optional
 * unique ids and extensions. It has value semantics: equals compares every field, hashCode
 * combines every field in the same order, and toString lists each field by name.
 */
package moe.shizuku.redirectstorage;

import java.math.BigInteger;
import java.util.List;

public final class TbsCertificate {

    public final long version;
    public final BigInteger serialNumber;
    public final AlgorithmIdentifier signature;
    /**
     * A distinguished name as a list of relative distinguished names, where each inner list holds
     * the attribute type-and-value pairs of one RDN. The subject field has the same shape.
     */
    public final List<List<AttributeTypeAndValue>> issuer;
    public final Validity validity;
    public final List<List<AttributeTypeAndValue>> subject;
    public final PublicKeyInfo subjectPublicKeyInfo;
    /**
     * Both unique ids may be null. hashCode counts a null id as 0 and handles no other field that
     * way.
     */
    public final UniqueId issuerUniqueId;
    public final UniqueId subjectUniqueId;
    public final List<Extension> extensions;

    public TbsCertificate(long version, BigInteger serialNumber, AlgorithmIdentifier signature, List<? extends List<AttributeTypeAndValue>> issuer, Validity validity, List<? extends List<AttributeTypeAndValue>> subject, PublicKeyInfo subjectPublicKeyInfo, UniqueId issuerUniqueId, UniqueId subjectUniqueId, List<Extension> extensions) {
        super();

        this.version = version;
        this.serialNumber = serialNumber;
        this.signature = signature;
        // An unchecked cast of the caller's list; the list itself is stored without copying.
        this.issuer = (List<List<AttributeTypeAndValue>>) (List) issuer;
        this.validity = validity;
        this.subject = (List<List<AttributeTypeAndValue>>) (List) subject;
        this.subjectPublicKeyInfo = subjectPublicKeyInfo;
        this.issuerUniqueId = issuerUniqueId;
        this.subjectUniqueId = subjectUniqueId;
        this.extensions = extensions;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash chain. Version is cast to int, so only its low 32 bits
        // count. Example: version 2 and a serial number with hash h give (h + 62) * 31 here. Every
        // field other than the unique ids must be non-null, or this line or a later one throws.
        int result = (serialNumber.hashCode() + ((int) version) * 31) * 31;
        result = (signature.hashCode() + result) * 31;
        result = (issuer.hashCode() + result) * 31;
        result = (validity.hashCode() + result) * 31;
        result = (subject.hashCode() + result) * 31;
        result = (subjectPublicKeyInfo.hashCode() + result) * 31;
        result = (result + (issuerUniqueId != null ? issuerUniqueId.hashCode() : 0)) * 31;
        result = (result + (subjectUniqueId != null ? subjectUniqueId.hashCode() : 0)) * 31;
        return extensions.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {

        // Identity is checked first, then the type, then every field in the same order hashCode
        // uses. So equal certificates always get the same hash.
        if (this != other) {
            if (other instanceof TbsCertificate) {
                TbsCertificate otherCertificate = (TbsCertificate) other;

                if (version == otherCertificate.version
                        && RuntimeChecks.areEqual(serialNumber, otherCertificate.serialNumber)
                        && RuntimeChecks.areEqual(signature, otherCertificate.signature)
                        && RuntimeChecks.areEqual(issuer, otherCertificate.issuer)
                        && RuntimeChecks.areEqual(validity, otherCertificate.validity)
                        && RuntimeChecks.areEqual(subject, otherCertificate.subject)
                        && RuntimeChecks.areEqual(subjectPublicKeyInfo, otherCertificate.subjectPublicKeyInfo)
                        && RuntimeChecks.areEqual(issuerUniqueId, otherCertificate.issuerUniqueId)
                        && RuntimeChecks.areEqual(subjectUniqueId, otherCertificate.subjectUniqueId)
                        && RuntimeChecks.areEqual(extensions, otherCertificate.extensions)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public final String toString() {
        return "TbsCertificate(version=" + version + ", serialNumber=" + serialNumber + ", signature="
                + signature + ", issuer=" + issuer + ", validity=" + validity + ", subject="
                + subject + ", subjectPublicKeyInfo=" + subjectPublicKeyInfo + ", issuerUniqueID="
                + issuerUniqueId + ", subjectUniqueID=" + subjectUniqueId + ", extensions=" + extensions + ")";
    }
}
