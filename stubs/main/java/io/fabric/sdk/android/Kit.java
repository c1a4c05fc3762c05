// Stand-in for Fabric (crash service): a kit Fabric is started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
