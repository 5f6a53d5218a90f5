// Stand-in for Play services' Feature (an API feature's name and version), as zzc rebuilds it.
package com.google.android.gms.common;

public class Feature {
    public final String name;
    public final int oldVersion;
    public final long version;

    public Feature(String name, int oldVersion, long version) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
    }
}
