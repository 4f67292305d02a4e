/*
 * An immutable description of an available update: version code and name, download URL and SHA-256
 * text, with value equality over all four fields.
 */
package app.compat;

import runtime.HashCodes;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteVersion {
    public final int versionCode;
    public final String versionName;
    public final String url;
    public final String sha256;

    /**
     * The constructor takes versionCode last, unlike the field order, so positional callers must
     * follow this signature.
     */
    public RemoteVersion(String versionName, String url, String sha256, int versionCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.sha256 = sha256;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemoteVersion)) {
            return false;
        }
        RemoteVersion remoteVersion = (RemoteVersion) obj;
        return this.versionCode == remoteVersion.versionCode && Intrinsics.areEqual(this.versionName, remoteVersion.versionName) && Intrinsics.areEqual(this.url, remoteVersion.url) && Intrinsics.areEqual(this.sha256, remoteVersion.sha256);
    }

    @Override
    public final int hashCode() {
        // Folds the four fields in declaration order with multiplier 31, so objects that are equal
        // under equals produce the same value.
        return HashCodes.combine(HashCodes.combine(this.versionCode * 31, 31, this.versionName), 31, this.url) + this.sha256.hashCode();
    }

    @Override
    public final String toString() {
        return "Remote(versionCode=" + this.versionCode + ", versionName=" + this.versionName + ", url=" + this.url + ", sha256=" + this.sha256 + ")";
    }
}
