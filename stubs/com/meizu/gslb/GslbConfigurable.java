// Stands in for the phone maker's GSLB (server selection) SDK: a request that carries its GSLB settings.
package com.meizu.gslb;

public interface GslbConfigurable {
    GslbConfiguration getConfiguration();
}
