// Stand-in for the LayaAir engine's runtime-proxy interface: the app's RuntimeProxy implements it.
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
    boolean Init();
}
